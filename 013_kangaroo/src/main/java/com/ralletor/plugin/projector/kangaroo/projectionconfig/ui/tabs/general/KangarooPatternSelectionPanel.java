/*
 * Provides the test-pattern panel for this projector on top of AbstractPatternPanel. It registers
 * seven named patterns with icons. refreshFromHardware reads "test.pattern" from the device into
 * the data object, and refreshUI shows the cached pattern.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

public class KangarooPatternSelectionPanel extends AbstractPatternPanel
{
	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public KangarooPatternSelectionPanel(AbstractProjectorDataObject dao)
	{
		super(false, false);
		
		// Sets the projector, so getProjector returns this dao for the refresh methods below.
		setProjector(dao);
	}
	
	/**
	 * Layout all buttons.
	 */
	@Override
	protected void initUI()
	{
		// The base layout is built first, and then the pattern buttons are added in display order.
		super.initUI();
		
		addPattern("Hatch Red",		ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
		addPattern("Hatch Green",	ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
		addPattern("Hatch Blue",	ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
		addPattern("White",			ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
		addPattern("Black",			ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
		addPattern("Color Bars I",		ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars.gif"));
		addPattern("Color Bars II", ImageLoader.getImageIcon("/images/projection/patterns/pattern_colorbars_hor.gif"));
		
	}
	
	/**
	 * No other patterns dialog for this projector.
	 */
	public void actionShowOtherPatterns() 
	{
	}
	
	
	/**
	 * Refresh data from hardware.
	 */
	public void refreshFromHardware()
	{
		try
		{
			// Updates only the data object; refreshUI must run afterwards to show the result.
			ApplyFactory.getInstance().retrieve(this.getProjector(), "test.pattern");
		}
		catch (Exception e)
		{
			getLogger().error("Failed to retrieve 'test.pattern' data.", e);
		}
	}


	/**
	 * Refresh UI from cached data
	 */
	public void refreshUI()
	{
		// Shows whatever pattern is currently cached in the data object, without any device
		// access.
		setPattern(this.getProjector().getTestPattern());
	}	
}
