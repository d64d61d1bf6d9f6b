package com.ralletor.plugin.common.flm.updater;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SSHClientConnector;
import com.ralletor.afw.comm.SSHClientConnectorListener;
import com.ralletor.afw.comm.TelnetClientTimeoutException;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.comm.ftp.FileTransferListener;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.util.TimeCheck;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.FLMCommonUtil;
import com.ralletor.plugin.common.flm.updater.feedback.UpdateFeedbackHandler;
import com.ralletor.plugin.common.flm.updater.feedback.UpdateFeedbackParser;
import com.ralletor.plugin.common.flm.updater.reboot.DeviceRebootLog;
import com.ralletor.plugin.common.flm.updater.reboot.DeviceRebootWaitThread;
import com.ralletor.plugin.common.flm.updater.ui.UpdatePopupDialog;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractBaseUpdateFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractUpdateAction;
import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractUpdateTask;
import com.ralletor.plugin.common.flm.updater.updatepkg.ActionUpdateTask;
import com.ralletor.plugin.common.flm.updater.updatepkg.TarZippedUpdateFile;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdateDescription;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdateHandler;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.updater.DeviceUpdateManager;
import com.ralletor.toolset.core.ToolsetAppVersionInfo;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.util.Assert;
import com.ralletor.util.io.RelativePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Updater that uses the FLM protocol to update devices
 */
