/*
 * Adapts the generic lens calculator chooser to the HDX series: the constructor runs the parent's
 * no-argument constructor and then the inherited initUI, so the panel is built as soon as the
 * object exists.
 */
package com.ralletor.plugin.common.hdx;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Hdx specific implementation of the <code>AbstractLensCalculatorCategoryChooser</code>.
 * 
 * @see AbstractLensCalculatorCategoryChooser
 */
public class HDXSeriesLensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser {
	

	private static final long serialVersionUID = -3839919664816507555L;


	/** constructor with dao. */
	public HDXSeriesLensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
		super();
		initUI();
	}
}
