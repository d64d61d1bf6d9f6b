/*
 * A pattern selection panel for the LION projector that extends the base pattern panel's initUI
 * with a full white screen pattern and a grid pattern, each with its own icon. The constructor
 * hands the projector data to setProjector after the base class is built.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.util.ui.ImageLoader;

public class PatternSelectionPanel extends AbstractPatternPanel {

	public static final String PATTERN_YELLOW = "full yellow";
	public static final String PATTERN_MAGENTA = "full magenta";
	public static final String PATTERN_CYAN = "full screen cyan";
	public static final String PATTERN_RAMP_BW = "ramp BW";
	public static final String PATTERN_RAMP_RED = "ramp red";
	public static final String PATTERN_RAMP_GREEN = "ramp green";
	public static final String PATTERN_RAMP_BLUE = "ramp blue";

	public PatternSelectionPanel(final AbstractProjectorDataObject dao) {
		super(false, false);
		setProjector(dao);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// These IDs match the ones LIONGeneralControlPanel.patternChanged checks, so the panel's
		// listener sends them on unchanged as the test pattern.
		addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
		addPattern("grid", ImageLoader.getImageIcon("/images/projection/patterns/pattern_grid.gif"));
	}

	@Override
	public void actionShowOtherPatterns() {
	}
}
