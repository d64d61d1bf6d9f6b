/*
 * Builds the lens calculator category chooser for one Kangaroo projector, accepting only a
 * Kangaroo data object.
 */
package com.ralletor.plugin.projector.kangaroo.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

/**
 * Kangaroo lens calculator category chooser
 */
@SuppressWarnings("serial")
public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

	/**
	 * Create a new LensCalculatorCategoryChooser
	 * 
	 * @param dao
	 *            device dataobject
	 */
	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
		// The projector is assigned before initUI() runs, so the UI is built for this device. Any
		// other dao type throws IllegalArgumentException and builds no UI.
		if (dao instanceof KangarooProjectorDataObject) {
			projector = (KangarooProjectorDataObject) dao;
			initUI();
		}
		else
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
	}

}
