/*
 * Builds the lens calculator category chooser for an FLMProjectorDataObject only. The constructor
 * stores the data object as the projector and then calls initUI, so initUI runs with the projector
 * already set. Any other data object type is rejected with IllegalArgumentException.
 */
package com.ralletor.plugin.projector.flm.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser {

	private static final long serialVersionUID = -3839919664816507555L;

	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
		super();
		if (dao instanceof FLMProjectorDataObject) {
			this.projector = (FLMProjectorDataObject) dao;
			initUI();
		} else {
			throw new IllegalArgumentException("Invalid dao "+dao.getClass().getName());
		}
	}
}
