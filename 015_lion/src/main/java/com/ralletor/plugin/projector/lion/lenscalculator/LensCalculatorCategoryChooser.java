/*
 * Lens calculator category panel that is bound to a LION projector and builds its UI from the
 * inherited base class.
 */
package com.ralletor.plugin.projector.lion.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel
{

	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao)
	{
		// Only a LION projector is accepted. Any other type throws IllegalArgumentException before
		// initUI runs, so no UI is built.
		if(dao instanceof LIONProjectorDataObject)
		{
			projector = (LIONProjectorDataObject)dao;
			initUI();
		}
		else
		{
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
		}
	}

}
