/*
 * Builds the lens calculator chooser for an RLM projector by storing the projector and building
 * the UI from the inherited base class.
 */
package com.ralletor.plugin.projector.rlm.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
		super();
		if (dao instanceof RLMProjectorDataObject) {
			// The projector is set before initUI runs. Any non-RLM data object is rejected with
			// IllegalArgumentException.
			this.projector = (RLMProjectorDataObject) dao;
			initUI();
		} else {
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
		}
	}

}
