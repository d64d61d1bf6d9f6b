/*
 * Lets the user apply focus, checkerboard, hatch and outline test patterns to a projector by
 * pressing buttons. Each press passes the button's ID to applyTestPattern, and the ID "PURITY" in
 * any letter case also opens a centred purity manipulation dialog. actionShowOtherPatterns builds
 * a test pattern file dialog over a CLM profile and passes each action command from that dialog to
 * this panel's notifyListeners.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.CommonPurityManipulationDialog;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.ptoolset.core.ui.pattern.TestPatternFileDialog;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel to change Focus, Checkerboard, Hatch and Outline pattern.
 */
public class LensPatternSelectionPanel extends AbstractPatternPanel {

    /**
     * SerialVersionUID for serialization.
     */
    private static final long serialVersionUID = 355229083569814508L;

    /**
     * Creates a new pattern panel with control buttons(default constructor).
     * 
     * @param dao
     *            The projector to apply the patterns to.
     */
    public LensPatternSelectionPanel(final AbstractProjectorDataObject dao) {
	// Set before the listener is added; the listener calls getProjector at each press, so a later
	// projector change is used.
	this.setProjector(dao);

	this.addListener(new ControlButtonSelectionListener() {

	    @Override
	    public void onButtonChanged(final String source_ID) {
		try {
		    LensPatternSelectionPanel.this.getProjector().applyTestPattern(source_ID);

		    // Compared without regard to case. None of the four IDs added in initUI matches, so
		    // the dialog opens only for "PURITY" IDs from other sources.
		    if (source_ID.equalsIgnoreCase("PURITY")) {
			// Create Dialog
			final CommonPurityManipulationDialog purityManipulationDialog = new CommonPurityManipulationDialog(
				LensPatternSelectionPanel.this.getProjector());
			// Put it to where it belongs
			UIUtils.center(purityManipulationDialog);
			// And pull it up on screen
			purityManipulationDialog.setVisible(true);
		    }
		} catch (final ApplyException e) {
		    // If applyTestPattern throws, the purity check is skipped, so the dialog never opens
		    // for a pattern that failed to apply.
		    LensPatternSelectionPanel.this.getLogger().error("Failed applying patterns.", e);
		}
	    }
	});
    }

    @Override
    protected void initUI() {

	// The base UI is built first, and the four pattern buttons are then added to it.
	super.initUI();
	// Add Control Buttons(patterns)
	this.addPattern("focus",
		ImageLoader.getImageIcon("/images/projection/patterns/pattern_focus.gif"));
	this.addPattern("checkerboard",
		ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
	this.addPattern("hatch",
		ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
	this.addPattern("outline",
		ImageLoader.getImageIcon("/images/projection/patterns/pattern_outline.gif"));
    }

    /**
     * Overrides without calling super, so nothing from the base class is cleaned up here.
     */
    @Override
    public void cleanUp() {
	// Nothing to clean up
    }

    public void actionShowOtherPatterns() {
	// The profile is given its pattern location and file permissions before the dialog is built
	// from it.
	final CLMProfileDataObject ftpProfile = new CLMProfileDataObject(this.getProjector());
	ftpProfile.setForPattern("$SHBPATTERNS");
	ftpProfile.setProfileFilePermissions("rwx");

	final TestPatternFileDialog dialog = new TestPatternFileDialog(ftpProfile);
	dialog.addListener(new ActionListener() {
	    @Override
	    public void actionPerformed(final ActionEvent event) {
		LensPatternSelectionPanel.this.notifyListeners(event.getActionCommand());
	    }
	});
	// Called after the listener is registered, so actions raised while the dialog loads still
	// reach notifyListeners.
	dialog.refreshUI();
    }

}