public class FLMBasedUpdater implements FileTransferListener,
										 UpdateFeedbackHandler,
										 SSHClientConnectorListener {

	private static Logger logger = Logger.getInstanceFor(FLMBasedUpdater.class);
	
	/** identifies the FLM update protocol */
	public static final String UPDATE_FLM = "FLM";
	
	/** control command for doing a reboot when done with the installation */
	private static final String CTRL_CMD_REBOOT = "request.reboot.when.done";
	/** control command for doing a reboot(s), and how long to wait for the reboots to be completed */
	private static final String CTRL_CMD_REBOOTS_WHEN_DONE = "reboots.when.done";
	/** control command to restart the device */
	private static final String CTRL_CMD_RESTART_WHEN_DONE = "request.restart.when.done";
	
	/** some fields in this class require translation */
	private static final Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	/** result of the version resync is unknown */
	public static final int SYNC_RESULT_UNKNOWN = 0;
	/** version resync succeeded */
	public static final int SYNC_RESULT_OK = 1;
	/** version resync failed */
	public static final int SYNC_RESULT_NOT_OK = 2;
	/** result code of the last version resync */
	private int syncResult = SYNC_RESULT_UNKNOWN;	

	
	private static DateFormat formatter = SimpleDateFormat.getTimeInstance(DateFormat.LONG);

	/** instances of the updater, keyed on the created IDs */
	private static HashMap<String, FLMBasedUpdater> updaters = new HashMap<String, FLMBasedUpdater>();
	
	/** listeners for update progress */
	private static List<FLMBasedUpdaterListener> listeners = new ArrayList<FLMBasedUpdaterListener>();
	
	/** a unique ID that (re)identifies this instance */
	private String updaterID;
	
	/** the device that is being updated (can be <code>null</code>) */
	private AbstractDeviceDataObject device;
	
	/** data */
	private UpdaterWizardPageData updaterData;
	
	/** panel to show the log in */
	private LogPane logPane;
	/** panel which shows info during the installation */
	private UpdateProgressPanel progressPanel;
	
	/** client we use for FTP file transfer */
	private FTPClientConnector ftpClient;
	/** client we use to execute commands on the device OS */
	private TelnetClient telnetClient;
	/** uses this parser to handle custom feedback XML messages from the update package installer */
	private UpdateFeedbackParser parser;	
	/** control commands cmd/response received from the update package */
	private HashMap<String, String> installControlCommands = null;
	/** default telnet client timeout */
	private int defaultTelnetTimeout;
	/** time at which the current type of package was started to be installed */
	private long currentPackageInstallStart;	
	/** used to calculate a timeout when installing packages */
	private long currentPackageInstallTimeout;
	/** <code>true</code> if the cancellation of the installation was requested by the user */
	private boolean isCancelRequested;
	/** <code>true</code> if the installer has been cancelled */
	private boolean isCancelled;
	
	/** is this instance 'stopped' (i.e. no longer being used) ? */
	private boolean isStopped;
	
	/** bulk installation: buffer that holds the partial data we received (if not NULL,lastData will be "data"+this) */
	private String prevUnparsedData;
	/** size of the currently installed package */
	private long currentProgressMax = 0;
	
	/** log messages recorded during installation of a package */
	private List<Element> pkgUpdateLogMsgs;
	
	private boolean didDetectedErrorViaSSH;
	
	/** set when an error occurred during SSH install */
	private UpdateFailedException detectedErrorViaSSH;
	
	private String redirectLogFile;
	
	private TimeCheck ftpUploadTC;
	
	private boolean redirectFileSSHKeepTailing;
	
	private String redirectFoundError;
	
	
	/**
	 * CTor
	 * @param id - ID of the updater
	 * @param device - device to use
	 * @param progressPanel - progress panel
	 */
	private FLMBasedUpdater(String id, AbstractDeviceDataObject device, UpdateProgressPanel progressPanel) {
		this.updaterID = id;
		this.isStopped = false;
		this.device = device;
		this.progressPanel = progressPanel;
	}

	/**
	 * Creates an instance to use
	 * @param device - the device to get an updater object for
	 * @param progressPanel - the panel that shows the progress during the update process
	 * @return
	 * @throws Exception - if there's already an updater running
	 */
	public synchronized static FLMBasedUpdater createInstance(AbstractDeviceDataObject device, UpdateProgressPanel progressPanel) throws Exception {
		// Only one updater per device ID may exist. A stopped one is released and replaced.
		FLMBasedUpdater existing = FLMBasedUpdater.getInstanceFor(device);
		if (existing != null) {
			if (!existing.isStopped) {
				// there's an instance, and it's not stopped -> can't use
				throw new Exception("There's already an updater running for this device");				
			} else {
				// there's an instance, but it's stopped -> assume that the clients were not cleaned
				releaseInstance(existing);
			}
		}
		// creates and returns a new instance
		String id = createIDForDevice(device);
		FLMBasedUpdater updater = new FLMBasedUpdater(id, device, progressPanel);
		addInstance(updater);
		return updater;
	}
	
	/**
	 * Releases the instance to clean up stuff
	 * @param updater - reference to release
	 */
	public synchronized static void releaseInstance(FLMBasedUpdater updater) {
		// Only a registered and already stopped updater is cleaned up. Otherwise the call does
		// nothing.
		if (updaters.containsKey(updater.getUpdaterID())) {
			if (!updater.isStopped) {
				// updater has not been stopped yet
				return;
			}
		} else {
			// updater is not in list ?
			return;
		}
		updater.cleanUp();
		updaters.remove(updater.getUpdaterID());
		logger.debug("Released updater " + updater.getUpdaterID() + ".");
	}
	
	/**
	 * Gets a reference to the updater instance for handling the update of the given device
	 * @param device - the device to get an updater object for
	 * @return FLMBasedUpdater instance for the device, or <code>null</code> if there's none
	 */
	public synchronized static FLMBasedUpdater getInstanceFor(AbstractDeviceDataObject device) {
		String id = createIDForDevice(device);
		return updaters.get(id);
	}
	
	/**
	 * Return a list of all the active updaters
	 * @return list of all the active updaters (list may be empty)
	 */
	public static List<FLMBasedUpdater> getActiveUpdaters() {
		List<FLMBasedUpdater> all = new ArrayList<FLMBasedUpdater>();
		for (FLMBasedUpdater u : updaters.values()) {
			if (!u.isStopped()) {
				all.add(u);
			}
		}
		return all;
	}
	
	/**
	 * Creates a single ID (string) for the device, used to identify the map entry for this device
	 * @param device
	 * @return
	 */
	private synchronized static String createIDForDevice(AbstractDeviceDataObject device) {

		// Builds "FLMBasedUpdater[<name>/<type>@<address>]", or "/serial:<port>" for serial, so
		// the same device always maps to the same entry.
		StringBuilder id = new StringBuilder();
		CommunicationDataObject commDAO = device.getCommunicationDAO();

		id.append("FLMBasedUpdater[");
		id.append(device.getName() + "/");
		id.append(device.getType());
		if (commDAO.isEthernetComm()) {
			id.append("@");
			id.append(commDAO.getEthernetAddress());
		} else if (commDAO.isSerialComm()) {
			id.append("/serial:");
			id.append(commDAO.getSerialPort());
		} else {
			Assert.assertTrue(false, "Missing communication type (eth/serial)");
			id.append("/comm_unknown");
		}
		id.append("]");

		return id.toString();
	}
	
	/**
	 * Adds the updater instance
	 * @param updater
	 */
	private synchronized static void addInstance(FLMBasedUpdater updater) {
		
		updaters.put(updater.getUpdaterID(), updater);
		logger.debug("Added updater " + updater.getUpdaterID() + ".");
	}
	
	/**
	 * Adds another updater listener if it was not already registered
	 * @param l
	 */
	public static void addListener(FLMBasedUpdaterListener l) {
		// Registering the same listener twice has no effect.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
	
	public static void removeListener(FLMBasedUpdaterListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Performs cleanup (close/release clients etc)
	 */
	public void cleanUp() {

		// empty references
		this.device = null;
		this.logPane = null;
		if (this.progressPanel != null) {
			this.progressPanel = null;
		}
		if (this.installControlCommands != null) {
			this.installControlCommands.clear();
			this.installControlCommands = null;
		}
		
		// release clients
		releaseTelnetClient();
		releaseFTPClient();
	}
	
	/**
	 * Identifies the instance
	 * @return
	 */
	protected String getUpdaterID() {
		return this.updaterID;
	}
	
	/**
	 * Returns a reference to the device being used
	 * @return a reference to the device being used, or <code>null</code> if there's none
	 */
	protected AbstractDeviceDataObject getDevice() {
		return this.device;
	}
	
	/**
	 * Get a reference to the progress panel - used to show the progress of the
	 * installations in this device UI panel
	 * @return
	 */
	public UpdateProgressPanel getUpdateProgressPanel() {
		return this.progressPanel;
	}
	
	/**
	 * Sets the LogPane to use
	 * @param logPaneToUse
	 */
	public void setLogPane(LogPane logPaneToUse) {
		logPane = logPaneToUse;
	}
	
	/**
	 * Called when the user requests the cancellation of the update
	 */
	public void onCancelRequested() {
		isCancelRequested = true;
	}
	
	/**
	 * Returns <code>true</code> if this instance is stopped
	 * @return
	 */
	public boolean isStopped() {
		return this.isStopped;
	}
	
	/**
	 * Returns <code>true</code> if the update was cancelled by the user
	 * @return
	 */
	public boolean isCancelled() {
		return this.isCancelled;
	}
	
	/**
	 * Queries if a 'request reboot' has been received and not executed yet 
	 * @return <code>true</code> if a reboot must be done, <code>false</code> otherwise
	 */
	public boolean isRebootRequested() {
		if (this.installControlCommands == null) {
			return false;
		}
		return this.installControlCommands.containsKey(CTRL_CMD_REBOOT);
	}

	/**
	 * Queries if a 'request restart' has been received and not executed yet 
	 * @return <code>true</code> if a restart must be done, <code>false</code> otherwise
	 */
	public boolean isRestartRequested() {
		if (this.installControlCommands == null) {
			return false;
		}
		return this.installControlCommands.containsKey(CTRL_CMD_RESTART_WHEN_DONE);
	}
	
	/**
	 * Returns <code>true</code> if the update package informs the installer that the
	 * device program must be restarted when installation is done 
	 * @return <code>true</code> if a reboot must be done, <code>false</code> otherwise
	 */
	public boolean isRebootWhenDoneSet() {
		if (this.installControlCommands == null) {
			return false;
		}
		return this.installControlCommands.containsKey(CTRL_CMD_REBOOTS_WHEN_DONE);
	}
	
	/** 
	 * Gets the (string) parameters if 'rebootsWhenDone' is set
	 * @return
	 */
	public String getRebootWhenDoneParams() {
		if (this.installControlCommands == null) {
			return null;
		}
		return this.installControlCommands.get(CTRL_CMD_REBOOTS_WHEN_DONE);
	}
	
	/**
	 * Updates the device using the given updaterData
	 * @param updData
	 * @throws UpdateFailedException - if a serious update error occurred that we want to share with the caller
	 */
	public void update(UpdaterWizardPageData updData) throws UpdateFailedException, Exception {
		// start of update
		updaterData = (UpdaterWizardPageData)updData.clone();
		UpdatePackage pkg = updaterData.getUpdatePackage();
		// Files are installed in sorted full-filename order.
		Collections.sort(updaterData.getFilesToInstall(), new FileToInstallFullFilenameComparator());
		// get the data we need to perform the update
		final CommunicationDataObject commDAO = device.getCommunicationDAO();
		if (!commDAO.isEthernetComm()) {
			// TODO support serial as well
			throw new Exception("Only ethernet connections are supported by this updater!");
		}
		// get the translated strings here first, that way we don't need to do translate in the set logpane lines
		// via invokelater
		final TimeCheck tc = new TimeCheck();
		final String installInfo = translationCore.translate("*** Installation information ***");
		final String baseFolder = translationCore.translate("Base folder: %P%", new String[] { pkg.getUpdateDescription().getPath() });
		final String packageName = translationCore.translate("Package:") + " " + pkg.getAttribute("name");
		final String packageVersion = translationCore.translate("Version:") + " " + pkg.getAttribute("version");
		final String deviceAddress = translationCore.translate("Device address: %P%", new String[] { commDAO.getEthernetAddress() });
		// log some system info (e.g. for analysis of logs afterwards)
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logPane.appendNormalMessage(installInfo);
				logPane.appendNormalMessage(baseFolder);
				logPane.appendNormalMessage(packageName);
				logPane.appendNormalMessage(packageVersion);
				logPane.appendNormalMessage(deviceAddress);
			}
		});
		logger.info(installInfo);
		logger.info(baseFolder);
		logger.info(packageName);
		logger.info(packageVersion);
		logger.info(deviceAddress);
		
		// check if there is an update handler with FLM protocol used,
		UpdateHandler handler = pkg.getUpdateHandler();
		String protocol = handler.getUpdateProtocol();
		if (! (UPDATE_FLM.equals(protocol))) {
			this.isStopped = true;
			throw new Exception("Wrong update protocol in handler: '" + protocol +
								"', but only '" + UPDATE_FLM + "' is supported.");
		}
		// check that the toolset has the required version (if defined)
		String reqVersion = handler.getRequiredVersion();
		// The toolset must be at least the required version. Without a required version there is
		// no check.
		if (reqVersion != null) {
			ToolsetAppVersionInfo versionInfo = ToolsetCoreModule.getAppVersion();
			int diff = versionInfo.compareVersions(reqVersion);
			if (diff < 0) {
				this.isStopped = true;
				throw new Exception("The update package requires a more recent version of the toolset (v" + reqVersion + ") to install.");
			}
		}
		
		// zip-files first, + 1 for the resync call at the end
		final int total = (pkg.getFiles().size() * 2) + 1;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getOverallProgress().setMinimum(0);
				progressPanel.getOverallProgress().setMaximum(total);
			}
		});
		for (FLMBasedUpdaterListener l : listeners) {
			l.onDeviceUpdateProgress(device, null, 0, total);
		}
		// The normal device connection is closed so the update can use its own telnet and FTP
		// sessions.
		if (device.isDeviceConnected()) {
			device.disconnectDevice();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendNormalMessage(translationCore.translate("Connection with device '%P%' has been closed for update",
												 						   new String[] { device.getName() }));
				}
			});
		}
		
		// update the device as defined in the handler
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DeviceUpdateManager.onDeviceUpdateStarted(device, "Installing ...", total);
				logPane.appendNormalMessage(translationCore.translate("*** Installation started ***"));
			}
		});
		
		logger.info(getUpdaterID() + ": Executing dependant tasks of the update package ...");
		// Dependant tasks run before the install and outside the try, so a failure here skips the
		// result tasks.
		runDependantTasks(pkg);
		logger.info(getUpdaterID() + ": Executing dependant tasks of the update package ... done");
										
		boolean resyncVersionInfo = false;
		Exception error = null;
		try {
			boolean updated = doInstall(handler); 
			if (updated) {
				resyncVersionInfo = true;
			}

		} catch (final UpdateFailedException e) {
			logger.error(getUpdaterID() + ": Failed to update package " + e.getPackageName());
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText(translationCore.translate("Update failed. Error: %P%", new String[] { e.getMessage() }));
				}
			});			
			error = e;
			throw e;
		} catch (final Exception e) {
			logger.error(getUpdaterID() + ": Failed to execute upload: " + e.getMessage(), e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendErrorMessage("Upload failed.");
					logPane.appendErrorMessage("Error: " + e.getMessage());
					progressPanel.setInstallPhaseLabelText(translationCore.translate("Upload failed. Error: %P%", new String[] { e.getMessage() }));
				}
			});			
			error = e;
			throw e;
		} finally {
			// Result tasks always run: onError tasks if the install threw, onSuccess tasks
			// otherwise.
			runResultTasks(pkg, error != null);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JProgressBar pr = progressPanel.getCurrentItemProgress();
					pr.setIndeterminate(false);
					pr.setValue(pr.getMaximum());
					pr = progressPanel.getOverallProgress();
					pr.setIndeterminate(false);
					pr.setValue(pr.getMaximum());
					logPane.appendNormalMessage(translationCore.translate("Installation took %P%", new String[] { tc.elapsedFormatted() }));
				}
			});
			// pause the FTP server thread that keeps the connection alive during update
			if (ftpClient != null)
				ftpClient.pauseKeepAliveThread();
			// resync version info if the installation went through
			if (resyncVersionInfo) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendNormalMessage(translationCore.translate("Resync version information ..."));
					}
				});
				// try to sync, so that HW version info is correct next time around (e.g. for greying out files to update)
				try {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressPanel.setInstallPhaseLabelText(translationCore.translate("Resynchronizing version information ..."));
						}
					});
					// A resync failure is logged only and does not fail the update.
					resyncVersionInfo();
				} catch (Exception e) {
					logger.error(getUpdaterID() + ": Resync of version info failed: " + e.getMessage(), e);
				}
			}
			// This label is set even when the update failed or was cancelled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText(translationCore.translate("Installation OK."));
				}
			});
			// resume the FTP server thread that keeps the connection alive during update
			if (ftpClient != null)
				ftpClient.resumeKeepAliveThread();
			for (FLMBasedUpdaterListener l : listeners) {
				l.onDeviceUpdateProgress(device, null, total, total);
				l.onDeviceUpdateDone(device, null);
			}		
			// clean up
			DeviceUpdateManager.onDeviceUpdateStopped(device);
			releaseTelnetClient();
			releaseFTPClient();
			// Marking the updater stopped is what allows releaseInstance and a new createInstance
			// for this device.
			this.isStopped = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendNormalMessage(translationCore.translate("*** Installation done ***"));
				}
			});
			logger.info(getUpdaterID() + ": Install done in " + tc.elapsedFormatted());
			logger.info("*** Installation done ***");
		}
	}
	
	/**
	 * 
	 * @param updateHandler
	 * @return
	 * @throws UpdateFailedException
	 * @throws Exception
	 */
	private boolean doInstall(UpdateHandler updateHandler) 
			throws UpdateFailedException, Exception {
		
		boolean cancelled = false;		
		CommunicationDataObject commDAO = device.getCommunicationDAO();
		if (commDAO != null && commDAO.isEthernetComm()) {
			
			// Stages are processed until the stage becomes -1 or the user cancels.
			while  (updaterData.getCurrentStage() != -1 && !cancelled) {
			
				if (updaterData.getCurrentStage() == 0) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							logPane.appendNormalMessage("** Installing files for default stage **");
						}
					});
					logger.debug("** Installing files for default stage **");
				}
				else {
					final String stage = Integer.toString(updaterData.getCurrentStageAgainstTotal());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							logPane.appendNormalMessage("** Installing files for stage " + stage + " **");
						}
					});
					logger.debug("** Installing files for stage " + stage + " **");
				}				
				
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						progressPanel.reloadFilesToInstallTree();
						progressPanel.setProgressPanelVisible();
						progressPanel.getCancelButton().setVisible(true);
						progressPanel.getCancelButton().setEnabled(true);
					}
				});	
				
				if (updateHandler.isCleanupBeforeUploadEnabled()) {
					runCleanupScript();
				}
				
				// get the name of the redirect file
				redirectLogFile = updateHandler.getRedirectFile();
				
				if (updaterData.getUpdatePackage().getUpdateHandler().isBulkEnabled()) {
					logger.info(getUpdaterID() + ": Uploading selected files in BULK mode ...");
					uploadFilesToInstall(null);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progressPanel.getCancelButton().setEnabled(false);	
						}
					});
					// A cancel requested during upload is honoured before the install script runs.
					// The continue then leaves the loop.
					if (isCancelRequested) {
						cancelled = true;
						continue;
					}
					runInstallScript(null);
				} else {
					// BULk mode is disabled -> install ONE FILE AT A TIME
					logger.info(getUpdaterID() + ": Bulk mode is disabled -> installing file/file ...");
					List<FileToInstall> files = updaterData.getFilesToInstall();
					// File-by-file mode: each file is uploaded and installed in turn, and a cancel
					// is checked between files.
					for (int i=0; !isCancelRequested && i < files.size(); i++) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								progressPanel.getCancelButton().setEnabled(true);	
							}
						});
						FileToInstall f = files.get(i);
						uploadFilesToInstall(f);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								progressPanel.getCancelButton().setEnabled(false);	
							}
						});
						if (isCancelRequested) {
							cancelled = true;
							continue;
						}
						runInstallScript(f);
						incOverallProgress();
						Thread.sleep(250);	// pause for ui refresh
					}	// for - next file
					
					if (cancelled)
						continue;
				}
				
				// if an exclusive file is part of the update list
				// + still more files for installation : ask the user if the
				// rest of the updates has to be installed
				if (updaterData.containsExclusiveFile(true) && 
					updaterData.getNbrOfFilesPossibleToInstall() > 1) {
					
					final MessageDialog cdlg = 
						MessageDialog.createConfirmDialog(translationCore
								.translate("The exclusive file has been installed. " +
										   "Do you want to continue installing the " +
										   "remaining files?"),
										   progressPanel.getParentDialog());
					
					cdlg.setVisible(true);
					if (!cdlg.isYesPressed()) {
						cancelled = true;
						break;
					}
				}
				else {
					updaterData.checkNextStage();
				}
				
				boolean filesSelected = false;
				
				// Asks for files for the next stage. Selecting nothing ends all stages, and
				// choosing None moves on to the following stage.
				do {
					List<FileToInstall> nextFilesToInstall = new ArrayList<FileToInstall>();
					UpdateProgressPanel.FileSelectionAction action = null;
					if (updaterData.getCurrentStage() != -1) {
					
						action = progressPanel.getFilesToInstall(updaterData.getCurrentStage(), nextFilesToInstall);					
					
						if (action.equals(UpdateProgressPanel.FileSelectionAction.OK)) {
							if (nextFilesToInstall.size() > 0) {
								updaterData.getFilesToInstall().clear();
								updaterData.getFilesToInstall().addAll(nextFilesToInstall);
								
								filesSelected = true;
							}
							else {
								updaterData.setStage(-1);
								break;							
							}
						}
						else if (action.equals(UpdateProgressPanel.FileSelectionAction.Cancel)) {
							cancelled = true;
						}
						else if (action.equals(UpdateProgressPanel.FileSelectionAction.None)) {
							updaterData.checkNextStage();
						}											
					}
				} while (!cancelled && !filesSelected && updaterData.getCurrentStage() != -1);
				
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						progressPanel.setProgressPanelVisible();						
					}
				});					
			} // while
			
			if (cancelled) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressPanel.setProgressPanelVisible();
					}
				});
				handleCancelRequest();
			}
			
			return (!cancelled);
		} else {
			// error: ethernet connection not found
			// TODO support serial commands as well
			throw new Exception("Only ethernet connections are supported by this updater!");
		}
	}
	
	public boolean forceVersionResync(UpdaterWizardPageData updData) throws Exception {
		
		// Refuses to run while a different data object is in use. The previous data is restored
		// afterwards.
		if (updaterData != null && updaterData != updData) {
			// there is already a different updater data object!
			// (user is probably running an update on this object already)
			logger.error("Cannot resync version: updater data is not valid (no match)");
			throw new Exception();
		}
		// replace
		UpdaterWizardPageData updaterDataBu = updaterData;
		updaterData = updData;
		boolean rc = false;
		try {
			rc = resyncVersionInfo();			
		} finally {
			releaseTelnetClient();
			releaseFTPClient();
			// The updater is left stopped after a forced resync, so it can be released.
			this.isStopped = true;
			// restore
			updaterData = updaterDataBu;
		}
		return rc;
	}
	
	protected void runDependantTasks(AbstractUpdateTask task) {
		
		logger.debug("Running dependant task '"+task.getName()+"'");
		
		UpdateDescription description = task.getUpdateDescription();
		
		List<String> taskNames = task.getDependantTasks();
		for (String name : taskNames) {
			AbstractUpdateTask depTask = description.getTaskWithName(name);
			// A missing task or a self-reference is logged and skipped. Dependencies run
			// depth-first, before the task's own actions.
			if (depTask == null || depTask == task) {
				logger.error(getUpdaterID() + ": Cannot find dependant task of '" + task.getName() + "' called '" + name +"'.");
			} else {
				runDependantTasks(depTask);	// run the dependant task's sub-tasks
			}
		}
		
		if (task instanceof ActionUpdateTask) {
			HashMap<String, Object> variables = new HashMap<String, Object>();
			try {
				variables.put("ftp.client", this.getFTPClient());
				variables.put("telnet.client", this.getTelnetClient());
			} catch (Exception e) {
				logger.error(getUpdaterID() + ": Failed to get reference to Telnet/FTP client.", e);
				// If either client cannot be obtained, none of this task's actions run.
				return;
			}
			
			ActionUpdateTask actionTask = (ActionUpdateTask)task;
			for (AbstractUpdateAction action : actionTask.getActions()) {
				try {
					
					Object retrievedObject = action.execute(variables);
					
					if (retrievedObject instanceof String) {						
						String retrievedAnswer = (String)retrievedObject;
						if (retrievedAnswer.length() > 0) {
							logger.debug("--- "+retrievedAnswer);
							// don't show xml in UI
							if (!retrievedAnswer.startsWith("<")) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										logPane.appendWarningMessage(retrievedAnswer);
									}
								});
							}
						}
					}					

				} catch (Exception e) {
					logger.error(getUpdaterID() + ": Failed to execute action: " + action.toString() +
							" -- " +
							e.getMessage(), e);
				}
			}
		}
	}
	
	protected void runResultTasks(UpdatePackage pkg, boolean onError) {
		UpdateDescription description = pkg.getUpdateDescription();
		String type = (onError) ? "onError" : "onSuccess";
		
		List<String> taskNames = null;
		if (onError) {
			taskNames = pkg.getOnErrorTasks();
		} else {
			taskNames = pkg.getOnSuccessTasks();
		}
		
		// just to prevent logging, do it now that we know there's some tasks
		if (taskNames.size() == 0)
			return;
		
		logger.info(getUpdaterID() + ": Executing " + type + " tasks ...");
		
		for (String name : taskNames) {
			AbstractUpdateTask depTask = description.getTaskWithName(name);
			if (depTask == null || depTask == pkg) {
				logger.error(getUpdaterID() + ": Cannot find the " + type + " task of package '" + pkg.getName() +  "' called '" + name +"'.");
			} else {
				runDependantTasks(depTask);	// run the dependant task's sub-tasks
			}
		}
		
		logger.info(getUpdaterID() + ": Executing " + type + " tasks ... done");
	}
	
	private boolean resyncVersionInfo() throws Exception {
		
		boolean isResynced = false;
		syncResult = SYNC_RESULT_UNKNOWN;
		FLMVersionResyncer resyncer = new FLMVersionResyncer(updaterData);
		// create a new connection just for resyncing the version info
		releaseFTPClient();
		resyncer.setFTPClient(getFTPClient());
		resyncer.setTelnetClient(getTelnetClient());
		resyncer.addObserver(new Observer() {
			public void update(Observable o,
							   final Object arg) {
				if (arg instanceof LogMessage) {
					LogMessage msg = (LogMessage)arg;
					if (msg.type.equals(LogMessage.Type.Normal)) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logPane.appendNormalMessage(msg.msg);
							}
						});						
					}
					else if (msg.type.equals(LogMessage.Type.Warning)) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logPane.appendWarningMessage(msg.msg);
							}
						});						
					}
					else if (msg.type.equals(LogMessage.Type.Error)) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logPane.appendErrorMessage(msg.msg);
							}
						});						
					}
					else {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logPane.appendNormalMessage(msg.msg);
							}
						});						
					}
				}
			}
		});						
		
		isResynced = resyncer.resync();
		if (isResynced)
			syncResult = SYNC_RESULT_OK;
		else
			syncResult = SYNC_RESULT_NOT_OK;
		return isResynced;
	}
	
	/**
	 * Uploads all enabled files for installation
	 * @param files - files to upload (if NULL then installer will uploads those defined in aUpdateData)
	 * @throws Exception - upload failed
	 */
	private void uploadFilesToInstall(FileToInstall... files) throws Exception {
				
		UpdateHandler handler = updaterData.getUpdatePackage().getUpdateHandler();
		
		// Connects first, so connection errors surface before any file is processed.
		getFTPClient();		// throws ConnectionException if we can't connect
		String ftpRemoteDir = handler.getFTPRemoteDir();
		// The remote directory always ends with a slash, because file names are appended to it.
		if (!ftpRemoteDir.endsWith("/")) {
			ftpRemoteDir = ftpRemoteDir + "/";
		}
		
		List<FileToInstall> filesToInstall = null;
		
		// The varargs array is null only when the method is called with an explicit null (bulk
		// mode); that uploads every listed file.
		if (files == null) {
			filesToInstall = new ArrayList<FileToInstall>(updaterData.getFilesToInstall());
			final String logMsg = "Uploading " + filesToInstall.size() + " file(s).";
			logger.debug(logMsg);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendNormalMessage(logMsg);
				}
			});
		}
		else {
			filesToInstall = new ArrayList<FileToInstall>();
			for (FileToInstall f : files) 
				filesToInstall.add(f);
		}
		
		String currentFile = null;
		
		try {		
			for (FileToInstall file : filesToInstall) {
				
				final AbstractBaseUpdateFile updateFile = file.getUpdateFile();
				
				// A cancel ends the uploads quietly. The caller checks isCancelRequested.
				if (this.isCancelRequested) {
					// not written to log window, because we send a user message about this
					// via another thread when cancellation was requested
					return;
				}
				
				// Files without an update file or not selected are skipped without counting
				// progress.
				if ( updateFile != null && file.isSelectedForInstall() ) {
					
					currentFile = updateFile.getName();
					if (currentFile == null)
						throw new Exception("Missing 'name' attribute for update file. Check description file '" +
										    updaterData.getUpdatePackage().getUpdateDescription().getFilename() + "'");
					
					final String logMessage = translationCore.translate("Uploading file %P% ...", new String[] { currentFile });
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressPanel.setInstallPhaseLabelText(logMessage);
							logPane.appendNormalMessage(logMessage);
						}
					});						
					logger.debug(logMessage);
					RelativePath rp = new RelativePath(updaterData.getUpdatePackage().getUpdateDescription().getPath());
					String filename = rp.makeAbsolute(currentFile);
					getFTPClient().uploadFile(new File(filename), ftpRemoteDir, true, this);
					incOverallProgress();
					Thread.sleep(250);	// pause for ui refresh
				}				
			}
		} catch (Exception e) {
			logger.error(getUpdaterID() + ": Failed to upload file " + currentFile + ". Error: " +e.getMessage());
			// Every failure is rethrown with the current file's name.
			throw new Exception("Failed to upload file '" + currentFile + "': " + e.getMessage());
		}
	}
	
	/**
	 * Sleeps in one-second steps and logs a countdown.
	 */
	private void doSleepWithCountDown(int sleepTimeMillis, String packageToCountDownFor) {
		
		if (sleepTimeMillis > 1000) {
			logger.debug("--- [" + packageToCountDownFor + "] Sleeping for " + (sleepTimeMillis / 1000) + " seconds" );
			
			// sleep in steps, and 'count down' the sleeptime (and provide some debug logging per step)
			int step = 1000;		// time to track (msec)
			// Only whole seconds are slept. Example: 2500 ms gives two one-second sleeps. Values
			// of 1000 ms or less do not sleep at all.
			int counter = sleepTimeMillis / step;	// counts how many  'step sec' (whole seconds only !!)
							
			for (int i = 0; i < counter; i++) {
				logger.debug("--- [" + packageToCountDownFor + "] timeout, counting down " + ((sleepTimeMillis - (i*step)) / 1000));
				try {
					// An interruption only shortens that one step; the countdown continues.
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					logger.debug("Error while sleeping");
				}
			}			
		}		
		logger.debug("--- [" + packageToCountDownFor + "] Waking up");
		
	}
			
	/**
	 * Handles a cancellation requested by the user: reports it and runs the
	 * cleanup script (if configured)
	 */
	private void handleCancelRequest() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(translationCore.translate("Installation was cancelled."));
				logPane.appendNormalMessage(translationCore.translate("*** INSTALLATION CANCELLED BY USER."), true);
			}
		});
		logger.info("*** INSTALLATION CANCELLED BY USER !!!!");
		try {
			runCleanupScript();
		} catch (final UpdateFailedException e) {
			// don't do anything, this method should not throw exceptions because it is
			// called from the thread that monitored the cancel command !
			SwingUtilities.invokeLater(new Runnable () {
				public void run() {
					logPane.appendErrorMessage("Error running clean-up script: " + e.getMessage());
				}
			});
			logger.error(getUpdaterID() +": Error running clean-up script: " + e.getMessage(), e);
		} catch (final Exception e) {
			// don't do anything, this method should not throw exceptions because it is
			// called from the thread that monitored the cancel command !
			SwingUtilities.invokeLater(new Runnable () {
				public void run() {
					logPane.appendErrorMessage("Error running clean-up script: " + e.getMessage());
				}
			});
			logger.error(getUpdaterID() +": Error running clean-up script: " + e.getMessage(), e);
		} finally {
			// Marked cancelled even if the cleanup script fails.
			isCancelled = true;
		}		
	}
	
	public void logData(final String data) {
		if (logPane != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendDebugMessage(data);
				}
			});
		}
	}
	
	public void receivedData(final String data) {
		if (data != null && data.length() > 0) {
			// Output containing a versioninfo tag is not fed to the update feedback parser.
			if (!data.contains("<versioninfo")) {
				try {
					// parse the received data
					
					logger.debug("Parsing received SSH data...");
					parser.parse(data);
				} catch (UpdateFailedException e) {
					// update was aborted by device/package, assume its already logged
					logger.error("SSH picked up an error spawned by the device: '"+e.getMessage()+"'");
					try {
						logger.error("Unregistering SSH listener");
						((SSHClientConnector)(Object)getTelnetClient().getConnector()).setSSHClientConnectorListener(null);
						logger.error("Setting error detected via SSH");
						setDetectedErrorViaSSH(e);
					} 

					catch (Exception e1) {
						logger.error("Error while parsing text.", e1);
					}
				}			
			}
		}
	}	
	
	
	
	/**
	 * Checks if a cleanup command is configured in the update handler and if so,
	 * sends the command to the device for execution
	 * @throws Exception
	 */
	private void runCleanupScript() throws Exception {
		
		UpdateHandler handler = updaterData.getUpdatePackage().getUpdateHandler();
		final String telnetCleanupCmd = handler.getCleanupCommand();
		// No cleanup command means nothing is run and no connection is opened.
		if (telnetCleanupCmd == null)
			// no custom cleanup command/script configured
			return;
		
		final String telnetRemoteDir = handler.getTelnetRemoteDir();

		// (re)open connection to device for running the cleanup script
		getTelnetClient();
		
		// run the cleanup script
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(translationCore.translate("Cleaning uploaded files ..."));
				progressPanel.getCurrentItemProgress().setIndeterminate(true);
				logPane.appendNormalMessage(translationCore.translate("Running cleanup script ..."));
			}
		});
		
		logger.debug("Executing cleanup script '"+telnetCleanupCmd+"' ...");
		
		// Commands run from the telnet remote directory.
		String s = getTelnetClient().executeCommand("cd " + telnetRemoteDir);			 
		s = getTelnetClient().executeCommand(telnetCleanupCmd);
		logger.debug(getUpdaterID() + ": Output of cleanup script:\n---Cleanup---\n" + s +
				"\n---End---\n");
		logger.info(getUpdaterID() + ": Executed cleanup script '" + telnetCleanupCmd + "',");
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(translationCore.translate("All files cleaned up."));
			}
		});
	}
	
	/**
	 * Runs the install-before/after commands for the files
	 * @param preInstall - if <code>true</code> then the install-before commands will be used, 
	 *                     the end install-after commands otherwise
	 * @param files -  files to run script for ( if NULL then installer will run script for these defined in aUpdateData )
	 */
	private void runPreOrPostInstallCommands(boolean preInstall,
											 FileToInstall... files) {
		
		String type = translationCore.translate("post-install");
		if (preInstall) {
			type = translationCore.translate("pre-install");
		}
		if (updaterData == null) {
			logger.error("updaterData is lost ! Cannot perform install commands.", new Exception("===DEBUG STACKTRACE==="));
			return;
		}
		
		List<FileToInstall> filesToRunScriptFor = null;
		
		// Null means run for every listed file, as in bulk mode.
		if (files == null) {
			filesToRunScriptFor = new ArrayList<FileToInstall>(updaterData.getFilesToInstall());
		} else {
			filesToRunScriptFor = new ArrayList<FileToInstall>(files.length);
			for (FileToInstall f : files)
				filesToRunScriptFor.add(f);
		}
		
		for (FileToInstall file : filesToRunScriptFor) {
			
			final AbstractBaseUpdateFile uf = file.getUpdateFile();
			if (uf != null) {
				final String cmd = preInstall ? uf.getPreInstallCommand() : uf.getPostInstallCommand();
				if (cmd != null) {
					final String typeLabel = type;
					try {
						logger.debug(getUpdaterID() + ": Executing " + type + " install cmd for file '" +
								uf.getName() + "': [" + cmd +"] ...");
						
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logPane.appendNormalMessage(
									translationCore.translate("Executing %P% command for update file %P% ...",
															  new String[] { typeLabel, uf.getName() }));
							}
						});
						
						String output = getTelnetClient().executeCommand(cmd);
						logger.debug(getUpdaterID() + ": Command output: [" + output + "]");
						logger.info(getUpdaterID() + ": Executed " + type + " scripts for file '" +	uf.getName() + "'");
					} catch (Exception e) {
						logger.error(getUpdaterID() + ": Failed to execute " + type + " script for file '" +
									 uf.getName() + "': " + e.getMessage(), e);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								logPane.appendErrorMessage("Failed to execute " + typeLabel + " command:");
								logPane.appendErrorMessage("\tUpdate file : " + uf.getName());
								logPane.appendErrorMessage("\tCommand     : '" + cmd + "'");
								logPane.appendErrorMessage("\tError       : " + e.getMessage());						
							}
						});
					}
				}
			}
		}
	}
			
	/**
	 * called when a install step of the update has been started
	 * @param filename
	 */
	private void handleFileInstallStarted(final String filename) {
		int timeout = updaterData.getUpdatePackage().getTimeout(filename);

		// A package without its own timeout (0 or negative) falls back to the telnet timeout
		// recorded when the connection was made.
		if (timeout <= 0)	// use default value set in code
			timeout = defaultTelnetTimeout;
		// in case of updating - check for new timeout value
		try {
			getTelnetClient().setTimeout(timeout);
		} catch (Exception e1) {
			logger.error("Could not set timeOut.");
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(true);
				String msg = translationCore.translate("Installing package %P% ...", new String[] { filename });
				logPane.appendNormalMessage(msg);
				progressPanel.setInstallPhaseLabelText(msg);
				updateFileToInstallStatus(filename, FileToInstall.InstallStatus.Installing);
			}
		});
		pkgUpdateLogMsgs = new ArrayList<Element>();
		logger.info(getUpdaterID() + "Installation of packet '" + filename + "' STARTED");
		currentPackageInstallStart = System.currentTimeMillis();
		// The package timeout is in seconds and the deadline in epoch milliseconds. Example: 120 s
		// started at T gives T + 120000.
		currentPackageInstallTimeout = currentPackageInstallStart + (timeout * 1000);
		Date packageTimeout = new Date(currentPackageInstallTimeout);
		logger.debug(getUpdaterID() + ":  * timeout = " + timeout + " seconds");
		logger.debug(getUpdaterID() + ":  * install started at " + formatter.format(new Date(System.currentTimeMillis())));
		logger.debug(getUpdaterID() + ":  * install should end by " + formatter.format(packageTimeout));
	}
	
	private void handleFileInstallDone(final String filename, int errorCode) throws UpdateFailedException {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(false);
				incOverallProgress();
			}
		});
		// Device error codes: 0 = OK, 1 = warning (still counted as installed), greater than 1 =
		// failure, which aborts the update. Negative codes are only logged.
		if (errorCode == 0) {
			// 0=OK
			logger.info(getUpdaterID() + ": Installation of package '" + filename + "' ended without errors (errorcode " + errorCode + ")");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText(
							translationCore.translate("Packet %P% was installed successfully.", new String[] { filename }));
					updateFileToInstallStatus(filename, FileToInstall.InstallStatus.Install_OK);
				}
			});			
		} else if (errorCode == 1) {
			// 1=WARNING
			logger.info(getUpdaterID() + ": Installation of package '" + filename + "' ended with warnings (errorcode " + errorCode + ")");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendWarningMessage("Installation of " + filename + " done with non-fatal errors (code=" +
							errorCode + ")");
					progressPanel.setInstallPhaseLabelText(
							translationCore.translate("Installation of packet %P% ended with warnings.", new String[] { filename }));
					updateFileToInstallStatus(filename, FileToInstall.InstallStatus.Install_OK);
				}
			});			
		} else if (errorCode > 1) {
			// 2=ERROR
			logger.error(getUpdaterID() + ": Installation of package '" + filename + "' FAILED! Update process will be terminated.");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendErrorMessage("Installation of " + filename + " failed with errorcode: " + errorCode);
					logPane.appendErrorMessage("Update will be terminated.");
					progressPanel.setInstallPhaseLabelText(
							translationCore.translate("Installation of package %P% failed.", new String[] { filename }));
					updateFileToInstallStatus(filename, FileToInstall.InstallStatus.Install_Failed);
				}
			});			
			// The log messages collected for this package since its start tag are passed along
			// with the failure.
			throw new UpdateFailedException(filename, pkgUpdateLogMsgs);
		} else {
			logger.info(getUpdaterID() + ": Installation of package '" + filename + "' ended with unknown errorcode: " + errorCode);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendErrorMessage("Installation of " + filename + " ended with unknown errorcode: " + errorCode);
				}
			});			
		}
	}
	
	/**
	 * Sets the status of the packet (if it is a file to install)
	 * @param packageName - name of the 'destination' file
	 * @param installStatus
	 */
	private void updateFileToInstallStatus(String packageName, FileToInstall.InstallStatus installStatus) {
		try {
			// The package name reported by the device is reduced to its module name to find the
			// matching file. A miss is only logged.
			HashMap<String, String> parts = TarZippedUpdateFile.parseFilename(packageName);
			String filename = parts.get("modulename");
			// tries to find the matching file to install
			boolean fileIsFound = false;
			for (FileToInstall f : updaterData.getFilesToInstall()) {	// update list for GUI in case it is present !!!
				if (f.getFilename().equals(filename)) {
					f.setInstallStatus(installStatus);
					logger.debug(getUpdaterID() + ": Install status of '" + filename + "' set to " + installStatus.toString());
					// This is called from Runnables on the event thread, so the panel is updated
					// there.
					progressPanel.fireFileToInstallChanged(f);
					fileIsFound = true;
					break;
				}
			}
			if (!fileIsFound) {
				throw new Exception("no file-to-install found with that name");
			}
		} catch (Exception e) {
			logger.error(getUpdaterID() + ": Could set status of packagename '" + packageName + "': " + e.getMessage());
		}
	}
	
	/**
	 * Increments the overall progress
	 */
	private void incOverallProgress() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JProgressBar pr = progressPanel.getOverallProgress();
				pr.setValue(pr.getValue() + 1);
				for (FLMBasedUpdaterListener l : listeners) {
					l.onDeviceUpdateProgress(device, null, pr.getValue(), pr.getMaximum());
				}				
				DeviceUpdateManager.onDeviceUpdateProgress(device, null, pr.getValue());
			}
		});
	}
	
	/**
	 * Gets a FTP client connected with the device
	 * @return reference to the FTPClientConnector created for the device connection, or <code>null</code> if it wasn't created
	 * @throws Exception - if the connection failed
	 */
	private FTPClientConnector getFTPClient() throws Exception {	
		CommunicationDataObject commDao = device.getCommunicationDAO();
		if (!commDao.isEthernetComm())
			throw new ConnectionException("No ethernet connection");
		if (commDao.getEthernetAddress() == null)
			throw new ConnectionException("No ethernet address");
		
		// The client object is created once and reconnected here if it was disconnected.
		if (ftpClient == null) {
			ftpClient = new FTPClientConnector(true);
		}
		
		synchronized(ftpClient) {
			if (!ftpClient.isConnected()) {
				if (progressPanel != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressPanel.getCurrentItemProgress().setIndeterminate(true);
							progressPanel.setInstallPhaseLabelText(translationCore.translate("Preparing connection for upload ..."));
						}
					});
				}
				
				UpdateHandler handler = updaterData.getUpdatePackage().getUpdateHandler();
				String ftpLogin = updaterData.getProperty("ftp.account");
				ConnectionAccountDataObject ftpAcc = commDao.getAccountFor(ftpLogin);
				if (ftpAcc == null) {
					ftpAcc = new ConnectionAccountDataObject("upgrade", "eZPAupl5sE8=");
				}				
				try {
					ftpClient.setDataTimeout(handler.getTelnetTimeOut() * 1000);
					// It connects only when an ftp.account is configured. FTP always uses port 21.
					if (ftpLogin != null && ftpLogin.length() > 0)
						ftpClient.connect(commDao.getEthernetAddress(), 21, ftpLogin, ftpAcc.getPassword());	// for now FTP is always on port 21
				} catch (Exception e) {
					logger.error(getUpdaterID() + ": Failed to make a FTP connection with device: " + e.getMessage(), e);
					throw new Exception("Failed to connect to FTP server at '" + commDao.getEthernetAddress() + "': " + e.getMessage(), e);
				} finally {
					if (progressPanel != null)
						progressPanel.getCurrentItemProgress().setIndeterminate(false);
				}
			}			
		}
		return ftpClient;
	}
	
	/**
	 * Disconnect errors are ignored. The reference is always cleared.
	 */
	private void releaseFTPClient() {
		if (ftpClient != null) {
			try {
				ftpClient.disconnect();
			} catch(Exception e){}
			ftpClient = null;
		}
	}
	
	/**
	 * Gets a Telnet client connected with the device
	 * @return reference to the TelnetClient created for the device connection
	 * @throws Exception - if the connection failed
	 */
	TelnetClient getTelnetClient() throws Exception {
		if (telnetClient != null && telnetClient.isConnected()) {
			logger.debug("TelnetClient is OK, returning");
		} else if (telnetClient == null || (!telnetClient.isConnected())) {	

			// The feedback parser is created once and reused across reconnects.
			if (parser == null)
				parser = new UpdateFeedbackParser(this);
			CommunicationDataObject commDAO = device.getCommunicationDAO();
			if (commDAO != null && commDAO.isEthernetComm()) {
				if (progressPanel != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressPanel.getCurrentItemProgress().setIndeterminate(true);
							progressPanel.setInstallPhaseLabelText(translationCore.translate("Connecting to %P% ...", new String[]{ device.getName() }));
						}
					});
				}
				try {
					telnetClient = createTelnetClient();
					String updateUser = updaterData.getProperty("update.account");
					if (updateUser != null) {
						ConnectionAccountDataObject updateAcc = commDAO.getAccountFor(updateUser);
						telnetClient.switchUser(updateAcc);
					} 
					// Recorded at every (re)connect and used when a package has no timeout of its
					// own.
					defaultTelnetTimeout = telnetClient.getTimeout();

				} catch (Exception e) {
					logger.error("Telnet login failed (server: " + commDAO.getEthernetAddress() + ")", e);
					if (telnetClient != null && telnetClient.isConnected())
						telnetClient.disconnect();
					throw new Exception("Failed to make Telnet connection with " + commDAO.getEthernetAddress() + ": " + e.getMessage());
				} finally {
					if (progressPanel != null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								progressPanel.getCurrentItemProgress().setIndeterminate(false);
							}
						});
					}
				}
			} else {
				// error: ethernet connection not found
				// TODO support serial commands as well
				throw new Exception("Only ethernet connections are supported by this updater!");
			}
		}
		return telnetClient;
	}
	
	public TelnetClient createTelnetClient() throws Exception {
		
		CommunicationDataObject commDAO = device.getCommunicationDAO();
		if (commDAO != null && commDAO.isEthernetComm()) {
			String telnetLogin = updaterData.getProperty("telnet.account");
			// telnet.account is mandatory. An empty value connects without an account.
			if (telnetLogin == null) {
				logger.error("Property 'telnet.account' is missing from updaterData.properties.",
					new Exception("No telnet account set"));
				throw new Exception("No telnet account set.");
			}
			boolean useSSH = false;
			String s = updaterData.getProperty("telnet.use.ssh");
			if (s == null) {
				logger.debug("data is null, using default NO SSH");
			} else {
				useSSH = Boolean.parseBoolean(s);
				logger.debug("createTelnetClient() -> use SSH = " + useSSH);
			}
			
			/**
			 * if SSH was not set in the telnet account AND the device
			 * is an events projector that uses SSH then we force the use of SSH
			 */
			if (!useSSH) {
				if(FLMCommonUtil.isEventsProjectorThatUsesSSH(device)) {
					useSSH = true;		
				}
			}

			TelnetClient telnetClient = new TelnetClient(useSSH);
			try {
				if (telnetLogin == null || telnetLogin.length() <= 0) {
					telnetClient.connect(commDAO.getEthernetAddress());
					logger.debug(getUpdaterID() + ": Connected to " + commDAO.getEthernetAddress());
				} else {
					ConnectionAccountDataObject telnetAccount = commDAO.getAccountFor(telnetLogin);
					if (telnetAccount == null)
						logger.warning(getUpdaterID() + ": Could not find connection account for telnet login '" + telnetLogin + "'");
					if (useSSH) {
						// over SSH the 'upgrade' account is replaced by 'root'
						if (telnetAccount.getUser().equalsIgnoreCase("upgrade")) {
							logger.debug("using SSH, changing UPGRADE to ROOT");
							telnetAccount = commDAO.getAccountFor("root");
						}
						// SSH connects on port 22, telnet on port 23.
						telnetClient.connect(commDAO.getEthernetAddress(), 22, telnetAccount);
					}
					else {
						telnetClient.connect(commDAO.getEthernetAddress(), 23, telnetAccount);
					}
					logger.debug(getUpdaterID() + ": Connected to " + commDAO.getEthernetAddress() + ", as " + telnetLogin);
				}
			} catch (Exception e) {
				throw e;
			}
			return telnetClient;
		} else {
			// error: ethernet connection not found
			// TODO support serial commands as well
			throw new Exception("Only ethernet connections are supported by this updater!");
		}
	}
	
	private void releaseTelnetClient() {
		// A disconnected client is left as it is, and the reference stays set.
		if (telnetClient != null && telnetClient.isConnected()) {
			try {
				telnetClient.disconnect();
				telnetClient = null;
			} catch (Exception e) {
				logger.error("Could not release telnet client.");	// if not fatal.. no need to notify
			}
		}
	}
	
	/**
	 * Shuts down the device and waits for a 'restart' 
	 * @return
	 * @throws Exception
	 */
	private boolean handleRebootRequest() throws UpdateFailedException, Exception {
		boolean deviceRebooted = false;
		
		final String msg = translationCore.translate("The installation of '%P%' requires the device to be rebooted. Please shutdown and restart the device and press 'OK' when the device is restarted.",
													 new String[] { device.getName() });
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(translationCore.translate("A device reboot has been requested."));
			}
		});
		// Connections are dropped before the reboot, so the next getter call reconnects to the
		// rebooted device.
		releaseFTPClient();
		releaseTelnetClient();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logPane.appendNormalMessage(msg);
			}
		});
		
		// show dialog that asks the user if the device has been shutdown and restarted
		final MessageDialog dlg1 = MessageDialog.createInfoDialog(msg, progressPanel.getParentDialog());
		// The dialog is modal, so the reconnect wait starts only after the user confirms the
		// restart.
		dlg1.setModal(true);
		dlg1.setVisible(true);
		
		// Loops until the wait thread sees the device back, or until the user declines to wait
		// longer.
		while (!deviceRebooted) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText(translationCore.translate("Waiting for the device to reboot ..."));
				}
			});
			
			DeviceRebootWaitThread waitThread = new DeviceRebootWaitThread(this);
			waitThread.setProgressBar(progressPanel.getCurrentItemProgress());
			waitThread.start();
			do {				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					logger.debug("Error while waiting...");
				}
			} while (waitThread.isRunning());
			if (waitThread.isRebootOK()) {
				final String restoredMsg = translationCore.translate("Device rebooted, connection restored.");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendNormalMessage(restoredMsg);
						progressPanel.setInstallPhaseLabelText(restoredMsg);
					}
				});
				deviceRebooted = true;
			} else {
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendErrorMessage(translationCore.translate("Device not rebooted in time."));
						progressPanel.setInstallPhaseLabelText(translationCore.translate("Could not restore connection in time."));
					}
				});
				final String retryMsg = translationCore.translate("Could not restore connection with device. Wait some more?");
				final MessageDialog dlg2 = MessageDialog.createConfirmDialog(retryMsg, progressPanel.getParentDialog());
				dlg2.setVisible(true);
				if (dlg2.isNoPressed()) {
					break;
				}
			}
		}
		return deviceRebooted;
	}
	
	/**
	 * Shuts down the device and waits for a 'restart' 
	 * @return
	 * @throws Exception
	 */
	private boolean handleRestartRequest() throws UpdateFailedException, Exception {
		
		final String msg = "The projector '" + device.getName() + "' will restart, please wait...";
		boolean deviceRestarted = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText("A device restart has been requested.");
			}
		});
		releaseFTPClient();
		releaseTelnetClient();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logPane.appendNormalMessage(msg);
			}
		});
		// show dialog that informs the user that the device will restart
		final MessageDialog dlg1 = MessageDialog.createInfoDialog(msg, progressPanel.getParentDialog());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg1.setVisible(true);
			}
		});
		// wait while the device restarts and log the process
		final String msgWaitOnReboot = "Waiting for device reboot";
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(msgWaitOnReboot);
				logPane.appendNormalMessage(msgWaitOnReboot, true);
			}
		});
		int maxSteps = 40;
		int i = 0;
		final int maxStepsValue = maxSteps;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(false);
				progressPanel.getCurrentItemProgress().setMinimum(0);
				progressPanel.getCurrentItemProgress().setMaximum(maxStepsValue);
			}
		});
		// Runs maxSteps + 1 one-second steps (0..40), about 41 s, before the connection is
		// checked.
		while (i < (maxSteps+1)) {
			final int stepIndex = i;
			final int stepLimit = maxSteps;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.getCurrentItemProgress().setValue(stepIndex);
				}
			});
			Thread.sleep(1000);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText("Waiting for the device to reboot " + stepIndex + "/" + stepLimit + " ...");
				}
			});
			i++;
			// The info dialog is closed by itself after five seconds, so the wait needs no user
			// action.
			if (i == 5 && dlg1 != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg1.dispose();
					}
				});
			}
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(true);
			}
		});
		// Repeats the reconnect wait until it succeeds or the user answers No. After No the method
		// still waits for the app and resyncs.
		while (!deviceRestarted) {
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText("Waiting for the device to reboot, checking connection...");
				}
			});			
			
			DeviceRebootWaitThread waitThread = new DeviceRebootWaitThread(this);
			waitThread.setProgressBar(progressPanel.getCurrentItemProgress());
			waitThread.start();
			do {				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					logger.debug("Error while waiting...");
				}
			} while (waitThread.isRunning());
			
			if (waitThread.isRebootOK()) {
				final String restoredMsg = "Device rebooted, connection restored.";
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendNormalMessage(restoredMsg);
						progressPanel.setInstallPhaseLabelText(restoredMsg);
					}
				});
				deviceRestarted = true;
			} else {
				// try again
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendErrorMessage(translationCore.translate("Device not rebooted in time."));
						progressPanel.setInstallPhaseLabelText(translationCore.translate("Could not restore connection in time."));
					}
				});
				final String retryMsg = translationCore.translate("Could not restore connection with device. Wait some more?");
				final MessageDialog dlg2 = MessageDialog.createConfirmDialog(retryMsg, progressPanel.getParentDialog());
				dlg2.setVisible(true);
				if (dlg2.isNoPressed()) {
					break;
				}
			}
		}
		// wait while the device (app) starts and log the process
		maxSteps = 35;
		i = 0;
		final int stepLimit = maxSteps;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(false);
				progressPanel.getCurrentItemProgress().setMinimum(0);
				progressPanel.getCurrentItemProgress().setMaximum(stepLimit);
			}
		});
		// A fixed 36-step (0..35) wait for the device application to start before the resync.
		while (i < (maxSteps+1)) {
			final int stepIndex = i;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.getCurrentItemProgress().setValue(stepIndex);
				}
			});
			Thread.sleep(1000);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText("Waiting for the device to start " + stepIndex + "/" + stepLimit + " ...");
				}
			});
			i++;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(true);
			}
		});
		// try to sync, so that HW version info is correct next time around (e.g. for greying out files to update)
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logPane.appendNormalMessage(translationCore.translate("Resync version information ..."));
			}
		});
		
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText(translationCore.translate("Resynchronizing version information ..."));
				}
			});
			resyncVersionInfo();
			String syncMsg = "NA";
			if (syncResult == SYNC_RESULT_OK) {
				syncMsg = "Sync is OK";
			} else if (syncResult == SYNC_RESULT_NOT_OK) {
				syncMsg  = "Sync is NOT OK";
			}
			final String finalSyncMsg = syncMsg;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressPanel.setInstallPhaseLabelText(finalSyncMsg);
					logPane.appendNormalMessage(finalSyncMsg, true);
				}
			});
		} catch (Exception e) {
			logger.error(getUpdaterID() + ": Resync of version info failed: " + e.getMessage(), e);
		}
		return deviceRestarted;
	}
	
	/**
	 * Proceeds to wait for the device to reboot and reconnect
	 */
	private boolean handleRebootsWhenDone() throws UpdateFailedException, Exception {
		
		boolean rebootOK = false;
		String params = getRebootWhenDoneParams();
		if (params == null)
			throw new Exception("Control command 'reboots when done' without parameters!");
		// parse the parameters
		StringTokenizer st = new StringTokenizer(params, ",");
		int waitTime = 0;
		String resultFile = null;
		while (st.hasMoreTokens()) {
			String p = st.nextToken();
			int pos = p.indexOf("=");
			if (pos == -1) {
				throw new Exception("error in parameter: cannot find '=' in '" + p + "'");
			}
			String key = p.substring(0, pos);
			String val = p.substring(pos + 1);
			if ("wait".equals(key)) {
				waitTime = Integer.parseInt(val);
			} else if ("resultfile".equals(key)) {
				resultFile = val;
			}
		}
		// A missing or zero wait is rejected, because the wait thread needs a positive window.
		if (waitTime == 0)
			throw new Exception("No valid wait time.");
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logPane.appendNormalMessage(translationCore.translate("Device will reboot now. Waiting to reconnect to device ..."));
			}
		});
		
		releaseFTPClient();
		releaseTelnetClient();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(translationCore.translate("Device is rebooting. Waiting for reconnection ..."));
			}
		});
		
		DeviceRebootWaitThread waitThread = new DeviceRebootWaitThread(this);
		waitThread.setProgressBar(progressPanel.getCurrentItemProgress());
		// The wait is given in seconds and the thread expects milliseconds. Example: 120 gives
		// 120000.
		waitThread.setWaitTime(waitTime * 1000);
		waitThread.start();
		do {				
			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
		} while (waitThread.isRunning());
		
		if (waitThread.isRebootOK()) {
			final String msg = translationCore.translate("Device rebooted, connection restored.");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendNormalMessage(msg);
					progressPanel.setInstallPhaseLabelText(msg);
				}
			});
			
			if (resultFile != null) {
				try {
					TelnetClient telnet = getTelnetClient();
					String contents = telnet.catFile(resultFile);
					logger.debug(getUpdaterID() + ": Output of result file '" + resultFile + "':\n" + contents + "\n");
					if (contents != null) {
						try {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									logPane.appendNormalMessage(translationCore.translate("Checking reboot result ..."));
								}
							});
							DeviceRebootLog rebootLog = new DeviceRebootLog(contents, logPane);
							// The result is read like install error codes: 0 or 1 means OK, 2 or
							// more means failure.
							if (rebootLog.getRebootResult() > 1) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										// 2+ = ERROR
										String msg = translationCore.translate("INSTALLATION AFTER REBOOT FAILED!");
										progressPanel.setInstallPhaseLabelText(msg);
										logPane.appendErrorMessage(msg);
									}
								});								
							} else {
								// OK or warning
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										String msg = translationCore.translate("Installation after reboot has been completed.");
										progressPanel.setInstallPhaseLabelText(msg);
										logPane.appendNormalMessage(msg);
									}
								});											
								rebootOK = true;
							}
						} catch (final UpdateFailedException e) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									logPane.appendErrorMessage(translationCore.translate("Installation failed: " + e.getMessage()));
									String msg = translationCore.translate("INSTALLATION AFTER REBOOT FAILED!");
									progressPanel.setInstallPhaseLabelText(msg);
									logPane.appendErrorMessage(msg);
								}							
							});							
						}
					}
				} catch (FileNotFoundException e) {
					logger.error(getUpdaterID() + ": Reboots-when-done: resultfile '" + resultFile + "' not found!");
					// assume reboot is OK...
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							logPane.appendErrorMessage(translationCore.translate("Could not check result of reboot: log file is missing."));	
						}
					});
					// A missing result file is reported, but the reboot still counts as
					// successful.
					rebootOK = true;
				} catch (Exception e) {
					logger.error(getUpdaterID() + ": Reboots-when-done: could not read resultfile: " + e.getMessage(), e);
					// assume reboot is OK...
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							logPane.appendErrorMessage(translationCore.translate("Could not check result of reboot"));
						}						
					});
					rebootOK = true;
				}
			} else {
				// Without a result file, reconnecting is the only success check.
				rebootOK = true;	// assume the update is OK if resultFile is NULL
			}
			
		} else {
			final int finalWaitTime = waitTime;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logPane.appendErrorMessage(translationCore.translate("Device not rebooted in time (%P% sec).", new String[] { finalWaitTime+"" } ));
					progressPanel.setInstallPhaseLabelText(translationCore.translate("Could not restore connection after reboot!"));
				}
			});
		}
		
		return rebootOK;
	}
	
	public void fileTransferDone(String remoteFilename, Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setValue(100);
			}
		});
		if (e == null) {
			logger.debug(getUpdaterID() + ": Upload of '" + remoteFilename + "' completed in " + ftpUploadTC.elapsedFormatted());
		}
	}
	
	public void fileTransferProgress(String remoteFilename,
									 long currentFilePos,
									 final long fileLength) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Upload progress in percent. Example: 512000 of 2048000 bytes gives 25. The
				// multiplication is done in long, so large files do not overflow before the
				// division.
				int pct = (int)((currentFilePos * 100) / fileLength);
				progressPanel.getCurrentItemProgress().setValue(pct);
			}
		});
	}
	
	public void fileTransferStarted(String remoteFilename, long fileLength) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setMinimum(0);
				// The per-file bar is reset to 0..100 for every upload, because
				// fileTransferProgress reports percentages.
				progressPanel.getCurrentItemProgress().setMaximum(100);
			}
		});
		// Started here and read in fileTransferDone to log the upload duration.
		ftpUploadTC = new TimeCheck();
		logger.debug(getUpdaterID() + ": Started upload of '" + remoteFilename + " ...");
	}
	
	/**
	
	<!ELEMENT updatestatustag EMPTY>
	<!ATTLIST updatestatustag pkgname CDATA #REQUIRED 	<<- name of the package
							  phase (checksum|unpack) #REQUIRED
							  status (start|stop) #REQUIRED
		                      error CDATA #IMPLIED>	<<- error code (optional - set when the process ends)
	 * @throws UpdateFailedException 
	 
	 */
	public void handleUpdateStatus(Element el) throws UpdateFailedException {
		String status = el.getAttribute("status");
		if (status != null) {
			String pkgName = el.getAttribute("pkgname");
			// A status without a package name is still handled, under the name "(unknown)".
			if (pkgName == null) 
				pkgName = "(unknown)";
			if (status.equalsIgnoreCase("start")) {
				handleFileInstallStarted(pkgName);
			} else if (status.equalsIgnoreCase("stop")) {
				String errorCode = el.getAttribute("error");
				if (errorCode == null || errorCode.length() == 0)
					errorCode = "0";
				// A missing (null or empty) error attribute is treated as 0 (success).
				int err = Integer.parseInt(errorCode);
				handleFileInstallDone(pkgName, err);
			}
		}
	}
	
	/*
	   <!ELEMENT logtag (#PCDATA)>
	   <!ATTLIST logtag cat (log) #REQUIRED	 
			            level (info|error|warning) "info">
	 */
	public void handleLogMessage(Element el) {
		String category = el.getAttribute("cat");
		if ("log".equalsIgnoreCase(category)) {
			final String level = el.getAttribute("level");
			final String info = UpdateFeedbackParser.extractChildsAsStrings(el);
			// Empty log elements are skipped before any logging or collecting.
			if (info == null || info.length() == 0) {	// skip empty messages
				return;
			}			
			if (level.equalsIgnoreCase("info")) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendNormalMessage(info);
					}				
				});				
				logger.info(getUpdaterID() + ": Log message: '" + info + "'");
			} else if (level.equalsIgnoreCase("error")) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendErrorMessage(info);
					}				
				});				
				logger.error(getUpdaterID() + ": Log message: '" + info + "'");
			} else {
				// unknown log level ?
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						logPane.appendDebugMessage("(unknown level:" + level + "): " + info );
					}				
				});				
				logger.debug(getUpdaterID() + ": Log message: '" + info + "'");
			}
			// Only messages after a package start tag are collected. Before the first start the
			// list is null.
			if (pkgUpdateLogMsgs != null) {
				pkgUpdateLogMsgs.add(el);
			}
		}
	}
	
	/*
	   <!ELEMENT progtag EMPTY>
	   <!ATTLIST progtag cat (progress) #REQUIRED
	                     min CDATA #IMPLIED
	                     max CDATA #IMPLIED
	   					 pos CDATA #IMPLIED
	   					 phase CDATA #IMPLIED><br>
	   <br>
	   Use 'min' and 'max' to declare the progress range, 'pos' to display the progress.<br>
	   For an 'indeterminate' progress bar, use "indeterminate" for max.
	 */
	public void handleProgressUpdate(Element el) {
		String category = el.getAttribute("cat");
		if ("progress".equalsIgnoreCase(category)) {
			final String min = el.getAttribute("min");
			final String max = el.getAttribute("max");
			final String pos = el.getAttribute("pos");
			final String phase = el.getAttribute("phase");
			// The range is (re)initialised only when both min and max are present. A message with
			// only pos reuses the previous range.
			if (min != null && min.length() > 0 && max != null && max.length() > 0) {
				try {
					// initialize progress
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progressPanel.getCurrentItemProgress().setIndeterminate(false);
						}
					});

					if ("indeterminate".equalsIgnoreCase(max)) {
						// An "indeterminate" max resets the scale to 0, so later positions are
						// dropped until a numeric range arrives.
						currentProgressMax = 0;
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								progressPanel.getCurrentItemProgress().setIndeterminate(true);								
							}
						});							
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								progressPanel.getCurrentItemProgress().setMinimum(Integer.parseInt(min));								
							}
						});						
						currentProgressMax = Long.parseLong(max);
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The bar runs 0..100 percent whatever max the package declares.
								// The real max is kept in currentProgressMax for scaling.
								progressPanel.getCurrentItemProgress().setMaximum(100);
							}
						});						
					}
				} catch (Exception e) {
					logger.error(getUpdaterID() + ": Invalid progress init: " + min + "," + max + "," + pos + " is not a numeric value");
				}
			}
			// A currentProgressMax of 0 means indeterminate or not initialised. Positions are then
			// ignored, which also prevents a division by zero.
			if (pos != null && currentProgressMax > 0) {
				try {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							long lPos = Long.parseLong(pos);
							// Position is scaled to a percentage of the declared max, because the
							// bar's maximum is fixed at 100. Example: pos 250 with max 1000 gives
							// 25. The value is read when the Runnable runs, so it may reflect a
							// later progress init.
							int pct = (int)((lPos * 100) / currentProgressMax);
							progressPanel.getCurrentItemProgress().setValue(pct);
						}
					});					
				} catch (Exception e) {
					logger.error(getUpdaterID() + ": Invalid progress position: " + pos + " is not a numeric value");
				}
			}
			if (phase != null && phase.length() > 0) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						progressPanel.setInstallPhaseLabelText(phase);
					}
				});
			}
		}
	}
	
	/**
	 * Handles a control command received from the device
	 * @param el
	 */
	public void handleControlCmd(Element el) {
		String category = el.getAttribute("cat");
		if (category.equalsIgnoreCase("control")) {
			String setting = el.getAttribute("setting");
			if (setting != null) {
				String value = el.getAttribute("value");
				// The map only exists while an install script is running. See runInstallScript.
				Assert.assertTrue((installControlCommands != null), "control commands map is null!!!");
				installControlCommands.put(setting, value);
				logger.info(getUpdaterID() + ": Control command registered: '" + setting + "'='" + value +"'");
			}
		}
	}
	
	/*  <!ELEMENT popuptag ANY>
		<!ATTLIST popuptag cat (popup) #REQUIRED
		               id (string) #REQUIRED
		               title CDATA #REQUIRED
		               icon (question|warning) #REQUIRED
		               filemask CDATA #IMPLIED
		               confirmexit (yes|no) #IMPLIED><br>
		<br>
		The required PopupMessage part..<br>
		<!ELEMENT saysometag (#PCDATA)>
		<!ATTLIST saysometag priority (high) #IMPLIED>
		<P><br>
		<br>
		And the optional set of buttons<br>
		<!ELEMENT buttonstag EMPTY> <br>
		<!ATTLIST buttonstag items CDATA #REQUIRED> <br>
		(Warning. items is a semicolon-separated list) <br>
		<br>
		Followed by the optional set of input buttons<br>
		<!ELEMENT inputtag EMPTY> <br>
		<!ATTLIST inputtag items CDATA #REQUIRED> <br>
		(Warning. items is a semicolon-separated list) <br>
	*/
	public void handlePopupRequest(Element el) {
		try {
			UpdatePopupDialog dlg = new UpdatePopupDialog(el, true);
			dlg.setVisible(true);
			StringBuilder sb = new StringBuilder();
			sb.append(dlg.getPressedButtonValue());
			Map<String, String> inputValues = dlg.getInputFieldValues();
			// The reply is the pressed button followed by ;key="value" for each input. Example:
			// OK;path="/x".
			for (Map.Entry<String, String> entry : inputValues.entrySet()) {
				sb.append(";");
				sb.append(entry.getKey());
				sb.append("=\"");
				sb.append(entry.getValue());
				sb.append("\"");
			}
			// The answer goes back through the same session the installer is reading from.
			getTelnetClient().send(sb.toString());
			logger.debug(getUpdaterID() + ": Sent user's response to Telnet session. Response=[" + sb + "]");
		} catch (Exception e) {
			logger.error(getUpdaterID() + ": Failed to create popup dialog: " + e.getMessage());
		}
	}
	
	UpdaterWizardPageData getUpdaterData() {
		return this.updaterData;
	}
	
	LogPane getLogPane() {
		return this.logPane;
	}
	
	UpdateProgressPanel getProgressPanel() {
		return this.progressPanel;
	}


	@Override
	public boolean didDetectErrorsViaSSH() {
		return didDetectedErrorViaSSH;
	}
	
	/**
	 * Set from the SSH listener thread when the device reports a failure.
	 */
	private void setDetectedErrorViaSSH(UpdateFailedException error) {
		didDetectedErrorViaSSH = true;
		detectedErrorViaSSH = error;
	}
	
	public UpdateFailedException getDetectedErrorViaSSH() { 
		return detectedErrorViaSSH;
	}

	/**
	 * Executes the update script
	 * @throws Exception files could not be uploaded
	 */
	private void runInstallScript(FileToInstall... files) throws UpdateFailedException, Exception {
		
		// reset resync value
		this.syncResult = SYNC_RESULT_UNKNOWN;
		
		UpdateHandler handler = updaterData.getUpdatePackage().getUpdateHandler();
		final String telnetRemoteDir = handler.getTelnetRemoteDir();
		final String installCommand = handler.getInstallCommand();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.getCurrentItemProgress().setIndeterminate(true);
				progressPanel.setInstallPhaseLabelText(translationCore.translate("Running install script (%P%) ...", new String[] { installCommand }));
			}
		});
		// A fresh map for every install script run, so control commands from an earlier file are
		// not acted on again. handleControlCmd relies on it being non-null before the install
		// command is sent.
		installControlCommands = new HashMap<String, String>();
		// The install command is sent relative to this remote directory, so the cd must happen
		// first.
		getTelnetClient().cd(telnetRemoteDir);
		runPreOrPostInstallCommands(true, files); 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logPane.appendNormalMessage(translationCore.translate("Executing install script ..."));
			}
		});
		logger.info(getUpdaterID() + ": Executing install script '" + installCommand + "' ...");

		// FIXME it would be better to have the new connector by injection, so YOU DON'T HAVE TO KNOW
		// what type of connector it is....
		if ((Object)getTelnetClient().getConnector() instanceof SSHClientConnector) {
			int timeOutToSet = 0;
			// This covers every file in the current list, not just the files passed in, so a
			// single-file run still gets the total timeout.
			List<FileToInstall> filesToInstall = new ArrayList<FileToInstall>(updaterData.getFilesToInstall());
			for(FileToInstall file : filesToInstall) {
				int tmpTimeOut = file.getUpdateFile().getTimeOut();
				if (tmpTimeOut < 0) {
					tmpTimeOut = (int) ((SSHClientConnector)(Object)getTelnetClient().getConnector()).getTimeOutInMillis();
				} else {
					tmpTimeOut  = tmpTimeOut * 1000;	
				}
				// The SSH timeout is the sum of all files' timeouts, because one install command
				// handles every file. A negative per-file value uses the connector's own value,
				// which is already in milliseconds; other values are seconds. Example: 60 s and 30
				// s give 90000 ms.
				timeOutToSet = timeOutToSet + tmpTimeOut;				
			}
			logger.debug("calculated max timeout: " + timeOutToSet);
			((SSHClientConnector)(Object)getTelnetClient().getConnector()).setTimeOutInMillis(timeOutToSet);
			((SSHClientConnector)(Object)getTelnetClient().getConnector()).setSSHClientConnectorListener(this);
		}

		// determine now if the (ONE !) run should end with a reconnect
		boolean shouldReconnect = false;
		int reconnectTimeOut = 180; 
		// A multi-file (bulk) run cannot reconnect halfway, so any file flagged for reconnect
		// aborts the run before the install command is sent.
		if (files != null && files.length > 1) {
			logger.debug("checking files flagged for reconnect");
			// sanity check, if one of the files is flagged here we can't do a bulk
			for (FileToInstall fileToInstall : files) {
				if (fileToInstall.getUpdateFile().isFlaggedForReconnect()) {
					String msg = "Found a file [" + fileToInstall.getFilename() + "] that is flagged for reconnect, not possible in bulk processing.";
					throw new Exception(msg);					
				}				
			}
		} else if (files != null && files.length == 1) {
			// A single file decides both whether to reconnect and how long to wait. Otherwise the
			// defaults are no reconnect and 180 s.
			shouldReconnect = files[0].getUpdateFile().isFlaggedForReconnect();
			reconnectTimeOut = files[0].getUpdateFile().getReconnectTimeOut();
		}
		// The install command is only sent here; its output is read by one of the check methods
		// below.
		getTelnetClient().send(installCommand);
		
		// The reconnect happens right after sending, so the device may already be running the
		// install while the clients are closed.
		if (shouldReconnect) {
			doReconnect(reconnectTimeOut);
		}
		
		boolean usesRedirect = redirectLogFile != null;
		boolean usesSSH = getTelnetClient().isUsingSSH();
		
		int timeOut = getTelnetClient().getTimeout();
		
		// Plain telnet without a redirect file: feedback XML is parsed straight from the session.
		// Every other combination polls the redirect file with tail.
		if ( (!usesRedirect && !usesSSH) ) {
			// check data the old way, telnet and no redirect
			checkDataTheOldWay();
		} else if (usesRedirect || !usesSSH) {
			if ( (usesRedirect && !usesSSH) ) {
				// REDIRECT - NO SSH
				logger.debug("--- Redirect - NO SSH : ["+installCommand+"] checking file ["+redirectLogFile+"]");
				checkRedirectFileNoSSH(timeOut);
			}	
			else if ( (usesRedirect && usesSSH) ) {
				// REDIRECT - WITH SSH
				logger.debug("--- Redirect - WITH SSH : ["+installCommand+"] checking file ["+redirectLogFile+"]");
				checkRedirectFileWithSSH(timeOut);
			}
			else {
				// Not reachable with the two flags above; kept as a guard for an unexpected
				// combination.
				throw new UnsupportedOperationException("Cannot compute.");
			}
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressPanel.setInstallPhaseLabelText(translationCore.translate("Install script done."));
			}
		});
		
		// run the install-after command (if any)
		runPreOrPostInstallCommands(false, files);
		
		// check control commands
		if (isRebootWhenDoneSet()) {
			handleRebootsWhenDone();
		}					
		
		if (isRestartRequested()) {
			handleRestartRequest();
		}					

		if (isRebootRequested()) {
			handleRebootRequest();
		}								
	}

	private void doReconnect(int timeOut) throws Exception {
		
		// values come in seconds
		timeOut  = timeOut * 1000;		
		
		logger.debug("RECONNECT, disconnecting");
		
		if (telnetClient != null) {
			// Both clients are dropped so that the next getTelnetClient/getFTPClient call opens
			// fresh connections after the device comes back.
			getTelnetClient().disconnect();
			telnetClient = null;
		}
		if (ftpClient != null) {
			getFTPClient().disconnect();
			ftpClient = null;
		}
					
		// Waits for the device after disconnecting; no reconnection is attempted here.
		doSleepWithCountDown(timeOut, "RECONNECT");
	}
	
	private void checkDataTheOldWay() throws Exception, ConnectionException, UpdateFailedException {
		
		boolean keepReceiving = true;
		while (keepReceiving) {
			String data = null;
			try {
				data = getTelnetClient().receive();
			} catch (TelnetClientTimeoutException e) {
				logger.error(getUpdaterID() + ": Timeout error while waiting for incoming data!");
				// A telnet read timeout is fatal only after the per-package deadline set in
				// handleFileInstallStarted has passed. Before that deadline it is logged and
				// receiving simply resumes.
				if (currentPackageInstallTimeout < System.currentTimeMillis()) {
					// the update package has been timed out
					// check with the user if waiting must continue	
					MessageDialog dlg = null;
					final String msg = translationCore.translate("The installation takes longer than expected. " +
							 									 "Continue to wait for an answer from the device?");
					if (progressPanel.getParentDialog() != null)
						dlg = MessageDialog.createConfirmDialog(msg, progressPanel.getParentDialog());
					else
						dlg = MessageDialog.createConfirmDialog(msg);

					dlg.setVisible(true);
					// Button code 4 ends the wait with a "Connection timed out." error. Any other
					// button keeps waiting, and the dialog appears again at the next read timeout.
					if (dlg.getButtonPressed() == 4) {
						throw new Exception("Connection timed out.");
					} else {
						// else if user confirmed waiting longer, go for more 					
						logger.info("Read timed out, but user confirmed waiting a longer ...");
					}
				} else {
					// we ATTEMPTED to wait for update to be done, but ended up time out:
					// check if we need to honor the current package timeout
					Date packageTimeout = new Date(currentPackageInstallTimeout);
					Date currentTime = new Date(System.currentTimeMillis());
					logger.debug(getUpdaterID() + ": Telnet client timed out, but timeout of current package is set to " + formatter.format(packageTimeout)
								 + ", current time = " + formatter.format(currentTime));
				}
			} catch (ConnectionException e) {
				logger.error(getUpdaterID() + ": Unexpected error while waiting for incoming data: " + e.getMessage());
				throw e;
			} 
			boolean endOfUpdate = false;
			if (data != null) {
				logger.info(getUpdaterID() + ": Received Telnet data:\n***Telnet Data - START***\n" + data + "\n***Telnet Data - END***\n");
				boolean keepParsing = true;
				UpdateFailedException error = null;
				while (keepParsing) {
					try {
						endOfUpdate = parser.parse(data);
						// Reception stops as soon as the parser reports the end-of-update message.
						// A chunk without it keeps the receive loop going.
						keepReceiving = !endOfUpdate;
						keepParsing = false;									
						// if the end of the update message was received, mark this and exit wait loop
					} catch (UpdateFailedException e) {
						if (error == null)
							error = e;
						// Re-parse only while the parser still holds partial data and the end of
						// the update has not been seen. Setting data to null makes the next pass
						// work on that buffered remainder alone. The first failure is kept and
						// thrown once parsing stops, so later failures cannot hide it.
						keepParsing = ((prevUnparsedData != null) && (!endOfUpdate));
						data = null;
					}
				}
				if (error != null)
					throw error;
			}
		}
	}

	/**
	 * runs the tail program (redirect) checking for the result block for the amount of seconds set by 
	 * {@code timeOut}
	 * @param timeOut -	how many seconds to try for
	 */
	private void checkRedirectFileNoSSH(int timeOut) throws TelnetClientTimeoutException {
		logger.debug("--- checkRedirectFileNoSSH");
		// This local deadline hides the field of the same name. Seconds are converted to
		// milliseconds. Example: 300 gives now + 300000.
		long currentPackageInstallTimeout = System.currentTimeMillis() + (timeOut * 1000);
		try {
			// check if the data has come in
			int counter = 0;
			boolean keepChecking = true;
			while (keepChecking) {
				if  (currentPackageInstallTimeout < System.currentTimeMillis()) {
					// the update package has been timed out
					throw new TelnetClientTimeoutException();
				}
				// Polls the last 1000 lines of the redirect file every 5 s until the done marker
				// appears or the deadline passes.
				getTelnetClient().send("tail -n 1000 " + redirectLogFile);
				String data = getTelnetClient().receive();			
				// check when data is present
				if (checkRedirectContentIsUpdateStatusDone(data)) {
					// exit the while
					keepChecking = false;
					int error = getErrorCodeFromRedirectFile(data);				
					// Any non-zero code, including -123 for a missing error attribute, is reported
					// as an install error.
					if (error != 0) {					
						throw new IllegalStateException("Found errors during install, error code: " + error + ".");
					}
				} else {
					// sleep between 'cycles'
					Thread.sleep(5000);
				}
			}				
		} catch (TelnetClientTimeoutException e) {
			// Past the deadline the user is asked whether to keep waiting. Otherwise the timeout
			// is thrown again.
			checkTimeOut(timeOut, currentPackageInstallTimeout);
			checkRedirectFileNoSSH(timeOut);
		} catch (IllegalStateException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 
	 * @param timeOut
	 * @throws TelnetClientTimeoutException
	 * @throws Exception
	 */
	private void checkRedirectFileWithSSH(int timeOut) throws TelnetClientTimeoutException, Exception {
		
		((SSHClientConnector)(Object)getTelnetClient().getConnector()).setSSHClientConnectorListener(getSSHClientConnectorListenerForRedirectFile());
		this.redirectFoundError = null;
		long currentPackageInstallTimeout = System.currentTimeMillis() + (timeOut * 1000);
		try {
			// check if the data has come in
			this.redirectFileSSHKeepTailing = true;
			// The flag is cleared from the SSH listener thread once the done marker is seen. The
			// loop reads it again before every sleep.
			while (this.redirectFileSSHKeepTailing) {
				if  (currentPackageInstallTimeout < System.currentTimeMillis()) {
					// the update package has been timed out
					throw new TelnetClientTimeoutException();
				}
				getTelnetClient().send("tail -n 1000 " + redirectLogFile);
				if (this.redirectFileSSHKeepTailing) {
					// sleep between 'cycles'
					Thread.sleep(5000);
				}
			}				
			// The error found by the listener is raised here, on the installing thread.
			if (this.redirectFoundError != null) {
				throw new Exception(this.redirectFoundError);
			}
		} catch (TelnetClientTimeoutException e) {
			checkTimeOut(timeOut, currentPackageInstallTimeout);
			checkRedirectFileWithSSH(timeOut);
		} 		
	}
	
	private SSHClientConnectorListener getSSHClientConnectorListenerForRedirectFile() {

		return new SSHClientConnectorListener() {
			
			@Override
			public void receivedData(String receivedData) {
				if (receivedData != null && receivedData.length() > 0) {
					// check when data are present
					if (checkRedirectContentIsUpdateStatusDone(receivedData)) {
						// exit the while
						redirectFileSSHKeepTailing = false;
						int error = getErrorCodeFromRedirectFile(receivedData);				
						if (error != 0) {					
							redirectFoundError = "Found errors during install, error code: " + error + ".";
						}
					} else {
						// Output without the done marker keeps tailing going.
						redirectFileSSHKeepTailing = true;
					}
				}
			}
			
			@Override
			public void logData(final String data) {
				if (logPane != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							logPane.appendDebugMessage(data);
						}
					});
				}
			}
		};		
	}
	
	private boolean checkRedirectContentIsUpdateStatusDone(String dataToCheck) {
		// Completion is detected only by this literal tag prefix in the tailed redirect file. Any
		// other output means the install is still running.
		return dataToCheck.contains("<checkupdate status=\"done\"");
	}

	private int getErrorCodeFromRedirectFile(String dataToCheck) {
		// -123 is returned when the done marker carries no error attribute. Callers treat any
		// non-zero value as an install error.
		int errorCode = -123;
		String textToFind = "<checkupdate status=\"done\" error=\"";
		if (dataToCheck.contains(textToFind)) {
			int indexStart = dataToCheck.indexOf(textToFind);
			indexStart = indexStart + textToFind.length();
			// The closing quote is searched from one character past the value start, so the code
			// must be at least one character long. Example: `<checkupdate status="done"
			// error="12"` yields "12", which gives 12.
			int indexEnd = dataToCheck.indexOf("\"", indexStart + 1);
			String retrievedCode = dataToCheck.substring(indexStart, indexEnd);
			errorCode  = Integer.parseInt(retrievedCode);
		}
		return errorCode;
	}
	
	/** 
	 * 
	 * @param timeOut
	 * @param currentPackageInstallTimeout
	 * @throws TelnetClientTimeoutException
	 */
	private void checkTimeOut(int timeOut, long currentPackageInstallTimeout) throws TelnetClientTimeoutException {
		// The prompt appears only if the deadline has really passed. An early timeout is passed
		// back up as a timeout.
		if (currentPackageInstallTimeout < System.currentTimeMillis()) {
			// the update package has been timed out
			// check with the user if waiting must continue

			final String msg = translationCore.translate("The installation takes longer than expected. Continue to wait for an answer from the device?");
			logger.debug(msg);
			MessageDialog dlg = MessageDialog.createConfirmDialog(msg);
			dlg.setVisible(true);
			// Button code 4 aborts with a timeout. Otherwise the method returns normally, and the
			// caller resumes waiting.
			if (dlg.getButtonPressed() == 4) {
				throw new TelnetClientTimeoutException();
			} else {
				logger.debug("Process timed out, but user confirmed waiting longer.");
				logger.debug("Timeout is reset to [" + timeOut+"] seconds");
			}
		} else {
			// we ATTEMPTED to wait for update to be done, but ended up time out:
			// check if we need to honor the current package timeout
			throw new TelnetClientTimeoutException();
		}		
	}
	
	public int getSyncResult() {
		return syncResult;
	}
}
