/*
 * Lens calculator category chooser for XLM projectors: the constructor accepts only an
 * XLMProjectorDataObject, stores it in the inherited projector field and then builds the UI
 * through initUI.
 */
package com.ralletor.plugin.projector.xlm.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
		// Any other data object type is rejected with IllegalArgumentException before initUI runs.
		if (dao instanceof XLMProjectorDataObject) {
			projector = (XLMProjectorDataObject) dao;
			initUI();
		} else {
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
		}
	}

}
