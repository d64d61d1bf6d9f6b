/*
 * Dialog, built on the projector profile file dialog, that lists the files in a projector
 * directory and makes the chosen file the projector's active warp file. Each constructor sets the
 * profile's directory path to "$FLMWARP" or to a non-null path from the caller, then calls
 * refreshUI to list that directory. performAction activates only a non-blank filename while the
 * board status is not "warping.board.off", and it disposes the dialog in every case. Callers read
 * isFileSelected afterwards to learn whether a file was chosen.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Cursor;

/**
 * Dialog for activating a warpfile.
 */
public class CommonActivateWarpFileDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = 80544073702311285L;
    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
    /**
     * Default directory. The field initializer runs before the constructor body, so a null path
     * passed to the second constructor keeps this value.
     */
    private String directoryPath = "$FLMWARP";
    
    public CommonActivateWarpFileDialog(AbstractProjectorDataObject projector, ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject) {
        super(projector);
        setTitle(translationCore.translate("Activate warp file"));
        // setProfile must come before refreshUI so the listing uses the profile and its directory
        // path.
        setProfile(projectorDirectoryProfileDataObject);
        refreshUI();
    }
    
    public CommonActivateWarpFileDialog(AbstractProjectorDataObject projector, ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject, String directoryPath) {
        super(projector);
        if(directoryPath != null)
        	this.directoryPath = directoryPath;
        setTitle(translationCore.translate("Activate warp file"));
        setProfile(projectorDirectoryProfileDataObject);
        refreshUI();
    }
    
    /**
     * Shows or hides the filename entry box and labels the action button "Activate".
     */
    public void setSaveMode(boolean on) {
        // The action button is labelled "Activate" whatever the value of on.
        filenameEntryBox.setVisible(on);
        setActionButtonLabel(translationCore.translate("Activate"));
    }

    /**
     * Returns null because the profile is supplied through setProfile in the constructor instead.
     */
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        // profile is created in constructor
        return null;
    }

    /**
     * Should be set before opening this dialog.
     * 
     * @param projectorDirectoryProfileDataObject
     *            is the profile that defines which files can be viewed in this dialog.
     */
    private void setProfile(ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject) {
        // A null profile makes both constructors throw IllegalArgumentException.
        if (projectorDirectoryProfileDataObject == null) {
            throw new IllegalArgumentException("The projectorDirectoryProfileDataObject should not be null.");
        }

        profile = projectorDirectoryProfileDataObject;
        // Writes the path onto the caller's profile object, so anyone else holding that same
        // object sees this path afterwards.
        profile.setDirectoryPath(directoryPath);
    }

    public boolean isFileSelected() {
        String selectedFile = getFilename();
        // Null, "" and whitespace-only names such as "  " all count as not selected.
        return ((selectedFile != null) && (selectedFile.trim().length() > 0));
    }

    /**
     * Activates a warp file.
     */
    public void performAction() {
    	// Both conditions must hold. A status of "WARPING.BOARD.OFF" also matches, since case is
    	// ignored, and leads to the else branch, which logs the same message whether no file was
    	// chosen or the board is off.
    	if (isFileSelected() && !projector.getAlignmentDAO().getWarpingDAO().getWarpingStatus().equalsIgnoreCase("warping.board.off") ) {
            String selectedFile = getFilename();
            getLogger().debug("Selected '" + selectedFile + "'");
            Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
            setCursor(hourglassCursor);
            try {
            	projector.getAlignmentDAO().getWarpingDAO().applyActiveWarpFile(selectedFile);
            } catch (ApplyException e) {
            	// A failed activation is only logged; the cursor is still restored and the dialog
            	// still disposed.
            	getLogger().error("Error while activating warp file.", e);
            }
            Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
            setCursor(normalCursor);
        } else {
            getLogger().debug("No file selected");
        }
        // Disposes the dialog whether or not a file was activated.
        dispose();
    }
}
