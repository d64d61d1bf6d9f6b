/*
 * Models the EMP light engine as a data object whose settings are read and written through
 * ApplyFactory, using the applicator and command-map entries registered in the static block. Plain
 * set methods change only the local setting, apply methods push a value through applySetting, and
 * get methods read the stored text back and map it to an enum or a number. Network values live in
 * a network child; createStateToXML copies them into this object's own network.* settings, and
 * getCommunicationDAO rebuilds the communication child whenever its ethernet address differs from
 * that child's IP address. Offline values fill in attributes, a diagnostics child, a network child
 * and default settings.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.plugin.projector.dml.readwriter.DML_EMPReadWriter;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

import java.io.IOException;
import java.net.InetAddress;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object for the DML EMP light engine
 *
 */

public class DML_EMPDataObject extends AbstractDigitalGoboEMPDataObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Scale between hertz and the integer stored for the manual locking refresh rate: 50.0 Hz is
	 * stored as 5000000.
	 */
	private static final float HZ_CONVERSION = 100000.0F;

	public static final String DEVICE_TYPE_DML_EMP = "DML_EMP";
	public static final String NAME = "Barco DML EMP";

	// status: AVAILABLE / UNAVAILABLE
	public static final String SETTING_STATUS = "emp.status";
	public static final String SETTING_STATUS_VALUE_AVAILABLE = "AVAILABLE";
	public static final String SETTING_STATUS_VALUE_UNAVAILABLE = "UNAVAILABLE";

	public static final String SETTING_SOFTWARE_VERSION = "emp.softwareversion";
	public static final String SETTING_RUNMODE = "emp.runmode";
	public final static String SETTING_MANUAL_LOCKING_VERTICAL_REFRESHRATE = "emp.locking.manual.vertical.refreshrate";
	public final static String SETTING_LOCKING = "emp.locking";
	public final static String SETTING_CLOCK = "emp.clock"; //hippotizer and express has this emp

	public static final String SETTING_BK_DHCP_ENABLED = "network.dhcp.enabled";
	public static final String SETTING_BK_IP_ADDRESS = "network.ip.address";
	public static final String SETTING_BK_IP_PORT = "network.ip.port";
	public static final String SETTING_BK_SUBNET_MASK = "network.ip.subnet";
	public static final String SETTING_BK_DEFAULT_GATEWAY = "network.ip.gateway";

	public enum Runmode {
		BARCO_RUNMODE, HIPPOTIZER_EXPRESS_RUNMODE
	}

	public enum Locking {
		FREERUN, MANUAL, GENLOCK
	}

	static {
		// Runs once when the class loads: ApplyFactory calls on this class go through
		// DMLDataObjectApplicator, and the status and runmode keys are mapped to device commands,
		// status with a read command and null in the write slot.
		ApplyFactory.getInstance().registerApplicator(
				DML_EMPDataObject.class, DMLDataObjectApplicator.class);
		// status
		Barco_LCDDLP_CommandMap.addSettingCommand(SETTING_STATUS,
				DigitalGoboCommConstants.CMD_EMP_READ_STATUS,
				null, 1);
		// runmode
		Barco_LCDDLP_CommandMap
				.addSettingCommand(SETTING_RUNMODE,
						DigitalGoboCommConstants.CMD_EMP_READ_RUNMODE,
						DigitalGoboCommConstants.CMD_EMP_WRITE_RUNMODE, 1);
	}

	/**
	 * Sets the fixed type and display name, and turns off connection error counting with no action
	 * set for exceeding it.
	 */
	public DML_EMPDataObject() {
		try {
			setType(DEVICE_TYPE_DML_EMP);
		} catch (ValidationException e) {
			// this never happens since we know it is a valid type
		}
		setName(NAME);
		setUsesConnectionErrorCount(false);
		setErrorCountExceedAction(null);
	}

	// ---------------------------------------------
	// setAvailable()/isAvailable()


	public void setAvailable(boolean available) {
		// Only the text AVAILABLE is later read as true, so UNAVAILABLE, any other text or a
		// missing setting all count as unavailable.
		if (available) {
			setSetting(SETTING_STATUS, SETTING_STATUS_VALUE_AVAILABLE);
		} else {
			setSetting(SETTING_STATUS, SETTING_STATUS_VALUE_UNAVAILABLE);
		}
	}

	/**
	 * Reads only the stored setting without contacting the device; checkIsAvailable refreshes it
	 * first. Comparing from the constant side gives false for a missing setting.
	 */
	public boolean isAvailable() {
		return SETTING_STATUS_VALUE_AVAILABLE.equals(getSetting(SETTING_STATUS));
	}

	public boolean checkIsAvailable() {
		if (getDigitalGobo().isDeviceConnectionOK()) {	//check for connection with parent; parent device must be connected
			try {
				// Retrieving SETTING_STATUS refreshes the stored status from the device; on
				// failure the error is logged and the last stored value decides the result.
				ApplyFactory.getInstance().retrieve(this, SETTING_STATUS);
			} catch (Exception e) {
				getLogger().error("Failed to read EMP status (availability)", e);
			}
		}

		return SETTING_STATUS_VALUE_AVAILABLE.equals(getSetting(SETTING_STATUS));
	}

	// ---------------------------------------------
	// set/apply/get Runmode

	public void setRunmode(Runmode newMode) {
		// Stored by enum name, which getRunmode matches back exactly.
		setSetting(SETTING_RUNMODE, newMode.toString());
	}

	public void applyRunmode(Runmode newMode) throws ApplyException {
		applySetting(SETTING_RUNMODE, newMode.toString());
	}

	public Runmode getRunmode() {
		// Text that matches neither enum name falls back to BARCO_RUNMODE.
		Runmode mode = Runmode.BARCO_RUNMODE;
		String setting = getSetting(SETTING_RUNMODE);
		if (setting.equals(Runmode.BARCO_RUNMODE.toString())) {
			mode = Runmode.BARCO_RUNMODE;
		} else if (setting.equals(Runmode.HIPPOTIZER_EXPRESS_RUNMODE.toString())) {
			mode = Runmode.HIPPOTIZER_EXPRESS_RUNMODE;
		}

		return mode;
	}
	// ---------------------------------------------
	// LOCKING Settings
	public void setLocking(Locking locking) {
		setSetting(SETTING_LOCKING, locking.toString());
	}

	public void applyLocking(Locking locking) throws ApplyException {
		applySetting(SETTING_LOCKING, locking.toString());
	}

	public Locking getLocking() {
		// Text matching no enum name also ends as FREERUN, since that is the starting value.
		Locking locking = Locking.FREERUN;
		String setting = getSetting(SETTING_LOCKING);
				//default to Freerun if no setting present
		if ((setting == null) || (setting.equals(Locking.FREERUN.toString()))) {
			locking = Locking.FREERUN;
		} else if (setting.equals(Locking.MANUAL.toString())) {
			locking = Locking.MANUAL;
		} else if (setting.equals(Locking.GENLOCK.toString())) {
			locking = Locking.GENLOCK;
		}

		return locking;
	}

	// ---------------------------------------------
	// LOCKING MANUAL REFRESH RATE Settings

	public void applyManualLockRate(float r) throws ApplyException {
		// The cast truncates toward zero: 50.0 becomes 5000000, and any part below 1/100000 Hz is
		// dropped.
		int val = (int) (r * HZ_CONVERSION);
		applySetting(SETTING_MANUAL_LOCKING_VERTICAL_REFRESHRATE, val);
	}

	public Float getManualLockRate() {
		int value = getSettingAsInt(SETTING_MANUAL_LOCKING_VERTICAL_REFRESHRATE);
		// Reverses the scaling: a stored 5000000 gives 50.0.
		float r = value / HZ_CONVERSION;
		return new Float(r);
	}

	/**
	 * Returns the raw scaled integer, for example 5000000 for 50 Hz.
	 */
	public int getManualLockRateAsInt() {
		int value = getSettingAsInt(SETTING_MANUAL_LOCKING_VERTICAL_REFRESHRATE);
		return (value);
	}

	public void setManualLockRateAsInt(int iManualLockRate) {
		// Expects the already scaled integer, not hertz, and changes only the local setting.
		setSetting(SETTING_MANUAL_LOCKING_VERTICAL_REFRESHRATE, iManualLockRate);
	}


	// ---------------------------------------------
	// getters & setters on other settings

	public void setSoftwareVersion(String softwareVersion) {
		setSetting(SETTING_SOFTWARE_VERSION, softwareVersion);
	}

	public void applySoftwareVersion(String softwareVersion) throws ApplyException {
		applySetting(SETTING_SOFTWARE_VERSION, softwareVersion);
	}

	public String getSoftwareVersion() {
		return getSetting(SETTING_SOFTWARE_VERSION);
	}

	// ---------------------------------------------

	public boolean isApplicationUp() {
		// A software-version read serves as the liveness probe: true only when the retrieve
		// returns without an exception; a NACK and any other failure are logged with different
		// messages and both give false.
		boolean up = false;
		try {
			ApplyFactory.getInstance().retrieve(this, SETTING_SOFTWARE_VERSION);
			up = true;
		} catch (CommandNACKException ex) {
			getLogger().error("isApplicationUp() failed. Barco component on the EMP is not responding (got NACK).");
		} catch (Exception e) {
			getLogger().error("isApplicationUp() failed. Cannot retrieve software version from EMP: " + e.getMessage());
		}
		return up;
	}

	public NetworkSettingsDataObject checkNetworkDAO() {
		// The device is queried only when the network child exists, still holds its default
		// address and the parent device is connected; otherwise the child is returned unchanged,
		// possibly null.
		NetworkSettingsDataObject dao = getNetworkDAO();
		if ((dao != null) && (dao.hasDefaultAddress())) {
			// registered value empty or assigned IP address
			AbstractDigitalGoboDataObject dml = this.getDigitalGobo();
			if (dml.isDeviceConnected()) {	// if projector is connected, reads the EMP IP address
				try {
					// A fresh read/writer reads SETTING_BK_IP_ADDRESS into this object; failures
					// are logged and the child is returned as it was.
					DML_EMPReadWriter rw = new DML_EMPReadWriter();
					rw.readSettings(this, SETTING_BK_IP_ADDRESS);
					getLogger().info("checkNetworkDAO(): EMP network settings have been updated ("
							+ dao.toString() + ")");
				} catch (Exception e) {
					getLogger().error("checkNetworkDAO(): cannot retrieve EMP network settings: " + e.getMessage());
				}
			} else {
				getLogger().debug("checkNetworkDAO(): cannot read EMP IP address: device is not connected.");
			}
		}
		return dao;
	}

	public DML_EMPDiagnosticsDataObject getDiagnosticsDAO() {
		// Throws ClassCastException if the first child labelled diagnostics is of another type.
		return (DML_EMPDiagnosticsDataObject) getFirstChildWithLabel(DML_EMPDiagnosticsDataObject.TAGNAME);
	}

	// basics

	public boolean isSettingAllowed(String name) {
		// Every setting name is accepted, and settings need no XML parsing or parameters, as the
		// next two methods show.
		return true;
	}

	protected void parseSetting(String name, Element el) {
		// nothing
	}

	/**
	 * No parameters
	 */
	protected String setSettingParameters(String name, Element el) {
		return null;
	}

	public void checkConnectionAccounts(CommunicationDataObject commDAO) {
		// Gives the communication DAO accounts named dml1200 and root, each with its stored
		// encrypted password and the prompt sign '>'; used on every communication DAO built in
		// this class.
		ConnectionAccountDataObject acc;

		// dml1200 credentials
		acc = commDAO.checkAccountFor("dml1200");
		acc.setPasswordEncrypted("vdJEsm3U4jo=");
		acc.setPromptSign(">");

		// root credentials
		acc = commDAO.checkAccountFor("root");
		acc.setPasswordEncrypted("q9a+S1HC0j0=");
		acc.setPromptSign(">");
	}

	public boolean isTypeSupported(String type) {
		// Only the exact DML_EMP type string is supported.
		return DEVICE_TYPE_DML_EMP.equals(type);
	}

	@Override
	public boolean checkReachable() {
		// try to make a ping
		NetworkSettingsDataObject networkSettings = getNetworkDAO();

		// Refreshes the network child from the device first; if that fails the stored address is
		// still used.
		try {
			ApplyFactory.getInstance().retrieve(networkSettings);
		} catch (Exception e) {
			getLogger().error("Failed to refresh networkSettingsDAO.", e);
		}

		String ipAddress = networkSettings.getIPAddress();
		// No known IP address counts as unreachable without trying a ping.
		if (ipAddress == null) {
			return false;
		}

		try {
			InetAddress inetAddress = InetAddress.getByName(ipAddress);
			// Waits up to 5000 ms; an IOException from the lookup or the probe is logged and
			// reported as unreachable.
			return inetAddress.isReachable(5000);
		} catch (IOException e) {
			getLogger().error("isReachable check failed for IP address " + networkSettings.getIPAddress());
			return false;
		}
	}

	@Override
	protected void doSetOfflineValues() throws Exception {
		// Parent offline values come first; a failure while setting the placeholder attributes is
		// ignored so the children and settings below are still set.
		super.doSetOfflineValues();

		try {
			this.setAttributeValue("type", "DML EMP");
			this.setAttributeValue("version", "0.0.0");
			this.setAttributeValue("serial", "00000000");
		} catch (Exception ignore) {}

		DML_EMPDiagnosticsDataObject dao;

		// Each offline child gets its offline values before it is added.
		dao = new DML_EMPDiagnosticsDataObject();
		dao.doSetOfflineValues();
		add(dao);

		DML_EMPNetworkSettingsDataObject network = new DML_EMPNetworkSettingsDataObject();
		network.doSetOffLineValues();
		add(network);

		// DML EMP settings
		setSetting(SETTING_STATUS, SETTING_STATUS_VALUE_AVAILABLE);
		// Offline defaults are available status, BARCO_RUNMODE, FREERUN locking and version 0.0.0.
		setRunmode(Runmode.BARCO_RUNMODE);
		setLocking(Locking.FREERUN);
		setSoftwareVersion("0.0.0");
	}

	@Override
	public AbstractDataObject createDAOForChild(String tag) {
		// communication and network.settings are matched ignoring case, the diagnostics tag
		// exactly; a new communication DAO gets its accounts before it is returned, and other tags
		// go to the parent class.
		if ("communication".equalsIgnoreCase(tag)) {
			CommunicationDataObject commDAO = new CommunicationDataObject();
			checkConnectionAccounts(commDAO);
			return commDAO;

		} else if ("network.settings".equalsIgnoreCase(tag)) {
			return new DML_EMPNetworkSettingsDataObject();

		} else if (tag.equals(DML_EMPDiagnosticsDataObject.TAGNAME)) {
			return new DML_EMPDiagnosticsDataObject();

		} else {
			return super.createDAOForChild(tag);
		}
	}



	@Override
	public Element createStateToXML(Document doc) {	// add latest known network settings to XML state
		// The copy must happen before super builds the element; with no network child the settings
		// last stored are written unchanged.
		NetworkSettingsDataObject network = getNetworkDAO();
		if (network != null) {
			setSetting(DML_EMPDataObject.SETTING_BK_IP_ADDRESS, network.getIPAddress());
			setSetting(DML_EMPDataObject.SETTING_BK_IP_PORT, network.getIPPort());
			setSetting(DML_EMPDataObject.SETTING_BK_SUBNET_MASK, network.getSubnetmask());
			setSetting(DML_EMPDataObject.SETTING_BK_DHCP_ENABLED, network.isDHCPEnabled());
			setSetting(DML_EMPDataObject.SETTING_BK_DEFAULT_GATEWAY, network.getDefaultGateway());
		}

		return super.createStateToXML(doc);
	}

	@Override
	public CommunicationDataObject getCommunicationDAO() {
		CommunicationDataObject dao = super.getCommunicationDAO();
		// checkNetworkDAO may first read the IP address from the device.
		NetworkSettingsDataObject networkSettings = checkNetworkDAO();

		// A new communication DAO is needed when none exists or its ethernet address differs from
		// the network IP, so a changed network IP makes this call replace the old child.
		boolean updateCommDAO = true;
		if (dao != null) {	// EMP has a communication DAO, check the IP address
			updateCommDAO = (!(dao.getEthernetAddress().equals(networkSettings.getIPAddress())));
		}

		if (updateCommDAO) {	// create new communication DAO and replace the present one
			CommunicationDataObject newCommDAO = new CommunicationDataObject();
			newCommDAO.setEthernetSettings(networkSettings.getIPAddress(),
					networkSettings.getIPPort());
			checkConnectionAccounts(newCommDAO);

			if (dao != null) {
				// An open connection on the old DAO is closed before it is removed; a failed
				// disconnect is logged and the old DAO is removed anyway.
				if (isDeviceConnected()) {
					try {
						disconnectDevice();
					} catch (Exception e) {
						getLogger().error("Failed to disconnect from current EMP ("
								+ dao.getConnectionString() + ")", e);
					}
				}
				remove(dao);
			}

			// The new DAO, pointed at the network IP and port and given the accounts, becomes the
			// child and the value returned.
			add(newCommDAO);
			dao = newCommDAO;
		}

		return dao;
	}


	@Override
	public boolean isHippotizerEMP() {
		// True exactly when retrieving SETTING_CLOCK on the gobo's EMP returns without an
		// exception; any exception gives false.
		try {
			ApplyFactory.getInstance().retrieve(getDigitalGobo()
					.getEMP(), SETTING_CLOCK);
			return true;
		} catch (Exception e) {
		}

		return false;
	}
}
