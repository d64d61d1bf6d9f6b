/*
 * Builds a Swing panel of five action buttons and two read-only fields for managing warp
 * configuration files on the projector held by the warping data object. Each button's action
 * delegates to a do* method that launches the warp editor, uploads files over FTP, or opens
 * dialogs to download, delete or activate files. refreshFromHardware reads the active file and
 * warping status into the data object, and refreshUI then shows them and decides whether
 * activation is allowed. setEnabled combines that decision with the panel state, the operating
 * system and the connection type. doFastPreview reuses the upload path and then activates the
 * uploaded file by name.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.util.WarpInvertionUtil;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.cleanable.Cleaner;
import com.ralletor.warping.WarpingUIRunner;
import com.ralletor.warping.ui.UIRunnerListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Base class for the warping ui panel.
 */
public abstract class AbstractWarpingUIPanel extends AbstractToolsetPanel implements UIRunnerListener {

	/**
	 * Shared data object: every action reads the projector from it, refreshFromHardware fills it
	 * and refreshUI displays it.
	 */
	protected WarpingDataObject warpingDAO;

	/**
	 * The buttons are built from these actions, so enabling or disabling an action also enables or
	 * disables its button.
	 */
	protected AbstractAction launchWarpUIAction;
	protected AbstractAction uploadWarpFileAction;
	protected AbstractAction downloadWarpFileAction;
	protected AbstractAction deleteWarpFileAction;
	protected AbstractAction activateWarpFileAction;

	protected JTextField currentActiveWarpFile;
	protected JTextField currentSelectedWarpFile;

	protected JButton launchWarpUI;
	protected JButton uploadWarpFile;
	protected JButton downloadWarpFile;
	protected JButton deleteWarpFile;
	protected JButton activateWarpFile;

	protected JLabel currentActiveWarpFileLabel;
	protected JLabel currentSelectedWarpFileLabel;

	/**
	 * Last result of refreshUI's check of the board status and standby. setEnabled ANDs it with
	 * the panel state, so enabling the panel does not re-enable activation while the board is off.
	 */
	private boolean bActivateWarpFileAction;
	/**
	 * Guard that makes refreshFromHardware return at once if it is called while a refresh is
	 * already running.
	 */
	private boolean refreshingFromHardware;

	/**
	 * Supplies the directory profile that is passed to the download, delete and activate dialogs.
	 */
	public abstract ProjectorDirectoryProfileDataObject getProjectorDirectoryProfileDataObject();

	/**
	 * Creates the panel for the given warping data object.
	 */
	public AbstractWarpingUIPanel(WarpingDataObject warpingDAO) {

		this.warpingDAO = warpingDAO;
		// initActions must run first because initUI passes the action fields to the JButton
		// constructors; reversing the order would build the buttons with no actions.
		initActions();
		initUI();
	}

	/**
	 * Inits the actions
	 */
	private void initActions() {
		// Each actionPerformed only delegates, so subclasses change behavior by overriding the
		// protected do* methods (doUploadWarpFile is private and cannot be overridden).
		this.launchWarpUIAction = new AbstractAction(Translator.tr_nc("Launch warp UI"), ImageLoader.getImageIcon("/images/projection/warping/warp_via_ui.png")) {

			public void actionPerformed(ActionEvent e) {
				doLaunchWarpUI();
			}
		};

		this.uploadWarpFileAction = new AbstractAction(Translator.tr_nc("Upload warp files to projector"), ImageLoader.getImageIcon("/images/projection/warping/gear_add.png")) {

			public void actionPerformed(ActionEvent e) {
				doUploadWarpFile();
			}
		};

		this.downloadWarpFileAction = new AbstractAction(Translator.tr_nc("Download warp files from projector"), ImageLoader.getImageIcon("/images/projection/warping/gear_view.png")) {

			public void actionPerformed(ActionEvent e) {
				doDownloadWarpFile();
			}
		};

		this.deleteWarpFileAction = new AbstractAction(Translator.tr_nc("Delete warp files on projector"), ImageLoader.getImageIcon("/images/projection/warping/gear_delete.png")) {

			public void actionPerformed(ActionEvent e) {
				doDeleteWarpFile();
			}
		};

		this.activateWarpFileAction = new AbstractAction(Translator.tr_nc("Activate warp file on projector"), ImageLoader.getImageIcon("/images/projection/warping/gears_run.png")) {

			public void actionPerformed(ActionEvent e) {
				doActivateWarpFile();
			}
		};
	}

