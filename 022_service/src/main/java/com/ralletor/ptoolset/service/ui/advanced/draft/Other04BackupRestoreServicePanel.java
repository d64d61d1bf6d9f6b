/*
 * Backs up projector settings by FTP download into a chosen local directory, and restores them by
 * FTP upload from that directory, logging progress in a log pane. The user first picks a
 * directory, and syncActions enables backup and restore only while that directory exists. Each
 * operation checks for a communication DAO, sets a wait cursor, and hands the projector's Ethernet
 * address and the directory to a new VanillaFTPDownloader with this panel as its listener. The
 * downloader reports back through debugTracer, which writes to the log pane on the event thread,
 * and through downloadComplete or uploadComplete, which reset the cursor and show a dialog.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderListener;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Backs up and restores projector settings over FTP.
 * Backup downloads colorstandards, images, layouts and settings
 * from /home/shb (CLM) or /home/flm (FLM).
 */
public class Other04BackupRestoreServicePanel extends AbstractServicePanel implements VanillaFTPDownloaderListener {

	/**
	 * The translation core.
	 */
	private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);
	
	/**
	 * The three actions are built in initActions, and syncActions toggles backup and restore.
	 */
	private AbstractAction selectDirectoryAction;
	private AbstractAction backupAction;
	private AbstractAction restoreAction;
	
	/**
	 * A read-only field showing the chosen path; only doSelectDirectory writes to it.
	 */
	private JTextField directoryInput;
	/**
	 * Null until the user approves a chooser dialog. It is passed as the local side of every FTP
	 * transfer and as the chooser's starting path.
	 */
	private File selectedDirectory;
	
	/**
	 * Created by the first getLogPane call. lazyInitUI and debugTracer both go through the getter,
	 * so they share one instance.
	 */
	private LogPane logPane;

	/**
	 * Refreshes the user interface.
	 */
    public void refreshUI() {
    	
    }
	
	/**
	 * Lazy init of ui.
	 */
	public void lazyInitUI() {
		// The actions must exist before the buttons are built from them. initActions also calls
		// syncActions, so both transfer buttons start disabled while no directory is selected.
		initActions();
		
		this.setLayout(new GridBagLayout());
		JLabel directory = new JLabel("Backup/Restore Directory:");
		directoryInput = new JTextField(40);
		directoryInput.setEditable(false);
		
		JButton selectDirectory = new JButton(selectDirectoryAction);
		JButton backupTheSettings = new JButton(backupAction);
		JButton restoreTheSettings = new JButton(restoreAction);
		
		selectDirectory.setToolTipText("Sets the directory to backup to/restore from");
		backupTheSettings.setToolTipText("Backups the projectors settings to the selected directory");
		restoreTheSettings.setToolTipText("Restores the projectors settings from the selected directory");
		
		Dimension textDirectoryDim = new Dimension(200, 25);
		Dimension buttonDirectoryDim = new Dimension(60, 35);
		directoryInput.setPreferredSize(textDirectoryDim);
		selectDirectory.setPreferredSize(buttonDirectoryDim);
		
		Dimension buttonDim = new Dimension(250, 35);
		backupTheSettings.setPreferredSize(buttonDim);
		restoreTheSettings.setPreferredSize(buttonDim);
		
		int row = 0;
		
		
		row++;
		// Row 1 holds the label, the path field and the chooser button in columns 0 to 2. The
		// backup and restore buttons each span three columns below. The log pane comes last with
		// 1.0 weights and BOTH fill, so it takes all the remaining space.
		this.add(directory, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
		this.add(directoryInput, new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
		this.add(selectDirectory, new GridBagConstraints(2,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(15, 5, 0, 15), 0, 0));
		
		row++;
		this.add(backupTheSettings, new GridBagConstraints(0,row,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 15, 0, 0) , 0, 0));
		
		row++;
		this.add(restoreTheSettings, new GridBagConstraints(0,row,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 15, 10, 0), 0, 0));
		
		// This local variable shadows the field but holds the same instance, returned by the
		// getter.
		LogPane logPane = getLogPane();
		
		row ++;
		this.add(logPane, new GridBagConstraints(0,row,3,1,1.0,1.0,GridBagConstraints.EAST,GridBagConstraints.BOTH, new Insets(15, 10, 0, 0), 0, 0));
		
		
	}
	
	/**
	 * Returns the log pane.
	 * 
	 * @return the log pane
	 */
	private LogPane getLogPane() {
		if (logPane == null) {
			logPane = new LogPane();
			logPane.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Log")));
		}

		return this.logPane;
	}
	
	
	private void initActions() {
		selectDirectoryAction = new AbstractAction("", ImageLoader.getImageIcon("/images/service/data_view.png")) {

			public void actionPerformed(ActionEvent e) {
				doSelectDirectory();
			}
			
		};
		
		backupAction = new AbstractAction("Backup from projector", ImageLoader.getImageIcon("/images/service/data_into.png")) {

			public void actionPerformed(ActionEvent e) {
				doBackup();
			}
			
		};
		
		restoreAction = new AbstractAction("Restore to projector", ImageLoader.getImageIcon("/images/service/data_out.png")) {

			public void actionPerformed(ActionEvent e) {
				doRestore();
			}
			
		};
		
		syncActions();
	}
	
	/**
	 * Enabled only when a directory is selected and still exists on disk. For example, a directory
	 * deleted after selection disables both actions at the next sync.
	 */
	private void syncActions() {
		boolean toggle = false;
		if(selectedDirectory != null && selectedDirectory.exists()) {
			toggle = true;
		}
		backupAction.setEnabled(toggle);
		restoreAction.setEnabled(toggle);
	}
	
	
	private void doSelectDirectory() {
		// default path
		String path = System.getProperty("user.dir");
		// if we have previously selected a file, use that path as default instead
		if(selectedDirectory != null) {
			path = selectedDirectory.getPath();
		}
		
		JFileChooser fc = new JFileChooser(path);				
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) { // user did NOT press cancel
			selectedDirectory = fc.getSelectedFile();
			getLogger().debug("file '" + selectedDirectory.getName() + "'");
			getLogger().debug("path '" + selectedDirectory.getPath() + "'");
			directoryInput.setText(selectedDirectory.getPath());
		} else {
			getLogger().debug("Canceled selecting directory");
		}
		// Runs on both branches, so a cancel also re-checks the enabled state against the current
		// selection.
		syncActions();
	}
	
	
	private void doBackup() {
		getLogger().debug("backup for device '" + getProjector().getRetrievedType() + "'");
		
		// A null DAO counts as offline, and no transfer is started.
		if(getProjector().getCommunicationDAO() == null) {
			getLogger().debug("Projector is offline");
			showMessage(translationCore.translate("Backup"), translationCore.translate("Cannot backup: the projector is offline."));
		} else {

			// hourglass cursor
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			// The wait cursor is reset in downloadComplete or after a download error; an unknown
			// type leaves it in place.
			setCursor(hourglassCursor);

			// The Ethernet address from the DAO is passed unchanged to the downloader as its
			// connection data.
			String connectionData = getProjector().getCommunicationDAO().getEthernetAddress();
			getLogger().debug("Trying to connect to '" + connectionData + "'");

			/*
			 * CLM settings live under /home/shb, FLM settings under /home/flm.
			 */
			String pathToUse = null;
			if(getProjector().getRetrievedType().startsWith("CLM")) {
				pathToUse = "shb";
			} else if(getProjector().getRetrievedType().startsWith("FLM")) {
				pathToUse = "flm";
			} else {
				getLogger().error("Unknown type '" + getProjector().getRetrievedType() + "', type should begin with either CLM or FLM.");
			}
			
			
			// Only a type starting with CLM or FLM leads to a transfer.
			if(pathToUse != null) {
				try {
					VanillaFTPDownloader vanillaFTPDownloader = new VanillaFTPDownloader(connectionData, selectedDirectory);
					// The listener is set before downloadFiles so that callbacks from the transfer
					// reach this panel.
					vanillaFTPDownloader.setListener(this);

					// With pathToUse "flm", the four remote paths become /home/flm/colorstandards,
					// /home/flm/images, /home/flm/layouts and /home/flm/settings.
					List<String> directoriesToDownload = new ArrayList<String>();
					directoriesToDownload.add("/home/" + pathToUse + "/colorstandards");
					directoriesToDownload.add("/home/" + pathToUse + "/images");
					directoriesToDownload.add("/home/" + pathToUse + "/layouts");
					directoriesToDownload.add("/home/" + pathToUse + "/settings");

					vanillaFTPDownloader.downloadFiles(directoriesToDownload);
				} catch (VanillaFTPDownloaderException e) {
					// whatever kind of error it was, we get the info here
					getLogger().error("Error while downloading CLM/FLM settings.", e);
					// Resets the cursor here, matching what downloadComplete does on success,
					// because this path ends the backup in this panel.
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					showMessage(translationCore.translate("Backup"), translationCore.translate("Backup failed."));
				}
			}
		}
	}
	
	
	/**
	 * Unlike backup, restore does no type check and builds no remote path list; what is uploaded
	 * is decided inside VanillaFTPDownloader.uploadFiles.
	 */
	private void doRestore() {
		getLogger().debug("restore");

		if(getProjector().getCommunicationDAO() == null) {
			getLogger().debug("Projector is offline");
			showMessage(translationCore.translate("Restore"), translationCore.translate("Cannot restore: the projector is offline."));
		} else {
			
			// hourglass cursor
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			setCursor(hourglassCursor);
			String connectionData = getProjector().getCommunicationDAO().getEthernetAddress();
			getLogger().debug("Trying to connect to '" + connectionData + "'");
			
			
			try {
				VanillaFTPDownloader vanillaFTPDownloader = new VanillaFTPDownloader(connectionData, selectedDirectory);
				vanillaFTPDownloader.setListener(this);
				
				vanillaFTPDownloader.uploadFiles();
			} catch(VanillaFTPDownloaderException e) {
				// whatever kind of error it was, we get the info here
				getLogger().error("Error while uploading CLM settings.", e);
				// Resets the wait cursor set above before the failure dialog, as uploadComplete
				// does on success.
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				showMessage(translationCore.translate("Restore"), translationCore.translate("Restore failed."));
			}
		}
	}
	
	
	/**
	 * Helper method to show a message to the user.
	 * 
	 * @param title
	 * @param message
	 */
	private void showMessage(String title, String message) {
		// Dialogs use the framework's main frame as parent, so they are positioned relative to the
		// application window rather than this panel.
		JOptionPane.showMessageDialog(Framework.getParentFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// VanillaFTPDownloaderListener
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	/* (non-Javadoc)
	 * @see com.ralletor.afw.comm.ftp.VanillaFTPDownloaderListener#debugTracer(java.lang.String)
	 */
	@Override
	public void debugTracer(final String debug) {
		// The debug text is wrapped in a Runnable so that invokeLater runs the log append on the
		// Swing event thread, whatever thread the downloader calls from.
		Runnable downloadThread = new Runnable() { 
			public void run() { 
				getLogPane().appendDebugMessage(debug);
			}

		};

		SwingUtilities.invokeLater(downloadThread);

	}

	/* (non-Javadoc)
	 * @see com.ralletor.afw.comm.ftp.VanillaFTPDownloaderListener#downloadComplete()
	 */
	@Override
	public void downloadComplete() {
		// set cursor to normal cursor
		Cursor hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		// Restores the default cursor that doBackup replaced with a wait cursor, then shows a
		// translated completion dialog.
		setCursor(hourglassCursor);

		JOptionPane.showMessageDialog(Framework.getParentFrame(), translationCore.translate("Download is complete."), 
				translationCore.translate("Download"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.afw.comm.ftp.VanillaFTPDownloaderListener#uploadComplete()
	 */
	public void uploadComplete() {
		// set cursor to normal cursor
		Cursor hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		// Restores the default cursor that doRestore replaced with a wait cursor, then shows a
		// translated completion dialog.
		setCursor(hourglassCursor);

		JOptionPane.showMessageDialog(Framework.getParentFrame(), translationCore.translate("Upload is complete."), 
				translationCore.translate("Upload"), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public boolean isServiceImplemented() {
		return true;
	}

}
