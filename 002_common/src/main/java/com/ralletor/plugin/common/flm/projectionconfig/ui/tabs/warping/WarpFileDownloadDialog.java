/*
 * Shows a dialog that lists the warp files of a projector's directory profile, asks where to save
 * the chosen one, and downloads it from the projector over FTP. The constructor sets the remote
 * directory path (a default or the one passed in), installs the profile, and refreshes the UI.
 * When the user confirms, performAction calls doSelectDirectoryToSaveTo, which fills the
 * selectedDirectoryName and selectedFileName fields. performAction then reads those fields to
 * fetch the file from /home/warp/original. The dialog shows a wait cursor during the transfer and
 * disposes itself at the end in every case.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class WarpFileDownloadDialog extends AbstractProjectorProfileFileDialog {

    /**
     * One translator shared by all instances, keyed on FLMCommonConstants, supplies the translated
     * title and button label.
     */
    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    /** The selected directory to download to */
    protected String selectedDirectoryName;

    /** The file name to download to */
    protected String selectedFileName;

    /**
     * Default remote directory written into the profile whenever the constructor receives a null
     * path.
     */
    private String directoryPath = "$FLMWARP";

    /**
     * Passes a null path, so the default directory is kept.
     */
    public WarpFileDownloadDialog(AbstractProjectorDataObject projector,
                                  ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject) {
        this(projector, projectorDirectoryProfileDataObject, null);
    }

    public WarpFileDownloadDialog(AbstractProjectorDataObject projector,
                                  ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject,
                                  String directoryPath) {

        super(projector);

        // A null argument keeps the default path.
        if (directoryPath != null) {
            this.directoryPath = directoryPath;
        }

        setTitle(translationCore.translate("Download warp file"));

        // setProfile copies directoryPath into the profile, so it must run after the path is
        // settled and before refreshUI.
        setProfile(projectorDirectoryProfileDataObject);

        refreshUI();
        setResizable(false);
    }

    /**
     * The flag only toggles the filename entry box; the button label is set to Download either
     * way.
     */
    public void setSaveMode(boolean on) {
        filenameEntryBox.setVisible(on);
        setActionButtonLabel(translationCore.translate("Download"));
    }

    /**
     * Returns null because the profile comes from the constructor through setProfile instead.
     */
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        return null;
    }

    /**
     * Rejects null with IllegalArgumentException, then stores the profile in the inherited field
     * and overwrites its directory path.
     */
    private void setProfile(ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject) {
        if (projectorDirectoryProfileDataObject == null) {
            throw new IllegalArgumentException("The projectorDirectoryProfileDataObject should not be null.");
        }

        profile = projectorDirectoryProfileDataObject;
        profile.setDirectoryPath(directoryPath);
    }

    /**
     * A blank name counts as no selection: for example "  " trims to length 0 and gives false.
     */
    protected boolean isFileSelected() {
        String selectedFile = getFilename();
        return (selectedFile != null && selectedFile.trim().length() > 0);
    }

    public void performAction() {
        String selectedFile = null;
        if (!isFileSelected()) {
            getLogger().debug("No file selected");
        } else if (isFileSelected()) {
            selectedFile = getFilename();
            getLogger().debug("Selected '" + selectedFile + "'");

            /* The proposed local file name is the selected file prefixed with "Original_",
             * as the file is downloaded from the projector's original warp directory.
             */
            String tmpFileNameToSaveTo = "Original_" + selectedFile;

            // Blocks on the save dialog; both fields are left null when the user cancels or
            // declines to overwrite.
            doSelectDirectoryToSaveTo(tmpFileNameToSaveTo);

            // The offline check comes after the save dialog, so the user picks a location even
            // when no download can follow.
            if (projector.getCommunicationDAO() == null) {
                getLogger().debug("Projector is offline");
            } else if (selectedDirectoryName == null) {
                getLogger().debug("No directory selected");
            } else {
                Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
                setCursor(hourglassCursor);

                String connectionData = projector.getCommunicationDAO().getEthernetAddress();
                getLogger().debug("Trying to connect to '" + connectionData + "'");
                getLogger().debug("Using directory: '" + selectedDirectoryName + "'");
                getLogger().debug("Using filename: '" + selectedFileName + "'");

                try {

                    // The downloader is built from the projector's ethernet address and the chosen
                    // local directory.
                    VanillaFTPDownloader vanillaFTPDownloader = new VanillaFTPDownloader(connectionData, new File(selectedDirectoryName));
                    // Passes the remote folder, the "Original_"-prefixed name and the name the
                    // user chose in the save dialog.
                    vanillaFTPDownloader.downloadFile("/home/warp/original", tmpFileNameToSaveTo, false, selectedFileName);

                    /*
                    * message "warp downloaded"
                    */
                    JOptionPane.showMessageDialog(Framework.getParentFrame(), "The warp file '" + selectedFile + "' is downloaded to\n" + selectedDirectoryName + "\nas file '" + selectedFileName + "'", "Downloaded warp file", JOptionPane.INFORMATION_MESSAGE);
                } catch (VanillaFTPDownloaderException e) {
                    // A failed download is only logged, with no message to the user; the cursor
                    // reset and dispose still run.
                    getLogger().error("Error while downloading Warp file.", e);
                } finally {
                    // Runs after success or failure, so the wait cursor never stays in place.
                    hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
                    setCursor(hourglassCursor);
                }
            }
        }
        // Reached on every path, including no selection, offline and cancelled, so the dialog
        // always closes.
        dispose();
    }

    /**
     * opens a JFileChooser dialog for the user to select a filename to save to
     *
     * @param fileNameToUse  the filename that jfilechooser should use
     */
    protected void doSelectDirectoryToSaveTo(final String fileNameToUse) {
        // Cleared first so values from an earlier call cannot lead to a download after a cancel.
        selectedDirectoryName = null;
        selectedFileName = null;

        // The chooser opens in the working directory with the proposed name already filled in.
        String pathToStartIn = System.getProperty("user.dir");
        JFileChooser fc = new JFileChooser(pathToStartIn);
        fc.setFileHidingEnabled(false);
        File tmpFileName = new File(pathToStartIn + File.separator + fileNameToUse);
        fc.setSelectedFile(tmpFileName);
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File tmpSelected = fc.getSelectedFile();
            // A path that exists but is not a regular file, such as a directory, matches neither
            // branch below and leaves both fields null.
            getLogger().debug("exists: " + tmpSelected.exists());

            // If the selected file exists, ask if we should replace the existing one.
            if (!tmpSelected.exists()) {
                // No file exist, ok
                selectedFileName = tmpSelected.getName();
                selectedDirectoryName = tmpSelected.getPath();
                // The directory is the path with the file name cut off the end:
                // "C:\dl\Original_w.txt" with name "Original_w.txt" gives "C:\dl\", keeping the
                // trailing separator; lastIndexOf ignores an earlier match higher in the path.
                int index = selectedDirectoryName.lastIndexOf(selectedFileName);
                selectedDirectoryName = selectedDirectoryName.substring(0, index);
            } else if (tmpSelected.isFile() && tmpSelected.exists()) {
                // The file already exists
                int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), "The file '" + tmpSelected.getPath() + "' already exist.\nOK to overwrite ?", "Downloaded warp file", JOptionPane.OK_CANCEL_OPTION);
                if (choice == JOptionPane.OK_OPTION) {
                    File fileToDelete = new File(tmpSelected.getPath());
                    // A failed delete is only logged; the fields are still set, so the download
                    // still goes ahead.
                    if (fileToDelete.delete()) {
                        getLogger().debug("File is deleted.");
                    } else {
                        getLogger().debug("File could not be deleted.");
                    }
                    selectedFileName = tmpSelected.getName();
                    selectedDirectoryName = tmpSelected.getPath();
                    int index = selectedDirectoryName.lastIndexOf(selectedFileName);
                    selectedDirectoryName = selectedDirectoryName.substring(0, index);
                } else {
                    getLogger().debug("File should not be overwritten.");
                    // Null fields make performAction skip the download.
                    selectedDirectoryName = null;
                    selectedFileName = null;
                }
            }
        } else {
            // Cancelling leaves both fields null from the reset above.
            getLogger().debug("Canceled selecting directory");
        }
    }
}
