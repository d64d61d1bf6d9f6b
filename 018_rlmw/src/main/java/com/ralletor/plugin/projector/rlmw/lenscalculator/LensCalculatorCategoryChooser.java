/*
 * Builds the lens calculator category for an RLMW projector and accepts only an
 * RLMWProjectorDataObject.
 */
package com.ralletor.plugin.projector.rlmw.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

/**
 * The lens calculator category chooser
 * 
 * 
 */
public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel
{

	/**
	 * Default constructor
	 * 
	 * @param dao
	 */
	public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao)
	{
		// The inherited projector field is set before initUI runs, so the UI is built against this
		// projector. Any other AbstractProjectorDataObject subclass raises
		// IllegalArgumentException, and a null dao fails the instanceof test and then throws
		// NullPointerException from getClass.
		if (dao instanceof RLMWProjectorDataObject)
		{
			projector = (RLMWProjectorDataObject) dao;
			initUI();
		}
		else
			throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
	}
}
