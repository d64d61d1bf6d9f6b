/*
 * DML lens calculator category: it passes false to the shared base, builds its UI during
 * construction and ignores selection changes.
 */
package com.ralletor.plugin.projector.dml.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser
{
	private static final long serialVersionUID = -1938542641047965957L;

	public LensCalculatorCategoryChooser()
	{
		super(false);
		initUI();
	}
	
	
	
	@Override
	public void onSelected()
	{
		// empty
	}
	
	

	@Override
	public void onUnselected()
	{
		// empty
	}

}