	/**
	 * Inits the layout.
	 */
	public void initUI() {
		setLayout(new GridBagLayout());
		// y starts at 0 and is pre-incremented, so the buttons take grid rows 1 to 5 and the two
		// label/field pairs take rows 6 and 7.
		int y = 0;
		this.launchWarpUI = new JButton(launchWarpUIAction);
		this.uploadWarpFile = new JButton(uploadWarpFileAction);
		this.downloadWarpFile = new JButton(downloadWarpFileAction);
		this.deleteWarpFile = new JButton(deleteWarpFileAction);
		this.activateWarpFile = new JButton(activateWarpFileAction);

		int gap = 20;

		launchWarpUI.setIconTextGap(gap);
		uploadWarpFile.setIconTextGap(gap);
		downloadWarpFile.setIconTextGap(gap);
		deleteWarpFile.setIconTextGap(gap);
		activateWarpFile.setIconTextGap(gap);

		launchWarpUI.setHorizontalAlignment(SwingConstants.LEFT);
		uploadWarpFile.setHorizontalAlignment(SwingConstants.LEFT);
		downloadWarpFile.setHorizontalAlignment(SwingConstants.LEFT);
		deleteWarpFile.setHorizontalAlignment(SwingConstants.LEFT);
		activateWarpFile.setHorizontalAlignment(SwingConstants.LEFT);

		launchWarpUI.setToolTipText(Translator.tr_nc("Launches the WarpUI"));
		uploadWarpFile.setToolTipText(Translator.tr_nc("Upload warp configuration file(s) to the projector"));
		downloadWarpFile.setToolTipText(Translator.tr_nc("Download warp configuration file(s) from the projector"));
		deleteWarpFile.setToolTipText(Translator.tr_nc("Delete warp configuration file(s) from the projector"));
		activateWarpFile.setToolTipText(Translator.tr_nc("Active a warp configuration file on the projector"));

		Dimension buttonSize = new Dimension(270, 35);
		launchWarpUI.setPreferredSize(buttonSize);
		uploadWarpFile.setPreferredSize(buttonSize);
		downloadWarpFile.setPreferredSize(buttonSize);
		deleteWarpFile.setPreferredSize(buttonSize);
		activateWarpFile.setPreferredSize(buttonSize);

		// The buttons span both columns and are centered; the later rows put the label in column 0
		// and the field in column 1.
		add(launchWarpUI, new GridBagConstraints(0, ++y, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		add(uploadWarpFile, new GridBagConstraints(0, ++y, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(downloadWarpFile, new GridBagConstraints(0, ++y, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(deleteWarpFile, new GridBagConstraints(0, ++y, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(activateWarpFile, new GridBagConstraints(0, ++y, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		this.currentActiveWarpFileLabel = new JLabel(Translator.tr_nc("Current file:"));
		currentActiveWarpFile = new JTextField();
		currentActiveWarpFile.setEditable(false);
		currentActiveWarpFile.setText("");
		currentActiveWarpFile.setToolTipText(Translator.tr_nc("The currently active warp configuration file on the projector"));
		Dimension activeFieldSize = new Dimension(250, 25);
		currentActiveWarpFile.setPreferredSize(activeFieldSize);

		// Weights of 1 let these rows take any spare space, and the NORTH anchors keep the label
		// and field at the top of their cells.
		add(currentActiveWarpFileLabel, new GridBagConstraints(0, ++y, 1, 1, 1, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(18, 0, 0, 5), 0, 0));
		add(currentActiveWarpFile, new GridBagConstraints(1, y, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

		this.currentSelectedWarpFileLabel = new JLabel(Translator.tr_nc("Selected file:"));
		currentSelectedWarpFile = new JTextField();
		currentSelectedWarpFile.setEditable(false);
		currentSelectedWarpFile.setText("");
		currentSelectedWarpFile.setToolTipText(Translator.tr_nc("The selected warp configuration file on the projector"));
		Dimension selectedFieldSize = new Dimension(250, 25);
		currentSelectedWarpFile.setPreferredSize(selectedFieldSize);

		add(currentSelectedWarpFileLabel, new GridBagConstraints(0, ++y, 1, 1, 1, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(18, 0, 0, 5), 0, 0));
		add(currentSelectedWarpFile, new GridBagConstraints(1, y, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

		// Activation starts allowed until refreshUI evaluates the board status.
		bActivateWarpFileAction = true;
	}

	/**
	 * Launches the WarpUI
	 */
	protected void doLaunchWarpUI() {

		// disable launch button
		launchWarpUIAction.setEnabled(false);

		// Chooses the editor resolution from the projector's "resolution.width" setting: null uses
		// the default constructor, "1920" passes "1920 x 1080", and any other value passes "1400 x
		// 1050" (for example "2560" gives "1400 x 1050"). Any exception also falls back to the
		// default constructor. The launch action stays disabled until hasStoppedRunning re-enables
		// it.
		try {
			String width = warpingDAO.getProjector().getSetting("resolution.width");
			if (width == null) {
				new WarpingUIRunner(Framework.getParentFrame(), this);
			} else if (width.equals("1920")) {
				new WarpingUIRunner(Framework.getParentFrame(), this, "1920 x 1080");
			} else {
				new WarpingUIRunner(Framework.getParentFrame(), this, "1400 x 1050");
			}
		} catch (Exception e) {
			new WarpingUIRunner(Framework.getParentFrame(), this);
		}
	}

	/**
	 * Uploads one or more warp file(s) TO the projector.
	 */
	private void doUploadWarpFile() {

		// The chooser opens in a warping_configuration subfolder of the working directory, or in
		// the working directory itself when that subfolder is absent.
		String path = System.getProperty("user.dir");
		File directoryToRead = new File(path + File.separator + "warping_configuration");

		// set default path if directory does not exist
		if (directoryToRead.exists() == false) {
			directoryToRead = new File(path);
		}

		final JFileChooser fc = new JFileChooser(directoryToRead);
		// Several files can be picked at once, and hidden files are listed.
		fc.setMultiSelectionEnabled(true);
		fc.setFileHidingEnabled(false);
		int returnVal = fc.showOpenDialog(Framework.getParentFrame());

		// see what the user selected
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] selectedFiles = fc.getSelectedFiles();

			// Only an approved selection reaches uploadFiles; a cancel is only logged.
			uploadFiles(selectedFiles);
		} else {
			getLogger().debug("Canceled fileChooser");
		}
	}

	/**
	 * Downloads one or more warp file(s) FROM the projector.
	 */
	protected void doDownloadWarpFile() {
		// The dialog receives the projector and profile, and all further interaction happens
		// inside it.
		new WarpFileDownloadDialog(warpingDAO.getProjector(), getProjectorDirectoryProfileDataObject());
	}

	/**
	 * Deletes one or more warp file(s) ON the projector.
	 */
	protected void doDeleteWarpFile() {
		new CommonDeleteWarpFileDialog(warpingDAO.getProjector(), getProjectorDirectoryProfileDataObject());
	}

	/**
	 * This method uploads the mesh files to the selected projector.
	 * 
	 * @param warpFilesToUpload
	 *            The files that need to be uploaded to the projector.
	 */
	protected void uploadFiles(File[] warpFilesToUpload) {
		// An empty array is only logged and no connection is opened; a null array throws
		// NullPointerException here.
		if (warpFilesToUpload.length == 0) {
			getLogger().debug("No files to upload");
		} else {
			// The wait cursor covers the whole transfer and is restored in the finally block
			// whatever the outcome.
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			setCursor(hourglassCursor);

			WarpInvertionUtil warpInvertionUtil = new WarpInvertionUtil();
			VanillaFTPDownloader vanillaFTP = null;
			// Two connections are used: one stays in the default working directory for the
			// inverted files, and the other moves to /home/warp/original for unmodified copies.
			VanillaFTPDownloader vanillaFTPOriginal = null;
			try {
				String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();
				getLogger().debug("Uploading warpFile(s) to " + projectorIP);

				vanillaFTP = new VanillaFTPDownloader(projectorIP, "warp", "<ftp-password>");
				vanillaFTPOriginal = new VanillaFTPDownloader(projectorIP, "warp", "<ftp-password>");
				vanillaFTPOriginal.changeWorkingDirectory("/home/warp/original");

				// For each file, the inverted version is uploaded under its own name when
				// getInvertedFile returns one, and the source is uploaded as "Original_" plus its
				// name (mesh.xml becomes Original_mesh.xml). The first exception ends the loop, so
				// the files after it are not sent.
				for (File tmpFile : warpFilesToUpload) {
					File invertedFile = warpInvertionUtil.getInvertedFile(tmpFile);
					if (invertedFile != null) {
						vanillaFTP.uploadFile(invertedFile);
					}
					vanillaFTPOriginal.uploadFile(tmpFile, "Original_" + tmpFile.getName());
				}

				getLogger().debug("Uploading complete");

			} catch (VanillaFTPDownloaderException e) {
				getLogger().error("Error while uploading files.", e);
			} catch (Exception e) {
				getLogger().error("Error while inverting files.", e);
			} finally {
				// Each connection is disconnected in its own try so that a failure on the first
				// still lets the second close; the null checks cover a connection whose
				// constructor threw.
				if (vanillaFTP != null) {
					try {
						vanillaFTP.disconnect();
					} catch (VanillaFTPDownloaderException e) {
						getLogger().error("Error while disconnecting", e);
					}
				}
				if (vanillaFTPOriginal != null) {
					try {
						vanillaFTPOriginal.disconnect();
					} catch (VanillaFTPDownloaderException e) {
						getLogger().error("Error while disconnecting", e);
					}
				}
				hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(hourglassCursor);
			}
		}
	}

	/**
	 * Activates one of the warp file(s) ON the projector.
	 */
	protected void doActivateWarpFile() {
		getLogger().debug("Active a warp file");

		try {
			// Once the dialog returns, a non-blank chosen filename sets the status to warping via
			// files. refreshFromHardware then reloads the active file and status, and refreshUI
			// shows them.
			CommonActivateWarpFileDialog activateWarpFileDialog = new CommonActivateWarpFileDialog(warpingDAO.getProjector(),
					getProjectorDirectoryProfileDataObject());
			if (activateWarpFileDialog.isFileSelected()) {
				try {
					// make sure the warping status is set to warping via files
					getLogger().debug("setting warping status to 'warping.board.warping.via.files'");
					warpingDAO.applyWarpingStatus("warping.board.warping.via.files");

					// refresh the warp UI
					refreshFromHardware();
					// Runs after refreshFromHardware so the fields show the freshly retrieved
					// values.
					refreshUI();
				} catch (ApplyException e) {
					getLogger().error("Error while setting status.");
				}
			}
		} catch (Exception e) {
			getLogger().error("Error in test.", e);
		}
	}

	/*
	 * Overridden to control the behavior of the button in relation to the the panel's enabled state
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Rules are applied in order, and the later ones only disable: the panel state sets all
		// actions, and activation also needs bActivateWarpFileAction.
		super.setEnabled(enabled);
		launchWarpUIAction.setEnabled(enabled);
		uploadWarpFileAction.setEnabled(enabled);
		downloadWarpFileAction.setEnabled(enabled);
		deleteWarpFileAction.setEnabled(enabled);
		activateWarpFileAction.setEnabled(enabled && bActivateWarpFileAction);

		// Depending on the OS, disable the warping upload button
		String retrievedOS = System.getProperty("os.name");

		// Disabling warp upload on non Windows OS unless supported by the subclass
		if (!retrievedOS.toUpperCase().startsWith("WIN") && !isUploadSupportedForNonWinOs()) {
			// An "os.name" that starts with "WIN" in any case, such as "Windows 10", counts as
			// Windows; otherwise upload stays off unless a subclass returns true from
			// isUploadSupportedForNonWinOs.
			getLogger().debug("Disabling the 'warping upload' button because not running on a Windows OS");
			uploadWarpFileAction.setEnabled(false);
			uploadWarpFile.setToolTipText("Only possible on a Windows OS.");
		}

		// file transfers are not available over a serial connection
		try {
			getLogger().debug("Disabling the some upload/download/delete when connected serial");
			// An exception while looking up the projector or connector is logged at debug level
			// and leaves the earlier enable states in place.
			if (warpingDAO.getProjector().getConnector() instanceof Barco_LCDDLP_Serial_Connector) {
				uploadWarpFile.setEnabled(false);
				downloadWarpFileAction.setEnabled(false);
				deleteWarpFileAction.setEnabled(false);
			}
		} catch (Exception e) {
			getLogger().debug("Could not disable.");
		}
	}

	/**
	 * Subclasses implement this method if they want to enable the upload button for non Windows OS
	 * 
	 * @return true if upload is supported on a non Windows OS
	 */
	public boolean isUploadSupportedForNonWinOs() {

		// The default is false, so on a non-Windows system upload is disabled unless a subclass
		// returns true.
		return false;
	}

	/*
	 * Refreshes the UI to match the current dataobjects.
	 */
	@Override
	public void refreshUI() {
		// set the current warp file that is active currently on the projector
		currentActiveWarpFile.setText(warpingDAO.getActiveWarpFile());

		// set the current warp file that is selected currently on the projector
		currentSelectedWarpFile.setText(warpingDAO.getSelectedWarpFile());

		// Activation is blocked when the status equals "warping.board.off" ignoring case, or when
		// the projector is in standby. The flag is stored so later setEnabled calls respect it.
		if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off")
				|| warpingDAO.getProjector().isDeviceInStandby()) {
			bActivateWarpFileAction = false;
		} else {
			bActivateWarpFileAction = true;
		}

		// The action is set directly here, regardless of whether the panel is enabled.
		activateWarpFileAction.setEnabled(bActivateWarpFileAction);

	}

	/**
	 * Refresh warping status and warp filename
	 */
	public void refreshFromHardware() {
		if (refreshingFromHardware) {
			return;
		}

		refreshingFromHardware = true;
		try {
			// The two retrievals sit in separate try blocks so a failed active-file read still
			// lets the status be read. The results land only in warpingDAO; call refreshUI to show
			// them.
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.active.warp.file");

			getLogger().debug("current active warp file: '" + warpingDAO.getActiveWarpFile() + "'");
		} catch (Exception e) {
			getLogger().error("Failed to retrieve warping value 'warping.active.warp.file' : " + e.getMessage());
		}

		try {
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.status");
		} catch (Exception e) {
			getLogger().error("Could not read 'warping.status'", e);
		}

		refreshingFromHardware = false;
	}

	/*
	 * @see com.ralletor.warping.ui.UIRunnerListener#hasStoppedRunning()
	 */
	public void hasStoppedRunning() {
		// enable launch button
		launchWarpUIAction.setEnabled(true);
	}

	/*
	 * Performs the fast preview. Transfer the warpfile that is warped on the calling application to the projector and activate that warpfile so it is
	 * visible immediately.
	 */
	public void doFastPreview(File fileToPreview) {
		// check if there is something to preview
		if (fileToPreview == null) {
			// A null file returns before any upload or activation is attempted.
			getLogger().debug("FastPreview: The file to preview is null: cannot preview file");
			return;
		}

		getLogger().debug("FastPreview: " + fileToPreview);

		getLogger().debug("Uploading FastPreview file '" + fileToPreview.getName() + "'");
		// upload file
		File[] files = new File[1];
		// A one-element array sends the file through the same upload path, giving both the
		// inverted file and the Original_ copy.
		files[0] = fileToPreview;
		// uploadFiles only logs its errors, so activation below is attempted even if the upload
		// failed.
		uploadFiles(files);

		getLogger().debug("Activating FastPreview file '" + fileToPreview.getName() + "'");

		// activate the uploaded file
		String fileName = fileToPreview.getName();

		try {
			getLogger().debug("Activating file with name '" + fileName + "'");
			// Activates by the plain file name, without the Original_ prefix, through the warping
			// data object reached from the projector's alignment data.
			warpingDAO.getProjector().getAlignmentDAO().getWarpingDAO().applyActiveWarpFile(fileName);
		} catch (ApplyException e) {
			getLogger().error("Error while activating warp file '" + fileName + "'.", e);
		}

		// A file whose name begins with ".recover" also forces the status to warping via files,
		// with force-apply switched on around that call.
		if (fileName.startsWith(".recover")) {
			try {
				warpingDAO.setForceApply(true);
				warpingDAO.applyWarpingStatus("warping.board.warping.via.files");
				warpingDAO.setForceApply(false);
			} catch (ApplyException e) {
				getLogger().error("Error while setting warp status.", e);
			}
		}
		getLogger().debug("Done with FastPreview for file '" + fileToPreview.getName() + "'");
	}

	/**
	 * Resets the warp board.
	 */
	public void resetWarpBoard() {
		getLogger().debug("Resetting warp board");
		// The reset is delegated to a new WarpingReadWriter working on the shared data object.
		WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
		warpingReadWriter.resetWarpBoard(warpingDAO);
	}

	/*
	 * Removes all listeners to buttons
	 */
	public void cleanUp() {
		// Removes the action listeners from each button; call this when the panel is discarded.
		Cleaner.removeButtonActionListeners(launchWarpUI);
		Cleaner.removeButtonActionListeners(uploadWarpFile);
		Cleaner.removeButtonActionListeners(downloadWarpFile);
		Cleaner.removeButtonActionListeners(deleteWarpFile);
		Cleaner.removeButtonActionListeners(activateWarpFile);
	}
}
