package com.ralletor.plugin.common.flm.updater;

import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackageScanner;
import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;

import java.util.List;
import java.util.Properties;

/**
 * This class store all data needed to make a update of a device.
 */
public class UpdaterWizardPageData implements Cloneable {

	// ---- keys for user values in setProperty()/getProperty() ----

	/** The name of the account to use for the FTP connection. */
	public static final String FTP_ACCOUNT = "ftp.account";
	/** The name of the account to use for the Telnet connection. */
	public static final String TELNET_ACCOUNT = "telnet.account";
	/** Key telling whether SSH is used for the Telnet connection ("true" or "false"). */
	public static final String USE_SSH = "telnet.use.ssh";

	/** The name of the account to use for a "getversions" command. */
	public static final String GETVERSIONS_ACCOUNT = "cmd.getversions.account";
	/** The directory to use for a "getversions" command. */
	public static final String GETVERSIONS_REMOTE_DIR = "cmd.getversions.remote.dir";
	/** The "getversions" command to execute. */
	public static final String GETVERSIONS_CMD = "cmd.getversions";

	/** The name of the update account. */
	public static final String UPDATE_ACCOUNT = "update.account";

	// ---- member fields ----
	/** The stage of the update package, -1 if none. */
	private int stage = -1;

	// ---- file selection counters ----
	/** The number of files selected to be installed on the device. */
	private int nbrOfFilesSelectedToInstall;
	/** The total number of files that can be selected for an update. */
	private int nbrOfFilesPossibleToInstall;

	/** The update package scanner we are using. */
	private UpdatePackageScanner scanner;
	// ---- general members ----
	/** Path of the folder where all the sub folders with the update packages are found. */
	private String updateFoldersBasePath;
	/** Ethernet Address of the device to update. */
	private String ethAddress;
	/** Device type selected for the update. */
	private String deviceType;
	/** Device DAO of the device to update. */
	private AbstractDeviceDataObject deviceDAO;
	/** Properties containing any user-filled values. */
	private Properties properties = new Properties();
	/** All files that may be considered for update or installation. */
	private List<FileToInstall> filesToInstall;


	/**
	 * When true, a version resync is requested regardless of the versions found.
	 */
	private boolean forceResyncVersion;

	/** The update package to use for the update. */
	private UpdatePackage updatePackage;
	/** Retriever for the current version info of the device. */
	private FLMBasedVersionRetriever versionRetriever;


	public AbstractDeviceDataObject getDeviceDAO() {
		return deviceDAO;
	}

