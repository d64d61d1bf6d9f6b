package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingUIPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.CommonActivateWarpFileDialog;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.CommonDeleteWarpFileDialog;
import com.ralletor.plugin.common.hdx.comm.Barco_LCDDLP_Slave_Reader_Listener;
import com.ralletor.plugin.common.hdx.comm.Barco_LCDDLP_Slave_Socket_Connector;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.warping.hierarchic.WarpingUIRunner;
import com.ralletor.warping.hierarchic.ui.UIExtendedRunnerListener;
import com.ralletor.warping.ui.UIRunnerListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class HDXWarpHierachicFilesPanel extends AbstractWarpingUIPanel implements
		UIExtendedRunnerListener,
		Barco_LCDDLP_Slave_Reader_Listener {


	/**
	 * The translator
	 */
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);


	/**
	 * The HDX Path to use
	 */
	private String hdxDirectoryPath = "$HDXWARP";


	/**
	 * The refreshable panel
	 */
	private RefreshablePanel parentPanel;


	/**
	 * The warping UI runner
	 */
	private WarpingUIRunner warpingUIRunner;


	/**
	 * The slave socket connector
	 */
	private Barco_LCDDLP_Slave_Socket_Connector slaveSocketConnetor;


	/**
	 * A warp reset dialog
	 */
	private MessageDialog warpResetDialog;


	/**
	 * Is the warp module reset trigger for apply
	 */
	private boolean warpResetReason1Triggered = false;


	/**
	 * The count of module resets due to reason 1
	 */
	private int warpResetReason1 = 0;


	/**
	 * The count of module resets due to other reasons than 1
	 */
	private int warpResetReasonOther = 0;


	/**
	 * The timer used to remove the dialog when the reset does not finish in time
	 */
	private Timer warpResetDialogTimer;


	/**
	 * Sync object
	 */
	private Object oSync = new Object();


	/**
	 * Constructor
	 */
	public HDXWarpHierachicFilesPanel(HDXWarpingDataObject warpingDAO,
			RefreshablePanel parentPanel) {
		super(warpingDAO);

		this.parentPanel = parentPanel;

		try {
			// A serial connection has no network path for the warp UI or for FTP transfers, so
			// those actions are disabled. If the connector lookup fails, only a debug message is
			// logged.
			if(warpingDAO.getProjector().getConnector() instanceof Barco_LCDDLP_Serial_Connector) {
				launchWarpUIAction.setEnabled(false);
				uploadWarpFileAction.setEnabled(false);
				downloadWarpFileAction.setEnabled(false);
			}
		} catch (Exception e) {
			getLogger().debug("Could not toggle actions");
		}

	}


	/**
	 * Returns the project directory profile
	 *
	 * @return the profile
	 */
	public ProjectorDirectoryProfileDataObject getProjectorDirectoryProfileDataObject() {
		// A new profile object is created on every call and is not cached.
		return new HDXProfileDataObject(warpingDAO.getProjector());

	}


	/**
	 * Sets the size and position
	 *
	 * @param top the position top
	 * @param left the position left
	 * @param width the width
	 * @param height the height
	 */
	public void doResizeAndPosition(int top, int left, int width, int height) {

		getLogger().debug ("Setting ResizeAndPosition: top: " + top + " left: " + left
				+ " w: " + width + " h: " + height);

		// Write the data
		HDXSeriesProjectorReadWriter readWriter = new HDXSeriesProjectorReadWriter();
		try {
			// Note the argument order is left, top, width, height, while this method receives top
			// first.
			readWriter.writeWindowData(warpingDAO.getProjector(), left, top, width, height);

		} catch (Exception e) {
			getLogger().error("Unable to set size and position.",e);
		}

	}


	/**
	 * Initialize the UI
	 */
	@Override
	public void initUI() {

		// Super class
		super.initUI();

		// Set the border
		Border border = BorderFactory.createTitledBorder( translator.translate("select.warp.with.files") );
		setBorder (border);

	}


	/**
	 * Uploads the warp files to the projector
	 */
	protected void uploadFiles (File warpFilesToUpload [])
	{
		getLogger().debug("Disabled invertion: the HDX should do this");

		// Upload
		if(warpFilesToUpload.length == 0)
		{
			getLogger().debug("No files to upload");
		}
		else
		{

			String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();

			getLogger().debug("Uploading warpFile(s) to " + projectorIP);

			VanillaFTPDownloader vanillaFTP = null;
			// The first failing upload or rename aborts the remaining files. The error is only
			// logged and never reaches the caller.
			try {
				// Connect
				vanillaFTP = new VanillaFTPDownloader(projectorIP, "warp", "<FTP_PASSWORD>");

				// Process each file
				for (File tmpFile : warpFilesToUpload) {

					String strRemoteFile = tmpFile.getName();
					// Each file is uploaded under a ".tmp" name and then renamed, so the projector
					// never sees a half-written file under its final name. If the rename fails,
					// the ".tmp" copy stays on the projector.
					String strRemoteFileTmp = strRemoteFile + ".tmp";
					vanillaFTP.uploadFile(tmpFile,strRemoteFileTmp);
					vanillaFTP.renameFile(strRemoteFileTmp, strRemoteFile);
				}

				getLogger().debug("Uploading complete");

			} catch (VanillaFTPDownloaderException ex) {
				getLogger().error("Error while uploading files.",ex);
			} catch (Exception e) {
				getLogger().error("Error while inverting files.",e);
			}
			finally
			{
				// Disconnect
				if (vanillaFTP != null)
				try {
					vanillaFTP.disconnect();
				} catch (VanillaFTPDownloaderException e) {
					getLogger().error("Error while disconnecting", e);
				}
			}

		}

	}



	/**
	 * Launch the warp UI
	 */
	protected void doLaunchWarpUI() {

		// Disable the action
		launchWarpUIAction.setEnabled(false);

		boolean bExtended = false;

		int WarpingIImplementationVersionMajor = warpingDAO.getWarpingImplementationVersionMajor();
		int WarpingIImplementationVersionMinor = warpingDAO.getWarpingImplementationVersionMinor();
		int WarpingIImplementationVersionBuild = warpingDAO.getWarpingImplementationVersionBuild();

		// Version 1.1.0 or higher selects the extended runner. For example, 1.1.0 and 2.0.0
		// qualify, but 1.0.9 does not. The third clause accepts any build, because a build number
		// is never negative.
		if ((WarpingIImplementationVersionMajor > 1) ||
			(WarpingIImplementationVersionMajor == 1 && WarpingIImplementationVersionMinor > 1) ||
			(WarpingIImplementationVersionMajor == 1 && WarpingIImplementationVersionMinor == 1 && WarpingIImplementationVersionBuild >= 0) )
		{
			bExtended = true;
		}




		// In the extended case, the slave socket must be connected before the runner is created,
		// because ResetWarpModuleStart and ResetWarpModuleFinished arrive through the reader
		// listener. If any step throws, the error is logged and the launch action is enabled
		// again.
		try {

			// Give the warp UI the callback
			if (bExtended)
			{
				// Create the object
				String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();
				slaveSocketConnetor = new Barco_LCDDLP_Slave_Socket_Connector();

				slaveSocketConnetor.addReaderListener(this);

				slaveSocketConnetor.connect(projectorIP);

				// The cast to UIExtendedRunnerListener selects the extended constructor overload.
				// Without it, the extended callbacks would not be wired.
				warpingUIRunner = new WarpingUIRunner( (Frame)Framework.getParentFrame(),(UIExtendedRunnerListener)this,"1920 x 1200");
			}
			else
			{
				warpingUIRunner = new WarpingUIRunner( (Frame)Framework.getParentFrame(),(UIRunnerListener)this,"1920 x 1200");
			}


        } catch (Exception e ) {
            getLogger().error("Unable to launch the warp UI.", e);
            launchWarpUIAction.setEnabled(true);
            return;
        } finally {
	        // This runs even after an exception. If a runner from an earlier launch is still set,
	        // it gets configured again.
	        if(warpingUIRunner != null){
	        	warpingUIRunner.setPreviewState(WarpingUIRunner.PreviewState.ALLWAYS_POSSIBLE);
	        	warpingUIRunner.setDeviceName(warpingDAO.getProjector().getCommunicationDAO().getDevice().getName() + " : " + warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress());

	        }
        }

	}


	/**
	 * Download a file
	 */
	protected void doDownloadWarpFile() {

		new HDXWarpFileDownloadDialog(warpingDAO.getProjector(),
				getProjectorDirectoryProfileDataObject(),hdxDirectoryPath);

	}


	/**
	 * Delete a file
	 */
	protected void doDeleteWarpFile() {

		new CommonDeleteWarpFileDialog(warpingDAO.getProjector(),
				getProjectorDirectoryProfileDataObject(),hdxDirectoryPath);

	}


	/**
	 * Active a warp file on projector
	 */
	protected void doActivateWarpFile() {

		getLogger().debug ("Active a warp file");

		try {

			// Show the dialog
			CommonActivateWarpFileDialog activateWarpFileDialog = new CommonActivateWarpFileDialog
					(warpingDAO.getProjector(),getProjectorDirectoryProfileDataObject(),hdxDirectoryPath);

			activateWarpFileDialog.setVisible(true);

			if ( activateWarpFileDialog.isFileSelected() ) {

				// Set warping status to warping via files unless the board is off
				if ( !warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off"))
				{
					try {
						getLogger().debug ("setting warping status to 'warping.board.warping.via.files'");
						warpingDAO.applyWarpingStatus("warping.board.warping.via.files");

					} catch ( ApplyException e ) {
						getLogger().error ("Error while setting status.");
					} finally {
						// The panel refreshes even when applying the status failed, so the UI
						// shows the projector's actual state.
						refreshFromHardware();
						refreshUI();

					}
				}
			}
		} catch (Exception e) {
			getLogger().error ("Error Active a warp file.", e);
		}

	}


	/**
	 * Upload is also supported on non-Windows systems
	 */
	public boolean isUploadSupportedForNonWinOs() {
		return true;
	}


	/**
	 * Show osd warp background
	 */
	public void showOsdWarpBackground() {
		try {
			warpingDAO.applyWarpingBackgroundGridShow(true);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid show'.",ex);
		}
	}


	/**
	 * Hide osd warp background
	 */
	public void hideOsdWarpBackground() {
		try {
			warpingDAO.applyWarpingBackgroundGridShow(false);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid hide'.",ex);
		}
	}


	/**
	 * Show warp grid
	 */
	public void showWarpGrid() {

		try {
			warpingDAO.applyWarpingBackgroundGridEnableGrid(true);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid show grid'.",ex);
		}
	}


	/**
	 * Hide warp grid
	 */
	public void hideWarpGrid() {

		try {
			warpingDAO.applyWarpingBackgroundGridEnableGrid(false);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid hide grid'.",ex);
		}
	}


	/**
	 * Show warp grid points
	 */
	public void showWarpGridPoints(int Gx, int Gy) {

		try {
			warpingDAO.applyWarpingBackgroundGridEnablePoints(true, Gx, Gy);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid show points'.",ex);
		}
	}


	/**
	 * Hide warp grid points
	 */
	public void hideWarpGridPoints() {

		try {
			// The zeros are placeholders, because the points are being hidden.
			warpingDAO.applyWarpingBackgroundGridEnablePoints(false, 0, 0);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid hide points'.",ex);
		}
	}


	/**
	 * Show warp grid selection point
	 */
	public void showWarpGridSelectionPoint(int x, int y) {
		try {
			warpingDAO.applyWarpingBackgroundGridSelectPoint(x, y);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid select point'.",ex);
		}
	}


	/**
	 * Show warp grid axis selection point
	 */
	public void showWarpGridAxisSelectionPoint(int x, int y) {
		try {
			warpingDAO.applyWarpingBackgroundGridSelectAxisPoint(x, y);
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid select axis point'.",ex);
		}
	}


	/**
	 * Clear warp grid selection point
	 */
	public void clearWarpGridSelection() {
		try {
			warpingDAO.applyWarpingBackgroundGridClearSelection();
		} catch ( ApplyException ex) {
			getLogger().error ("Error in apply 'warping background grid clear selection'.",ex);
		}
	}


	@Override
	public void hasStoppedRunning() {
		// Call super
		super.hasStoppedRunning();

		// Cleanup must tolerate a null connector, because the non-extended launch never creates
		// one. The catch swallows the resulting NullPointerException.
		hideOsdWarpBackground();

		// Remove the listener and disconnect
		try {
			slaveSocketConnetor.removeReaderListener(this);
			slaveSocketConnetor.disconnect();
		} catch (Exception ex) { /*supress exception*/ }

		// Clearing the runner makes the reset handlers and doFastPreview skip any UI calls after
		// the warp UI has closed.
		slaveSocketConnetor = null;
		warpingUIRunner = null;
	}


	/**
	 * The warp core module starts a reset
	 */
	public void ResetWarpModuleStart( int reason ) {
		// Create a runnable for execution on parallel thread
		Runnable r = new Runnable() {
			// This work runs off the caller's thread, so the listener callback returns at once.
			// All counters and the dialog field are guarded by oSync.
			public void run() {

				// We are in thread now so sync the access
				synchronized ( oSync ) {

					// There is a certain reason for this reset
					if ( reason == 1 ) {
						warpResetReason1++;
						warpResetReason1Triggered = true;
					}
					else
						warpResetReasonOther++;


					// Do we have a dialog already?
					if ( warpResetDialog == null ) {

						// No, we need a reset dialog in swing
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {

								// We are in swing so sync access again
								synchronized ( oSync ) {

									// Create the dialog
									if ( warpResetDialog == null ) {
										warpResetDialog = new MessageDialog(0,
												(warpingUIRunner != null) ? warpingUIRunner.getFrame() : null,"Warp board reset...\nPlease wait...",null);
										warpResetDialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
										warpResetDialog.setButtons(0);

										// The dialog is modal, so setVisible blocks. It is
										// therefore shown in a separate invokeLater, so that this
										// block can release oSync and start the timer.
										warpResetDialog.setModal( true );


										// Show it
										final MessageDialog _warpResetDialog = warpResetDialog;
										SwingUtilities.invokeLater( new Runnable() {
											public void run() {
												_warpResetDialog.setVisible( true );
											}
										} );

										// This starts or restarts the 60-second fallback that
										// removes the dialog if no finish event arrives.
										triggerResetDialogTimer();
									}
								}
							}
						} );
					}
				}
			}
		};

		// Start the thread
		new Thread( r ).start();
	}


	/**
	 * The warp core module has finished its reset
	 */
	public void ResetWarpModuleFinished() {
		// Create a runnable for execution on parallel thread
		Runnable r = new Runnable() {
			public void run() {

				// We are in thread now so sync the access
				synchronized ( oSync ) {

					// Reset the count for reset reason 1 and other
					if ( warpResetReason1 > 0 )
						warpResetReason1--;
					else if ( warpResetReasonOther > 0 )
						warpResetReasonOther--;

					// Is the reset count zero?
					if (( warpResetReason1 == 0 ) && ( warpResetReasonOther == 0 )) {

						if ( warpResetReason1Triggered ) {
							// We are coming from a reset triggered by a warp file apply

							// Disable fast previews
							boolean bEnableAutoPreview = false;
							// The runner steps back two edits with auto preview off. A fast
							// preview then resends the result, after which the caller's auto
							// preview setting is restored.
							if ( warpingUIRunner != null) {
                                bEnableAutoPreview = warpingUIRunner.isAutoPreviewEnabled();
                                warpingUIRunner.enableAutoPreview(false);
                                warpingUIRunner.undo();
                                warpingUIRunner.undo();

								warpingUIRunner.doFastPreview();
                            }

							// Change the state
							warpingDAO.setForceApply(true);
							try {
								warpingDAO.applyWarpingStatus( "warping.board.warping.via.files" );
							} catch ( ApplyException ex ) { /*supress exception*/ }
							warpingDAO.setForceApply(false);

							// Re-enable fast previews
							if ( warpingUIRunner != null) {
								warpingUIRunner.enableAutoPreview(bEnableAutoPreview);
							}

							// This runs on the worker thread while oSync is held. Only refreshUI
							// is moved to the Swing thread.
							parentPanel.refreshFromHardware();

							Runnable r = new Runnable() {
								public void run() {
									parentPanel.refreshUI();

								}
							};

							SwingUtilities.invokeLater(r);

							// Do not trigger this code again
							warpResetReason1Triggered = false;
						}

					}


					// Closing is checked again on the Swing thread, because a later start event
					// may have raised the counters in the meantime.
					if (( warpResetDialog != null ) && ( warpResetReason1 == 0 ) && ( warpResetReasonOther == 0 ) ) {
						// Remove the dialog in swing
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								// We are in swing so sync access again
								synchronized ( oSync ) {
									// Could be disposed by previous runnable
									if (( warpResetDialog != null ) && ( warpResetReason1 == 0 ) && ( warpResetReasonOther == 0 ) ) {
										final MessageDialog _warpResetDialog = warpResetDialog;
										//Kill possible existing timer.
										disposeOfResetDialogTimer();
										SwingUtilities.invokeLater( new Runnable() {
											public void run() {
												// Hiding the modal dialog in its own invokeLater
												// lets the blocked setVisible(true) call return.
												_warpResetDialog.setVisible( false );
												_warpResetDialog.dispose();
											}
										} );
										// The field is cleared at once, so the next start event
										// creates a new dialog instead of reusing the one being
										// disposed.
										warpResetDialog = null;
									}
								}
							}
						} );
					}
				}
			}
		};

		// Start the thread
		new Thread( r ).start();
	}


    /**
     * Only one timer exists at a time. A new reset restarts the 60000 ms (60 s) countdown rather
     * than adding a second timer.
     */
    private void triggerResetDialogTimer() {
        synchronized(oSync) {
            if (warpResetDialogTimer == null) {
                ActionListener actionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {

                        // Create a runnable for execution on parallel thread
                        Runnable r = new Runnable() {
                            public void run() {

                                // Remove the dialog in swing
                                SwingUtilities.invokeLater( new Runnable() {
                                    public void run() {

                                        // We are in swing so sync access again
                                        synchronized ( oSync ) {

                                            // On timeout, the dialog is closed whatever the reset
                                            // counters say. The counters keep their values, so a
                                            // late finish event can still run the reason-1
                                            // handling.
                                            if ( warpResetDialog != null ) {
                                                final MessageDialog _warpResetDialog = warpResetDialog;
                                                disposeOfResetDialogTimer();
                                                SwingUtilities.invokeLater( new Runnable() {
                                                    public void run() {
                                                        _warpResetDialog.setVisible( false );
                                                        _warpResetDialog.dispose();
                                                    }
                                                } );
                                                warpResetDialog = null;
                                            }
                                        }
                                    }
                                } );
                            }
                        };

                        // Start the thread
                        new Thread( r ).start();
                    }
                };

                warpResetDialogTimer = new javax.swing.Timer( 60000, actionListener );
                // The timer fires only once per countdown.
                warpResetDialogTimer.setRepeats( false );
                warpResetDialogTimer.start();
            } else
                warpResetDialogTimer.restart();
        }
	}


	/**
	 * Callers may already hold oSync, which is reentrant, so nesting here does not deadlock.
	 */
	private void disposeOfResetDialogTimer() {
		synchronized(oSync) {
			if ( warpResetDialogTimer != null ) {
				warpResetDialogTimer.stop();
				warpResetDialogTimer = null;
			}
		}
	}


	/**
	 * Fast preview of a warp file, showing the upload in the warp UI
	 */
	@Override
	public void doFastPreview (File fileToPreview)
	{
		if(warpingUIRunner != null){
			// The label is cleared after the upload. If super.doFastPreview throws, the label
			// stays set.
			warpingUIRunner.setDeviceAction(" uploading file \"" + fileToPreview.getName() + "\"");
		}
		super.doFastPreview(fileToPreview);

		if(warpingUIRunner != null){

			warpingUIRunner.setDeviceAction(null);

		}

	}

}
