/*
 * Downloads a warp file chosen in the inherited warp file dialog from the projector's "/home/warp"
 * directory over FTP into a local directory the user selects. performAction reads the chosen file
 * name first. It then calls doSelectDirectoryToSaveTo, after which it reads the inherited
 * selectedDirectoryName and selectedFileName as the local target. The download runs only when the
 * projector has a communication data object and a directory was chosen. The dialog is disposed on
 * every path, including errors and skipped downloads.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.WarpFileDownloadDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JOptionPane;

public class HDXWarpFileDownloadDialog extends WarpFileDownloadDialog {

	public HDXWarpFileDownloadDialog(AbstractProjectorDataObject projector, ProjectorDirectoryProfileDataObject projectorDirectoryProfileDataObject, String directoryPath) {
		super(projector, projectorDirectoryProfileDataObject, directoryPath);		
	}
	
	public void performAction() {		
		if (!isFileSelected()) {
			getLogger().debug("No file selected");
		} else {
			// This repeats the test the else branch has already passed, so the block always runs
			// here.
			if(isFileSelected()) {
				String selectedFile = getFilename();
				getLogger().debug("Selected '"+selectedFile+"'");
				
				/*
				 * Setting file name to save to.
				 */					
				String tmpFileNameToSaveTo = selectedFile;
				
				/*
				 * Select the target directory where the file is to be stored.
				 */						
				doSelectDirectoryToSaveTo(tmpFileNameToSaveTo);
				// A null communication data object is treated as offline. This check has to come
				// before getEthernetAddress, which is called on that object.
				if (projector.getCommunicationDAO() == null) {
					getLogger().debug("Projector is offline");
				} else {
					if ((selectedDirectoryName == null)) {
						getLogger().debug("No directory selected");
					} else {
							/*
							 * Set cursor on hourglass.
							 */
							Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
							// The wait cursor is set only once a download is actually attempted,
							// and the finally block below always puts the default cursor back.
							setCursor(hourglassCursor);			
					
							String connectionData = projector.getCommunicationDAO().getEthernetAddress();							
							
							getLogger().debug("Trying to connect to '"+connectionData+"'");							
							getLogger().debug("Using directory: '"+selectedDirectoryName+"'");
							getLogger().debug("Using filename: '"+selectedFileName+"'");
							
							try {															
								VanillaFTPDownloader vanillaFTPDownloader = new VanillaFTPDownloader(connectionData
										, new File(selectedDirectoryName)
										, "warp"
										, "FTP_PASSWORD_PLACEHOLDER");
								// The remote file keeps its selected name, and selectedFileName is
								// the name it is saved under locally, which can differ from the
								// remote one.
								vanillaFTPDownloader.downloadFile("/home/warp"
										, tmpFileNameToSaveTo
										, false
										, selectedFileName);
								
								JOptionPane.showMessageDialog(
										Framework.getParentFrame()
										,"The warp file '"+selectedFile+"' is downloaded to\n"+selectedDirectoryName+"\nas file '"+selectedFileName+"'"
										, "Downloaded warp file"
										, JOptionPane.INFORMATION_MESSAGE);
							} catch (VanillaFTPDownloaderException e) {
								// A failed download is only logged. The success message box is
								// skipped and the user sees no error dialog.
								getLogger().error("Error while downloading Warp file.", e);
							} finally {
								/*
								 * Restore the default cursor.
								 */
								hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
								setCursor(hourglassCursor);							
							}									
					}
				}
			}
		}	
		// This runs after every branch, so any call to performAction closes the dialog.
		dispose();
	}
	
}
