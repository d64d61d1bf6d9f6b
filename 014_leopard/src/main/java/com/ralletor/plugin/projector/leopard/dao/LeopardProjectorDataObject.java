package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardSerialConnector;
import com.ralletor.plugin.projector.leopard.comm.LeopardSocketConnector;
import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;
import java.util.List;

/**
 * Leopard Data Access Object class for LCDDLP projector
 * 
 */
public class LeopardProjectorDataObject extends AbstractLCDProjectorDataObject {


	/**
	 * Registers the applicator when the class is loaded, before any instance can be applied to.
	 */
	static
	{
		ApplyFactory.getInstance().registerApplicator( LeopardProjectorDataObject.class, LeopardDataObjectApplicator.class);
	}

	public static final String PROJECTOR_TYPE_LEOPARD = "LEOPARD"; 
	public static final String NAME = "Barco LEOPARD"; 

	public static final int Leopard_MAX_LAMPS = 2; 
	public static final int Leopard_MAX_TOTAL_INPUTS = 1; 

	/**
	 * defines the view id of the diagnostics view, added as a child layer.
	 */
	public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1; 
	public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2; 

	public static final String DEFAULT_ASPECT_RATIO = "4:3"; 

	public static final int DEFAULT_BAUDRATE_Leopard = 38400;
	public static final int DEFAULT_BAUDRATE_RLM_W12 = 115200;

	//Settings related to the system.
	public static final String SETTING_MODEL_NAME = "model.name";
	public static final String SETTING_SW_VERSION = "sw.version";

	/*
	 * Common settings
	 */
	//system settings
	public static final String SETTING_AUTO_POWER_OFF = "auto.powoff";
	public static final String SETTING_AUTO_POWER_ON = "auto.powon";
	public static final String SETTING_BLUE_ONLY = "blue.only";
	public static final String SETTING_MENU_POSITION = "menu.position";
	public static final String SETTING_STARTUP_LOGO = "startup.logo";
	public static final String SETTING_STARTUP_CHIME = "startup.chime";

	public static final String SETTING_LANGUAGE = "language";

	//active source and PiP source
	public static final String SETTING_ACTIVE_SOURCE = "act.src";
	public static final String SETTING_PIP_SOURCE = "pip.src";
	public static final String SETTING_INPUT_SEL = "input.sel";
	public static final String SETTING_PIP_SEL = "pip.sel";
	public static final String SETTING_PIP_POS = "pip.pos";
	public static final String SETTING_PIP_ENABLE = "pip.enable";

	public static final String SETTING_AUTO_IMAGE_ADJUST = "auto.image.adjust";

	//image settings
	public static final String SETTING_ASPECT = "aspect";
	public static final String SETTING_ZOOM = "zoom";
	public static final String SETTING_TRIGGER_01 = "trigger.01";
	public static final String SETTING_TRIGGER_02 = "trigger.02";

	//input slots settings
	public static final String SETTING_AUTO_SOURCE = "auto.src";
	public static final String SETTING_CG_RESET = "cg.reset";

	private LeopardProjectorDAOSnapShooter m_snapShooter;


