package com.ralletor.plugin.projector.slm.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

/**
 * Lens calculator category chooser for an SLM projector.
 * 
 */
public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

	/**
	 * Constructs the category chooser with the given dao.
	 * 
	 * @param dao the dao to start working with
	 */
	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
		// Only SLM projector data objects are accepted; a null dao fails at getClass with a
		// NullPointerException.
		if (dao instanceof SLMProjectorDataObject) {
			projector = (SLMProjectorDataObject) dao;
			initUI();
		} else {
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
		}
	}

}
