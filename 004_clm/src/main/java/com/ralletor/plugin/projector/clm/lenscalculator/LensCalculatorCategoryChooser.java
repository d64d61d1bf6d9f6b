/*
 * Lens calculator chooser panel that accepts only a CLM projector data object and stores it in the
 * inherited projector field before building its UI.
 */
package com.ralletor.plugin.projector.clm.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel
{
	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao)
	{
		if (dao instanceof CLMProjectorDataObject)
		{
			projector = (CLMProjectorDataObject) dao;
		}
		else
		{
			// Any other data object subtype is rejected here, so initUI is never reached for it.
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
		}
		initUI();
	}
}
