/*
 * Supplies the HDX-specific actions of the shared warping panel. Uploads go over FTP to the
 * projector's Ethernet address. Download, delete and activate dialogs browse the "$HDXWARP"
 * directory through a freshly built HDX profile object. Window position and size are written
 * through an HDXSeriesProjectorReadWriter, and the warping UI can be launched. Activating a file
 * also sets the warping status to file-based warping and then re-reads hardware and UI state.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingUIPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.CommonActivateWarpFileDialog;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.CommonDeleteWarpFileDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.warping.WarpingUIRunner;

import java.awt.Cursor;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class HDXWarpFilesPanel extends AbstractWarpingUIPanel {
    
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	
	private String hdxDirectoryPath = "$HDXWARP";
	
	public HDXWarpFilesPanel(HDXWarpingDataObject warpingDAO) {
		super(warpingDAO);
		
		try {
			// On a serial connector, the launch, upload and download actions are disabled at
			// construction, while delete and activate stay on. A later setEnabled(true) turns all
			// five back on.
			if (warpingDAO.getProjector().getConnector() instanceof Barco_LCDDLP_Serial_Connector) {
				launchWarpUIAction.setEnabled(false);
				uploadWarpFileAction.setEnabled(false);
				downloadWarpFileAction.setEnabled(false);
			}
		} catch (Exception e) {
			getLogger().debug("Could not toggle actions");
		}
		
	}
	
	public ProjectorDirectoryProfileDataObject getProjectorDirectoryProfileDataObject() {
		// A new profile object is built on every call, so each dialog gets its own instance tied
		// to the current projector.
		return new HDXProfileDataObject(this.warpingDAO.getProjector());
	}
	
	public void doResizeAndPosition(int top, int left, int width, int height) {
		getLogger().debug("Setting ResizeAndPosition: top: "+top+" left: "+left+" w: "+width+" h: "+height);
		HDXSeriesProjectorReadWriter hdxRW = new HDXSeriesProjectorReadWriter();
		try {
			// The read-writer takes left before top, so the two are swapped relative to this
			// method's parameters. For example, top 10 and left 20 are written as (20, 10, width,
			// height).
			hdxRW.writeWindowData(warpingDAO.getProjector(),left,top,width,height);
		} catch (Exception e) {
			getLogger().error("Unable to set size and position.",e);
		}
	}
	
	public void initUI() {		
		super.initUI();		
		Border border = BorderFactory.createTitledBorder(translator.translate("select.warp.with.files"));
		setBorder(border);		
	}
	
	protected void uploadFiles(File[] warpFilesToUpload) {
		
		getLogger().debug("Disabled invertion: the HDX should do this");
		// An empty array only logs, so no connection is opened and the cursor is not changed.
		if (warpFilesToUpload.length == 0) {
			getLogger().debug("No files to upload");
		} else {
				/*
				 * Set cursor on hourglass.
				 */
				Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
				setCursor(hourglassCursor);
			
				VanillaFTPDownloader vanillaFTP=null;				
				try
				{					
					String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();
					getLogger().debug("Uploading warpFile(s) to "+projectorIP);
					
					vanillaFTP = new VanillaFTPDownloader(projectorIP, "warp", "FTP_PASSWORD_PLACEHOLDER");									
									
					// Files are uploaded one at a time in array order. The first exception skips
					// the remaining files, and files already sent stay on the projector.
					for (File tmpFile : warpFilesToUpload)
					{
						vanillaFTP.uploadFile(tmpFile);
					}
					getLogger().debug("Uploading complete");
				} catch (VanillaFTPDownloaderException e) {
					getLogger().error("Error while uploading files.",e);
				} catch (Exception e) {
					getLogger().error("Error while inverting files.",e);
				} finally {							
					/*
					 * Disconnect after uploading.
					 */
					try {
						// vanillaFTP is still null if reading the address or opening the
						// connection failed, so disconnect is attempted only when a connection
						// object exists.
						if (vanillaFTP != null) 
						{
							vanillaFTP.disconnect();
						}
					} catch (VanillaFTPDownloaderException e) {
						getLogger().error("Error while disconnecting",e);
					}					
					/*
					 * Restore the default cursor.
					 */
					hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
					setCursor(hourglassCursor);							
				}														

		}	
	}
	
	protected void doLaunchWarpUI() {
		// The action is disabled before the runner is created and is not re-enabled in this
		// method.
		launchWarpUIAction.setEnabled(false);
		
		WarpingUIRunner warpingUIRunner = null;
		try {
			warpingUIRunner = new WarpingUIRunner(Framework.getParentFrame(), this, "1920 x 1200");			
		} catch (Exception e) {
			// If the constructor with the "1920 x 1200" argument throws, the two-argument
			// constructor is tried instead. If that also throws, the exception propagates after
			// the finally block runs.
			warpingUIRunner	= new WarpingUIRunner(Framework.getParentFrame(),this);
		} finally {			
			if (warpingUIRunner != null) {
				warpingUIRunner.setPreviewState(WarpingUIRunner.PreviewState.ALLWAYS_POSSIBLE);
			}
		}		
		
	}	
	
	protected void doDownloadWarpFile(){		
		// This only constructs the dialog with the projector, a new profile and the HDX directory.
		// No result is read from it here.
		HDXWarpFileDownloadDialog warpFileDownloadDialog = new HDXWarpFileDownloadDialog(warpingDAO.getProjector(), getProjectorDirectoryProfileDataObject(), hdxDirectoryPath);
	}
	
	protected void doDeleteWarpFile() {
		CommonDeleteWarpFileDialog deleteWarpFileDialog = new CommonDeleteWarpFileDialog(warpingDAO.getProjector(), getProjectorDirectoryProfileDataObject(), hdxDirectoryPath);
	}
	
	protected void doActivateWarpFile() {
		getLogger().debug("Active a warp file");		
		
		try {
			
			CommonActivateWarpFileDialog activateWarpFileDialog = new CommonActivateWarpFileDialog(warpingDAO.getProjector(), getProjectorDirectoryProfileDataObject(), hdxDirectoryPath);
			activateWarpFileDialog.setVisible(true);
			// The selection is checked right after setVisible(true). The status is applied only
			// when the user picked a file.
			if (activateWarpFileDialog.isFileSelected()) {
				
				try {
					/*
					 * Setting the warping mode.					 
					 */
					getLogger().debug("setting warping status to 'warping.board.warping.via.files'");
					warpingDAO.applyWarpingStatus("warping.board.warping.via.files");
					
				} catch (ApplyException e) {
					getLogger().error("Error while setting status.");
				} finally {
					// Hardware and UI are refreshed even when applying the status failed, so the
					// panel shows the projector's actual state.
					refreshFromHardware();
					refreshUI();				
				}
			}	
		
		} catch (Exception e) {
			getLogger().error("Error in test.",e);
		}
	}	
	
	/**
	 * Toggles all five warp file actions, including the three the constructor may have disabled
	 * for serial connections.
	 */
	public void setEnabled(boolean enabled)	{
		launchWarpUIAction.setEnabled(enabled);
		uploadWarpFileAction.setEnabled(enabled);
		downloadWarpFileAction.setEnabled(enabled);
		deleteWarpFileAction.setEnabled(enabled);
		activateWarpFileAction.setEnabled(enabled);
	}	

}