	public void setDeviceDAO(AbstractDeviceDataObject deviceDAO) {
		this.deviceDAO = deviceDAO;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUpdateFoldersBasePath() {
		return updateFoldersBasePath;
	}

	public void setUpdateFoldersBasePath(String updateFoldersBasePath) {
		this.updateFoldersBasePath = updateFoldersBasePath;
	}

	public void setEthAddress(String ethAddress) {
		this.ethAddress = ethAddress;
	}

	public String getEthAddress() {
		return ethAddress;
	}

	public UpdatePackageScanner getScanner() {
		return scanner;
	}

	public void setScanner(UpdatePackageScanner scanner) {
		this.scanner = scanner;
	}

	public List<FileToInstall> getFilesToInstall() {
		return filesToInstall;
	}

	public void setFilesToInstall(List<FileToInstall> filesToInstall) {
		this.filesToInstall = filesToInstall;
	}

	public int getNbrOfFilesSelectedToInstall() {
		return nbrOfFilesSelectedToInstall;
	}

	public void setNbrOfFilesSelectedToInstall(int nbrOfFilesSelectedToInstall) {
		this.nbrOfFilesSelectedToInstall = nbrOfFilesSelectedToInstall;
	}

	public int getNbrOfFilesPossibleToInstall() {
		return nbrOfFilesPossibleToInstall;
	}

	public void setNbrOfFilesPossibleToInstall(int nbrOfFilesPossibleToInstall) {
		this.nbrOfFilesPossibleToInstall = nbrOfFilesPossibleToInstall;
	}

	public boolean isForceResyncVersion() {
		return forceResyncVersion;
	}

	public void setForceResyncVersion(boolean forceResyncVersion) {
		this.forceResyncVersion = forceResyncVersion;
	}

	/**
	 * Store all properties in this object.
	 * @param newProperties properties to store
	 */
	public void setProperties(Properties newProperties) {
		// Keys already present are overwritten and keys absent from newProperties are kept, so
		// this merges rather than replaces.
		properties.putAll(newProperties);
	}

	/**
	 * Store all properties of another UpdaterWizardPageData in this object. <br>
	 * If you want to clone that other instance, call clone().
	 * @param data instance to copy properties from
	 * @see #clone()
	 */
	public void setProperties(UpdaterWizardPageData data) {
		// Uses the copy returned by getProperties(), so the other instance's own Properties object
		// is never shared with this one.
		properties.putAll(data.getProperties());
	}

	/**
	 * Set a property in this object.
	 * @param property property key
	 * @param value property value
	 */
	public void setProperty(String property, String value) {
		// A null value removes the key because Properties, being a Hashtable, rejects null values;
		// getProperty then returns null for it again.
		if (value == null) {
			properties.remove(property);
		} else {
			properties.put(property, value);
		}
	}

	/**
	 * Get a property from this object.
	 * @param property property key
	 * @return value belonging to this property or null
	 */
	public String getProperty(String property) {
		// The cast holds because setProperty only stores Strings; a non-String value put in
		// through setProperties would make it fail with ClassCastException.
		return (String) properties.get(property);
	}

	/**
	 * Get a copy of all properties in this object.
	 * @return Properties of this object.
	 */
	public Properties getProperties() {
		// Returns a copy so callers can change the result without altering this object's
		// properties.
		Properties copy = new Properties();
		copy.putAll(properties);
		return copy;
	}

	/**
	 * <b>Retrieve</b> a FLM based version retriever for this device. <br>
	 * The retriever is created on the first call and the same instance is returned afterwards.
	 *
	 * @return version retriever for the current device DAO in this page data.
	 */
	public FLMBasedVersionRetriever getVersionRetriever() {
		// Throws on a missing device DAO before the cache check, so even an already created
		// retriever is not returned once the DAO is null.
		if (deviceDAO == null) {
			throw new IllegalArgumentException("Cannot get version retriever: no device DAO set.");
		}
		// The accounts and command are read from the properties only on the first call; changing
		// them later has no effect on the cached retriever, and changing the device DAO does not
		// rebuild it either.
		if (versionRetriever == null) {
			versionRetriever = new FLMBasedVersionRetriever(deviceDAO);
			CommunicationDataObject commDao = deviceDAO.getCommunicationDAO();
			ConnectionAccountDataObject telnetAcc = commDao.getAccountFor(getProperty(TELNET_ACCOUNT));
			versionRetriever.setTelnetAccount(telnetAcc);

			ConnectionAccountDataObject cmdAcc = commDao.getAccountFor(getProperty(GETVERSIONS_ACCOUNT));
			String cmd = getProperty(GETVERSIONS_CMD);
			String remDir = getProperty(GETVERSIONS_REMOTE_DIR);
			versionRetriever.setGetVersionsCmd(remDir, cmd, cmdAcc);
		}
		return versionRetriever;
	}

	/**
	 * See if this package contains a file that is meant to be installed by itself,
	 * so bydidating all other files.
	 * @param selectedForInstall if true, only check if the file is selected for install. Otherwise check if the file is present.
	 * @return true if a file is marked exclusive in this package.
	 */
	public boolean containsExclusiveFile(boolean selectedForInstall) {
		// Throws NullPointerException if setFilesToInstall has not been called yet.
		for (FileToInstall f : filesToInstall) {
			if (f.getUpdateFile().isExclusive()) {
				// With selectedForInstall false, any exclusive file counts; otherwise only an
				// exclusive file whose install flag is set counts.
				if (selectedForInstall == false) {
					return true;
				}
				if (f.isInstallFlagSet()) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- methods pertaining the stage info ----

	/**
	 * Store the UpdatePackage that is to be used.
	 * @param p UpdatePackage for this update.
	 */
	public void setUpdatePackage(UpdatePackage p) {
		updatePackage = p;
		// A new package starts before its first stage; checkNextStage must be called to move onto
		// the first one.
		stage = -1;
	}

	public UpdatePackage getUpdatePackage() {
		return updatePackage;
	}

	public int getCurrentStage() {
		return stage;
	}

	public int getNextStage() {
		// Only asks the package which stage follows; the stored stage is not changed, unlike
		// checkNextStage.
		return updatePackage.getNextStage(stage);
	}

	public int getPreviousStage() {
		return updatePackage.getPreviousStage(stage);
	}

	/**
	 * Set the new stage for the update package.
	 * @param stage new stage to store in data object.
	 */
	public void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Move to the next stage of the update package.
	 * @return the new stage, or -1 if no package is selected
	 */
	public int checkNextStage() {
		// Without a package the stage is reset to -1 instead of asking a package, so callers can
		// test for -1.
		if (updatePackage == null) {
			 /* there is no package selected */
			stage = -1;
		} else {
			setStage(updatePackage.getNextStage(stage));
		}
		return stage;
	}

	/**
	 * Move to the previous stage of the update package.
	 * @return the new stage
	 */
	public int checkPreviousStage() {
		// Unlike checkNextStage there is no null check here; calling it without a package throws
		// NullPointerException.
		setStage(updatePackage.getPreviousStage(stage));
		return stage;
	}

	/** Get the total number of stages that are defined in this package. */
	public int getTotalStagesAvailable() {
		return updatePackage.getAvailableStages().size();
	}

	/**
	 * Get the current stage in number representation against the total number of
	 * stages that are defined in this package.
	 */
	public int getCurrentStageAgainstTotal() {
		return updatePackage.getStageNrAgainstTotal(stage);
	}

	/**
	 * Determine if the given stage is the last available stage for this package.
	 * @param stage stage to check
	 * @return true if last stage.
	 */
	public boolean isLastStage(int stage) {
		// The last element of the available stage list is taken as the last stage, e.g. stages [1,
		// 3, 5] give 5. An empty list makes the index -1 and throws IndexOutOfBoundsException.
		List<Integer> avail = updatePackage.getAvailableStages();
		int last = avail.get(getTotalStagesAvailable() - 1);
		return stage == last;
	}

	/**
	 * Return a clone of this instance with a copy of all properties.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone() copies fields shallowly, so the clone would share the same Properties
		// object; a fresh one is made and filled so changes on either side stay separate.
		UpdaterWizardPageData cl = (UpdaterWizardPageData) super.clone();
		cl.properties = new Properties();
		cl.setProperties(this);
		return cl;
	}

}