	/**
	 * A type validation failure is only printed, so construction always completes and the name,
	 * error handling and snapshooter are still set up.
	 */
	public LeopardProjectorDataObject() {
		try {
			setType(PROJECTOR_TYPE_LEOPARD);
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		setName(NAME);
		// Connection errors are counted, and the default handler runs once the count is exceeded.
		setUsesConnectionErrorCount(true);
		setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
		m_snapShooter = new LeopardProjectorDAOSnapShooter(this);
	}

	@Override
	protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {
		return new LeopardSerialConnector();
	}

	@Override
    protected Abstract_Barco_LCDDLP_Connector createSocketConnector()
	{
		return new LeopardSocketConnector();
    }

	@Override
	public void checkConnectionAccounts(CommunicationDataObject commDAO)
	{
		// Makes sure the communication object carries both login accounts with their stored
		// encrypted passwords and the prompt each shell ends with.
		ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
		acc.setPasswordEncrypted("eZPAupl5sE8=");
		acc.setPromptSign("upgrade");
		acc = commDAO.checkAccountFor("root");
		acc.setPasswordEncrypted("q9a+S1HC0j0=");
		acc.setPromptSign("#");
	}

	/**
	 * This method gets the diagnostics child from the childs of the projector. The child is looked up by its label,
	 * so this does not depend on the order of the children.
	 * 
	 * @return {@link LeopardDiagnosticsDataObject}
	 */
	public LeopardDiagnosticsDataObject getDiagnosticsDAO() {
		// Returns null when no child is labelled "diagnostics", for example before offline values
		// or children are loaded.
		for (AbstractDataObject c : getChilds()) {
			if (c.getLabel().equals("diagnostics")) {

				return (LeopardDiagnosticsDataObject) c;
			}
		}
		return null;
	}

	/**
	 * setup a default configuration
	 */
	@Override
	protected void doSetOfflineValues() throws Exception {
		setSetting("serial", ""); 
		setEnabled(true, true);
		setDeviceInStandby(true);
		setTextOn(true);
		setShutter(false);
		setSetting("freeze", "0");
		setSetting("test.pattern", "");
		setSetting("status.general", "OK"); 
		setSetting("image.orientation", AbstractProjectorDataObject.ImageOrientation.NORMALFRONT.toString());
		setSetting("retrieved.type", "");
		setSetting("projector.lcddlp.protocol.address", "1"); 
		// Slots, modules and lamps come first; children added after them do not depend on that
		// order for lookup, since they are found by label.
		createInputSlots();
		createInputModules();
		createLampConfiguration();

		DisplayOptionDataObject displayOptionDAO = new DisplayOptionDataObject();
		displayOptionDAO.doSetOfflineValues();
		add(displayOptionDAO);
		
		LeopardAlignmentDataObject align = new LeopardAlignmentDataObject();
		align.doSetOfflineValues();
		add(align);


		//contruct the diagnostics as a child layer
		LeopardDiagnosticsDataObject diagnosticsDAO = new LeopardDiagnosticsDataObject();
		diagnosticsDAO.doSetOfflineValues();
		add(diagnosticsDAO);
		
		LeopardLensDataObject lensDAO = new LeopardLensDataObject();
		lensDAO.setOfflineValues();
		add(lensDAO);

		LeopardNetworkSettingsDataObject networkDAO = new LeopardNetworkSettingsDataObject();
		networkDAO.doSetOffLineValues();
		add(networkDAO);
	}


	/**
	 * Tag matching is case-insensitive except for "diagnostics", which must match exactly. A fresh
	 * communication object gets its accounts filled in before it is returned.
	 */
	@Override
	public AbstractDataObject createDAOForChild(String tag) {
		if (tag.equals("diagnostics")) {
			return new LeopardDiagnosticsDataObject();
		} else if("lenssettings".equalsIgnoreCase(tag)) {
			return new LeopardLensDataObject();
		} else if("lampsettings".equalsIgnoreCase(tag)) {
			return new LeopardLampConfigurationDataObject();
		} else if("network.settings".equalsIgnoreCase(tag)) {
			return new LeopardNetworkSettingsDataObject();
		} else if("alignment".equalsIgnoreCase(tag)) {
			return new LeopardAlignmentDataObject();
		} else if("communication".equalsIgnoreCase(tag)) {
			CommunicationDataObject commDAO = new CommunicationDataObject();
			checkConnectionAccounts(commDAO);
			return commDAO;
		}

		return super.createDAOForChild(tag);
	}

	/**
	 * Every view is delegated to the diagnostics child; with no such child there is no panel and
	 * null is returned.
	 */
	@Override
	public DataObjectPanel createUI(int view) {
		final AbstractDataObject dao = getFirstChildWithLabel("diagnostics");
		if (dao == null) {
			getLogger().debug("dao is null !");
			return null;
		}
		return dao.createUI(view);
	}


	/**
	 * Only one input slot is offered.
	 */
	@Override
	public int getMaxSlotCount() {
		return Leopard_MAX_TOTAL_INPUTS;
	}


	@Override
	public ProjectorInputDataObject doCreateInput() {
		return new LeopardInputDataObject();
	}


	@Override
	public boolean isTypeSupported(String type) {
		return type.equals(PROJECTOR_TYPE_LEOPARD);
	}


	/**
	 * No default layout is offered; callers get null.
	 */
	@Override
	protected LayoutDataObject doCreateDefaultLayout() {

		return null;
	}


	/**
	 * A fixed native resolution of 1920 by 1200 is reported, not read from the device.
	 */
	@Override
	public Dimension getProjectorResolution() {
		return new Dimension(1920, 1200);
	}


	@Override
	public boolean supportsInputWindow() {
		return false;
	}

	@Override
	public boolean supportsOnScreenDisplay() {
		return false; // no OSD
	}

	@Override
	protected void createLampConfiguration() {
		final LeopardLampConfigurationDataObject lampConfigurationDAO = new LeopardLampConfigurationDataObject();
		lampConfigurationDAO.setOfflineValues();
		add(lampConfigurationDAO);	

	}

	/**
	 * Reads the standby setting from the projector and returns the resulting standby state.
	 */

	@Override
	public boolean checkDeviceInStandby() throws ConnectionException{

		// Reads the standby setting from the device, which updates the cached state that is then
		// returned; connection failures reach the caller.
		LeopardReadWriter leopardReadWriter = new LeopardReadWriter();
		leopardReadWriter.readSettings(this, "standby");
		return isDeviceInStandby();

	}

	/**
	 * Indicates if the projector type needs a device address
	 * to communicate via serial port.
	 * 
	 * @return true if the connected Barco PRJ needs a projector address for communication, false otherwise
	 */
	@Override
	public boolean hasSerialDeviceAddress()
	{
		return LeopardSerialConnector.supportsMultiDeviceAddress();
	}

	@Override
	public int getDefaultSerialBaudrate() {
		// Serial links default to 38400 baud; the 115200 constant is not used here.
		return DEFAULT_BAUDRATE_Leopard;
	}

	/**
	 * @param statusValue status value, 0 to 4
	 */
	public void setStatusSetting(int statusValue)
	{
		// Only status values 0 to 4 are stored; anything else is rejected before the setting
		// changes.
		if(!(statusValue == 0 ||
				statusValue == 1 ||
				statusValue == 2 ||
				statusValue == 3 ||
				statusValue == 4)){

			throw new IllegalArgumentException("Unsupported status '" + statusValue + "'.");
		}
		setSetting("status", statusValue);
	}

	public int getStatusSetting()
	{
		return getSettingAsInt("status");
	}

	/**
	 * @param modelName model name
	 */
	public void setModelNameSetting(String modelName)
	{
		setSetting(SETTING_MODEL_NAME,modelName);
	}

	public String getModelNameSetting()
	{
		return getSetting(SETTING_MODEL_NAME);
	}

	/**
	 * @param modelName software version
	 */
	public void setSoftwareVersionSetting(String modelName)
	{
		setSetting(SETTING_SW_VERSION,modelName);
	}

	public String getSoftwareVersionSetting()
	{
		return getSetting(SETTING_SW_VERSION);
	}

	/**
	 * Snapshot handling for the projector as a whole is delegated to the snapshooter built in the
	 * constructor.
	 */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		return this.m_snapShooter.getSnapshotSettings(level);
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		this.m_snapShooter.applySnapshotSettings(settings, level);
	}

	
}
