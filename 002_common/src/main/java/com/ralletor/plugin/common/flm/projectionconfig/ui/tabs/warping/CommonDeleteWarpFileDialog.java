/*
 * Lets the user pick a warp file on a projector and delete it over FTP, along with its "Original_"
 * backup and matching .tgf file. The constructor settles the directory path, binds the given
 * directory profile to it and refreshes the dialog. performAction runs the deletes under a wait
 * cursor, shows an error dialog on FTP failure, then disposes the dialog.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.Cursor;

import javax.swing.JOptionPane;

public class CommonDeleteWarpFileDialog extends AbstractProjectorProfileFileDialog {

	private static final long serialVersionUID = 80544073702311285L;
	private static Translator translationCore = Translator
			.getInstanceFor(FLMCommonConstants.class);

	/**
	 * Default used when the three-argument constructor receives null; setProfile copies it into
	 * the profile.
	 */
	private String directoryPath = "$FLMWARP";

	public CommonDeleteWarpFileDialog(AbstractProjectorDataObject projector,
			ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject) {
		this(projector, projectorDirectoryProfileDataObject, null);
	}

	public CommonDeleteWarpFileDialog(AbstractProjectorDataObject projector,
			ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject,
			String directoryPath) {
		super(projector);

		if (directoryPath != null) {
			this.directoryPath = directoryPath;
		}

		setTitle(translationCore.translate("Delete warp file"));

		// Must follow the directoryPath choice, because setProfile writes that field into the
		// profile.
		setProfile(projectorDirectoryProfileDataObject);

		refreshUI();
	}

	@Override
	public void setSaveMode(boolean save) {
		// The entry box shows only in save mode, but the button reads Delete either way.
		filenameEntryBox.setVisible(save);
		setActionButtonLabel(translationCore.translate("Delete"));
	}

	@Override
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		return null;
	}

	private void setProfile(
			ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject) {
		if (projectorDirectoryProfileDataObject == null) {
			// Rejects null before the profile field is touched.
			throw new IllegalArgumentException("The projectorDirectoryProfileDataObject should not be null.");
		}
		
		this.profile = projectorDirectoryProfileDataObject;
        this.profile.setDirectoryPath(this.directoryPath);
	}

	public boolean isFileSelected() {
		String selectedFile = getFilename();
		// A blank or whitespace-only name counts as no selection, so performAction deletes
		// nothing.
		return selectedFile != null && !selectedFile.trim().isEmpty();
	}

	@Override
	public void performAction() {
		if (isFileSelected()){
			String selectedFile = getFilename();
			
			getLogger().debug("Selected '" + selectedFile + "'");
			
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
	    	setCursor(hourglassCursor);
	    	getLogger().debug("Deleting warp configuration files for '" + selectedFile + "'");

			try {
				
				String projectorIP = projector.getCommunicationDAO().getEthernetAddress();
				VanillaFTPDownloader vftpd = new VanillaFTPDownloader(
						projectorIP, "warp", "<FTP_PASSWORD>");
				// Remove the warp file, its original backup and the matching .tgf file
				vftpd.deleteFile("/home/warp", selectedFile);

				// For "screen.txt" this removes "/home/warp/original/Original_screen.txt".
				vftpd.deleteFile("/home/warp/original", "Original_" + selectedFile);
				// Only a trailing ".txt" is swapped, so "screen.txt" becomes "screen.tgf". A name
				// without that suffix is left unchanged, and the next delete targets the same file
				// again.
				String tgfFile = selectedFile.replaceFirst("\\.txt$", ".tgf");
				vftpd.deleteFile("/home/warp", tgfFile);

			} catch (VanillaFTPDownloaderException e) {
				// Any deletes after the failing one are skipped.
				getLogger().error("Error while deleting warp file '" + selectedFile + "': " + e.getMessage());
				JOptionPane.showMessageDialog(this,
						translationCore.translate("Error while deleting warp file.") + "\n" + e.getMessage(),
						translationCore.translate("Delete warp file"), JOptionPane.ERROR_MESSAGE);
			} finally {
				Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		    	setCursor(normalCursor);
			}

		}else{
			getLogger().debug("No file selected");
		}

		// Runs whether or not a file was chosen or the deletes succeeded.
		this.dispose();
	}

}
