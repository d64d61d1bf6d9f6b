/*
 * Hosts the device update wizard in a modal dialog, then replaces it with an installation progress
 * panel or a manual version resync panel. The constructor builds one UpdaterWizardPageData holding
 * the device, the package base path, the Ethernet address and the package scanner, and the wizard
 * pages share it. restartWizard binds that data and this dialog as listener, fills in accounts and
 * commands, shows the first page and makes the dialog visible. wizardDone picks install, resync or
 * close. The updateInProgress flag keeps the package and file list from being released while an
 * installation runs.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.baseapp.util.wizard.WizardListener;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.UpdateProgressListener;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPageData;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPageSecurePackageSelection;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPage_FileSelection;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPage_Installation;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPage_PackageSelection;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackageScanner;
import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class FLMBasedUpdateDialog extends CustomizableButtonDialog implements WizardListener, UpdateProgressListener {
	/**
	 * Settings key prefix; the device Ethernet address is appended, so each device gets its own
	 * entry holding UPDATE_STARTED_VALUE or UPDATE_ENDED_VALUE.
	 */
	public static final String UPDATE_TRACKER_KEY = "update.tracker";
	public static final String UPDATE_STARTED_VALUE = "update.started";
	public static final String UPDATE_ENDED_VALUE = "update.ended";
	
	private static final long serialVersionUID = -470651026955854666L;

	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    protected UpdatePackageScanner updPkgScanner;
    protected WizardDialog wizardDialog;
    protected UpdaterWizardPageData updaterData;
    protected String deviceType;
    private JPanel mainPanel;
    /**
     * Set when an installation starts and cleared when it ends; while true, cleanUpData keeps the
     * package and file list, and closeDialog skips cleanUp.
     */
    protected boolean updateInProgress;
    /**
     * Set by wizardDone for a forced version resync and cleared in onInstallationEnded.
     */
    protected boolean resyncInProgress;
    
    /** When this flag is enabled, the wizard starts with the secure 
     * package selection page.
     */
    private boolean useSecuredInstallFiles;

	public FLMBasedUpdateDialog(AbstractDeviceDataObject deviceDAO, String deviceType) {
		this(deviceDAO, deviceType, false);
	}

    /**
     * The title is left empty here and is set by onWizardStarted once the device name is known.
     */
    public FLMBasedUpdateDialog(AbstractDeviceDataObject deviceDAO, String deviceType, boolean useSecuredInstallFiles) {
        super(Framework.getParentFrame(), "", true);
        getLogger().debug("Uses secure install files: " + useSecuredInstallFiles);
        
        // Must be assigned before initUI, because initUI picks the first wizard page from this
        // flag.
        this.useSecuredInstallFiles = useSecuredInstallFiles;
        updaterData = createUpdateWizardData(deviceDAO, deviceType);

		initUI();

        setResizable(false);
    }
    
	private UpdaterWizardPageData createUpdateWizardData(AbstractDeviceDataObject deviceDAO, String deviceType) {
		UpdaterWizardPageData wizardPageData = new UpdaterWizardPageData();
		
		wizardPageData.setDeviceDAO(deviceDAO);
		wizardPageData.setDeviceType(deviceType);
		// The path is the one saved by wizardCancelled or wizardDone in an earlier run; without it
		// the process working directory is used.
		String path = Settings.getInstance().getSetting("flmupdate.updpkg.basepath");
        if (path != null) {
            wizardPageData.setUpdateFoldersBasePath(path);
        } else {
        	wizardPageData.setUpdateFoldersBasePath(System.getProperty("user.dir"));
        }
        // The Ethernet address is only copied for Ethernet connections, and the tracker keys in
        // onInstallationStarted and onInstallationEnded are built from whatever address the data
        // then holds.
        CommunicationDataObject commDao = deviceDAO.getCommunicationDAO();
        if (commDao.isEthernetComm()) {
        	wizardPageData.setEthAddress(commDao.getEthernetAddress());
        }
        // Reuses an existing scanner. Otherwise a new one scans two folder levels below the base
        // path and also looks inside zip archives.
        if (updPkgScanner == null) {
			updPkgScanner = new UpdatePackageScanner(deviceType);
			updPkgScanner.setScanLevels(2);
			updPkgScanner.setScanZip(true);
			
        }
        wizardPageData.setScanner(updPkgScanner);
		
		return wizardPageData;
	}    

    private void initUI() {
    	// The same button id is the only button and the escape action; both onButtonPressed and
    	// onKeyPressed simply close the dialog.
    	setButtons(16);
    	setEscapeButtonID(16);

        wizardDialog = new WizardDialog();
        wizardDialog.setCancelButtonVisible(false);
        
        // Only the first page differs between the secure and the normal flow; in both cases it
        // must be registered as "START", and file selection and installation pages follow.
        if (useSecuredInstallFiles) {
        	wizardDialog.addWizardPage( new UpdaterWizardPageSecurePackageSelection() );
        	wizardDialog.setInitialPage( "START" );
        } else {
        	wizardDialog.addWizardPage( new UpdaterWizardPage_PackageSelection() );
        	wizardDialog.setInitialPage( "START" );
        }
        wizardDialog.addWizardPage( new UpdaterWizardPage_FileSelection() );
        wizardDialog.addWizardPage( new UpdaterWizardPage_Installation() );

        // The panel stays empty until restartWizard puts the wizard into it.
        mainPanel = new JPanel(new BorderLayout());
        getContentPane().add( mainPanel, BorderLayout.CENTER );
	}
    
    /**
     * After this wizardDialog is null, so restartWizard and the wizard callbacks must not be used
     * on this dialog any more.
     */
    public void cleanUp() {
        cleanUpData();
        if (wizardDialog != null) {
            wizardDialog.cleanUp();
            wizardDialog = null;
        }
    }
    
    protected UpdaterWizardPageData getWizardData() {
    	return updaterData;
    }
    
    /**
     * The scanner is always reset and dropped, but the package and file list survive while
     * updateInProgress is set, since the running installation still uses them.
     */
    private void cleanUpData() {
        if (updPkgScanner != null) {
        	updPkgScanner.reset();
        	updPkgScanner = null;
        }
        if (updateInProgress) {
        	// don't clean up the data, when installation is busy
        	return;
        }
        if (updaterData != null) {
	        if (updaterData.getUpdatePackage() != null) {
	            updaterData.getUpdatePackage().cleanUp();
	            updaterData.setUpdatePackage(null);
	        }
            if (updaterData.getFilesToInstall() != null) {
                updaterData.getFilesToInstall().clear();
                updaterData.setFilesToInstall(null);
            }
        }
    }

    public void setUpdateFolderBasepath(String basePath) {
        if (updaterData != null) {
            updaterData.setUpdateFoldersBasePath(basePath);
        }
    }
    public String getUpdateFolderBasepath() {
        if (updaterData != null) {
            return updaterData.getUpdateFoldersBasePath();
        }
        return null;
    }

    /**
     * Data and listener are set before onWizardStarted and gotoFirstPage so the pages see the
     * filled-in properties. removeAll clears any progress or resync panel left from a previous
     * run, and pack must run before centering so the size is known.
     */
    public void restartWizard() {
    	wizardDialog.setWizardData( updaterData );
    	wizardDialog.setWizardListener(this);
        onWizardStarted();
    	
    	mainPanel.removeAll();
        mainPanel.add(wizardDialog, BorderLayout.CENTER);
        wizardDialog.gotoFirstPage();
        pack();
     	Framework.getMainWindow().center(this);
    	if( !isVisible() ) {
    		setVisible(true);
    	}
    }
    /**
     * Protected so subclasses can change the accounts and commands; the device name replaces %P%
     * in the translated title.
     */
    protected void onWizardStarted() {
        // Initialize the accounts and commands used by the wizard
        getWizardData().setProperty( "telnet.account", "upgrade");
        getWizardData().setProperty( "ftp.account", "upgrade");
        getWizardData().setProperty( "cmd.getversions", "./get-versions.sh");
        getWizardData().setProperty( "cmd.getversions.remote.dir", FLMBasedVersionRetriever.getDefaultRemoteDir());
        getWizardData().setProperty( "cmd.getversions.account", "root");
        getWizardData().setProperty( "update.account", "root");

        String name = getWizardData().getDeviceDAO().getName();
        setTitle( translationCore.translate("Update of '%P%'", new String[] { name}));
    }

    protected void onButtonPressed(int button) {
        closeDialog();
    }
    protected void onKeyPressed(int key) {
    	closeDialog();
    }
    
    /**
     * During an installation the dialog still closes, but cleanUp is skipped so the installation
     * keeps its data and wizard.
     */
    public void closeDialog() {
        if (!updateInProgress) {
            cleanUp();
        }
        super.closeDialog();
    }

    /**
     * Saves the chosen base path so the next dialog starts there, then releases package and file
     * data.
     */
    public void wizardCancelled() {
    	getLogger().debug("Wizard is cancelled");
    	UpdaterWizardPageData data = (UpdaterWizardPageData)wizardDialog.getWizardData();
        if (data != null && data.getUpdateFoldersBasePath() != null) {
            Settings.getInstance().setSetting("flmupdate.updpkg.basepath", data.getUpdateFoldersBasePath(), true);
        }
        cleanUpData();
    }
    /**
     * Example: with 3 files selected a progress panel starts the installation; with 0 files and a
     * forced resync the resync panel runs; otherwise data is released and the dialog closes.
     * updateInProgress is set before startInstallation so a close during start keeps the data.
     */
    public void wizardDone() {
    	getLogger().debug("Wizard is done");
    	UpdaterWizardPageData data = (UpdaterWizardPageData)wizardDialog.getWizardData();
        Settings.getInstance().setSetting("flmupdate.updpkg.basepath", data.getUpdateFoldersBasePath(), true);
        
        mainPanel.removeAll();
        if( data.getNbrOfFilesSelectedToInstall() > 0 ) {
	        UpdateProgressPanel progressPanel = new UpdateProgressPanel(wizardDialog);
	        mainPanel.add(progressPanel, BorderLayout.CENTER);
	        updateInProgress = true;
	        progressPanel.startInstallation(this);
        } else if (data.isForceResyncVersion()) {
        	ManualVersionResyncDialog resyncPanel = new ManualVersionResyncDialog(wizardDialog);
	        mainPanel.add(resyncPanel, BorderLayout.CENTER);
	        resyncInProgress = true;
	        resyncPanel.startSync(this);        	
        } else {
            cleanUpData();
            closeDialog();
        }	    
    }

    public void onInstallationStarted(UpdateProgressPanel progressPanel) {
    	updateInProgress = true;
    	// Remember that we started an update
		Settings.getInstance().setSetting(UPDATE_TRACKER_KEY + getWizardData().getEthAddress(), UPDATE_STARTED_VALUE, true);
    	
    }
    /**
     * The error is not examined: the tracker is set to ended whether the installation succeeded or
     * failed. updateInProgress is cleared first so that cleanUpData really releases the package
     * and file list.
     */
    public void onInstallationEnded(Exception error, UpdateProgressPanel progressPanel) {
    	if (resyncInProgress) {
    		resyncInProgress = false;
    	}
    	updateInProgress = false;
    	cleanUpData();
    	// Remember that we ended the update
		Settings.getInstance().setSetting(UPDATE_TRACKER_KEY + getWizardData().getEthAddress(), UPDATE_ENDED_VALUE, true);
    }
}
