/*
 * Adapts the shared alignment category chooser to the FLM projector by building, on first request,
 * a lens test-pattern panel and an FLM Scenergix panel bound to the FLM data object. Pattern
 * button presses in the lens panel are also forwarded to patternChanged. Keystone is reported as
 * disabled when the warping data object says a warp board is on. The warp status is fetched from
 * the projector until one read succeeds, and the value held in the data object is checked again on
 * each call.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignment.AbstractAlignmentCategoryChooser;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;

import javax.swing.border.TitledBorder;

public class AlignmentCategoryChooser extends AbstractAlignmentCategoryChooser {
	private static final long serialVersionUID = 2886344050795312185L;	
	private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
	public AlignmentCategoryChooser(FLMProjectorDataObject dao) {
		super(dao);
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}
	
	/**
	 * The panel is created once and reused. The listener added here comes on top of the one the
	 * panel registers in its own constructor, so a single press both applies the pattern and
	 * reaches patternChanged.
	 */
	protected AbstractPatternPanel getLensPatternSelectionPanel() {
		if (patternPanel == null) {
			patternPanel = new LensPatternSelectionPanel(getProjectorDAO());
			patternPanel.setBorder(new TitledBorder(translator.translate("alignment patterns title border")));
			patternPanel.addListener(new ControlButtonSelectionListener() {
				@Override
				public void onButtonChanged(String source_ID) {
					patternChanged(source_ID);					
				}});
		}
		return patternPanel;
	}
	
	@Override
	protected ScenergixManipulationPanel getScenergixManipulationPanel() {
		if (scenergixPanel == null) {
			scenergixPanel = new FLMScenergixManipulationPanel(getProjectorDAO().getProjectorResolution(), getProjectorDAO().getAlignmentDAO());
		}
		return scenergixPanel;
	}
	
	/**
	 * This flag becomes true only after a read succeeds, so a failed read is tried again on the
	 * next call.
	 */
	private boolean isWarpStatusCached = false;
	private boolean isDisabledBecauseOfWarpBoard;
	
	@Override
	protected boolean isKeystoneDisabledViaWarpBoard() {		
		WarpingDataObject warpingDAO = ((FLMProjectorDataObject)getProjectorDAO()).getAlignmentDAO().getWarpingDAO();
		
		// the warping status is read from the projector only once
		if (isWarpStatusCached == false) {
			WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
			try {				
				// If this throws, the flag stays false and the check below uses whatever status
				// warpingDAO already holds.
				warpingReadWriter.readWarpingSettings(warpingDAO, "warping.status");
				isWarpStatusCached = true;
			} catch (Exception e) {
			}
		}
		
		// Only the exact status "warping.board.on" disables keystone; every other status leaves it
		// enabled.
		if (warpingDAO.getWarpingStatus().equals("warping.board.on")) {
			isDisabledBecauseOfWarpBoard = true;
		} else {
			isDisabledBecauseOfWarpBoard = false;
		}
		
		return isDisabledBecauseOfWarpBoard;
	}
}
