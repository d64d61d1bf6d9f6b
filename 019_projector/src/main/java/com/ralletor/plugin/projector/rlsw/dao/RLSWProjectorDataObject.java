/*
 * Models an RLSW projector as a tree of data objects with string-keyed settings. The constructor
 * fixes the type and name, turns on connection error counting and creates the snapshooter that the
 * two snapshot methods delegate to. Offline setup fills default settings and attaches new
 * display-option, alignment, diagnostics, lens, network and lamp children. createDAOForChild
 * builds the same RLSW child types when asked for a child by tag. The connector factories return
 * RLSW serial and socket connectors, and createUI always hands off to the diagnostics child.
 */
package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlsw.comm.RLSWSerialConnector;
import com.ralletor.plugin.projector.rlsw.comm.RLSWSocketConnector;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.plugin.projector.rlsw.dao.snapshot.RLSWProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWReadWriter;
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
import java.util.Iterator;
import java.util.List;

/**
 * Data object for the RLSW projector model.
 * 
 */
public class RLSWProjectorDataObject extends AbstractLCDProjectorDataObject {

	/** Type of projector. */
	public static final String PROJECTOR_TYPE_RLSW = "RLSW";
	/**
	 * Name.
	 */
	public static final String NAME = "Barco RLSW";

	/** Maximum of installed lamps */
	public static final int Elephant_MAX_LAMPS = 2;
	/** Maximum of concurrent inputs */
	public static final int Elephant_MAX_TOTAL_INPUTS = 1;

	/**
	 * Id for getting a data object panel which only shows the actual
	 * diagnostics.
	 */
	public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;

	/**
	 * Id for getting a data object panel which only shows the diagnostics
	 * history.
	 */
	public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;

	/**
	 * The default aspect.
	 */
	public static final String DEFAULT_ASPECT_RATIO = "4:3";
	/** The default baudrate */
	public static final int DEFAULT_BAUDRATE_Elephant = 38400;
	/** The default baudrate of the RLM W12 */
	public static final int DEFAULT_BAUDRATE_RLM_W12 = 115200;

	/**
	 * Register the data applicator
	 */
	static {
		// Runs once when the class is initialised, so apply requests for this class are routed to
		// RLSWDataObjectApplicator.
		ApplyFactory.getInstance().registerApplicator(
				RLSWProjectorDataObject.class,
				RLSWDataObjectApplicator.class);
	}

	// ////////////////////////////////////////////////////////////////
	// Setting names
	// ////////////////////////////////////////////////////////////////
	
	public static final String SETTING_MODEL_NAME = "model.name";
	/**
	 * Only the model name and software version keys have typed accessors in this class; the other
	 * keys are meant to be used with the generic setSetting and getSetting.
	 */
	public static final String SETTING_SW_VERSION = "sw.version";
	public static final String SETTING_AUTO_POWER_OFF = "auto.powoff";
	public static final String SETTING_AUTO_POWER_ON = "auto.powon";
	public static final String SETTING_BLUE_ONLY = "blue.only";
	public static final String SETTING_MENU_POSITION = "menu.position";
	public static final String SETTING_STARTUP_LOGO = "startup.logo";
	public static final String SETTING_STARTUP_CHIME = "startup.chime";
	public static final String SETTING_LANGUAGE = "language";
	public static final String SETTING_ACTIVE_SOURCE = "act.src";
	public static final String SETTING_PIP_SOURCE = "pip.src";
	public static final String SETTING_INPUT_SEL = "input.sel";
	public static final String SETTING_PIP_SEL = "pip.sel";
	public static final String SETTING_PIP_POS = "pip.pos";
	public static final String SETTING_PIP_ENABLE = "pip.enable";
	public static final String SETTING_AUTO_IMAGE_ADJUST = "auto.image.adjust";
	public static final String SETTING_ASPECT = "aspect";
	public static final String SETTING_ZOOM = "zoom";
	public static final String SETTING_TRIGGER_01 = "trigger.01";
	public static final String SETTING_TRIGGER_02 = "trigger.02";
	public static final String SETTING_AUTO_SOURCE = "auto.src";
	public static final String SETTING_CG_RESET = "cg.reset";
	public static final String SETTING_BRILLIANT_BLEND = "brilliant.blend";
	public static final String SETTING_PICTURE_MODE = "picture.mode";
	// ////////////////////////////////////////////////////////////////
	// Private fields
	// ////////////////////////////////////////////////////////////////

	/** Snapshooter. */
	private RLSWProjectorDAOSnapShooter snapShooter;
	// ////////////////////////////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////////////////////////////

	/**
	 * Constructs an empty RLSW data object.
	 */
	public RLSWProjectorDataObject() {
		try {
			// If setType throws ValidationException, the trace is printed and construction still
			// goes on to set the name, error handling and snapshooter.
			setType(PROJECTOR_TYPE_RLSW);
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		setName(NAME);

		// The number of errors are counted for implicit updates.
		setUsesConnectionErrorCount(true);
		// With error counting on, this handler, bound to this object, is the action taken once the
		// connection error count is exceeded.
		setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));

		// One snapshooter is made per instance and keeps a reference to it; getSnapshotSettings
		// and applySnapshotSettings both forward to it.
		this.snapShooter = new RLSWProjectorDAOSnapShooter(this);
	}

	// ////////////////////////////////////////////////////////////////
	// Overridden methods
	// ////////////////////////////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 * <p>
	 * Overridden to return a {@link RLSWSerialConnector}.
	 */
	@Override
	protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {
		return new RLSWSerialConnector();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Overridden to return a {@link RLSWSocketConnector}.
	 */
	@Override
	protected Abstract_Barco_LCDDLP_Connector createSocketConnector() {
		return new RLSWSocketConnector();
	}

	/**
	 * Create required connection accounts.
	 * 
	 * @param commDAO
	 *            The {@link CommunicationDataObject} to add the accounts
	 *            to.
	 */
	public void checkConnectionAccounts(CommunicationDataObject commDAO) {
		// Upgrade account
		ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
		// checkAccountFor returns the account with the given name, which is then given a fixed
		// encrypted password and prompt sign; calling this method again rewrites the same values.
		acc.setPasswordEncrypted("eZPAupl5sE8=");
		acc.setPromptSign("upgrade");

		// Root account
		acc = commDAO.checkAccountFor("root");
		acc.setPasswordEncrypted("q9a+S1HC0j0=");
		acc.setPromptSign("#");
	}

	/**
	 * Get the {@link RLSWDiagnosticsDataObject} for this DAO.
	 * 
	 * @return The DAO or <code>null</code> if not found.
	 */
	public RLSWDiagnosticsDataObject getDiagnosticsDAO() {
		// Linear scan that returns the first child labelled "diagnostics", matched
		// case-sensitively, and casts it, so a child with that label of another type would throw
		// ClassCastException.
		Iterator<AbstractDataObject> it = getChilds().iterator();
		while (it.hasNext()) {
			AbstractDataObject c = it.next();
			if (c.getLabel().equals("diagnostics"))
				return (RLSWDiagnosticsDataObject) c;
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doSetOfflineValues() throws Exception {

		// Offline defaults: serial, test pattern and retrieved type are cleared, the device shows
		// enabled, in standby, with text on and shutter off, freeze "0", status "OK", normal front
		// orientation and protocol address "1".
		super.setSetting("serial", "");

		super.setEnabled(true, true);
		super.setDeviceInStandby(true);
		super.setTextOn(true);
		super.setShutter(false);
		super.setSetting("freeze", "0");
		super.setSetting("test.pattern", "");
		super.setSetting("status.general", "OK");
		super.setSetting("image.orientation",
				AbstractProjectorDataObject.ImageOrientation.NORMALFRONT
						.toString());
		super.setSetting("retrieved.type", "");
		super.setSetting("projector.lcddlp.protocol.address", "1");

		// Inputs are set up before the child objects are added; the number of inputs is capped at
		// one by getMaxSlotCount.
		createInputSlots();
		createInputModules();

		// Goes through the overridable createLampConfiguration, which adds an
		// RLSWLampConfigurationDataObject with its own offline values.
		createLampConfiguration();

		// Each child gets its offline values before it is added; note that the children name this
		// method differently (doSetOfflineValues, setOfflineValues, doSetOffLineValues).
		DisplayOptionDataObject displayOptionDAO = new DisplayOptionDataObject();
		displayOptionDAO.doSetOfflineValues();
		this.add(displayOptionDAO);

		RLSWAlignmentDataObject align = new RLSWAlignmentDataObject();
		align.doSetOfflineValues();
		this.add(align);

		RLSWDiagnosticsDataObject diagnosticsDAO = new RLSWDiagnosticsDataObject();
		diagnosticsDAO.doSetOfflineValues();
		this.add(diagnosticsDAO);

		RLSWLensDataObject lensDAO = new RLSWLensDataObject();
		lensDAO.setOfflineValues();
		this.add(lensDAO);

		RLSWNetworkSettingsDataObject networkDAO = new RLSWNetworkSettingsDataObject();
		networkDAO.doSetOffLineValues();
		this.add(networkDAO);
	}

	@Override
	public AbstractDataObject createDAOForChild(String tag) {
		// Only "diagnostics" is matched case-sensitively; the other tags ignore case, so
		// "LensSettings" still yields an RLSWLensDataObject, and any tag not listed falls through
		// to the superclass.
		if (tag.equals("diagnostics")) {
			return new RLSWDiagnosticsDataObject();
		} else if ("lenssettings".equalsIgnoreCase(tag)) {
			return new RLSWLensDataObject();
		} else if ("lampsettings".equalsIgnoreCase(tag)) {
			return new RLSWLampConfigurationDataObject();
		} else if ("network.settings".equalsIgnoreCase(tag)) {
			return new RLSWNetworkSettingsDataObject();
		} else if ("alignment".equalsIgnoreCase(tag)) {
			return new RLSWAlignmentDataObject();
		} else if ("communication".equalsIgnoreCase(tag)) {
			// A communication child gets the upgrade and root accounts as soon as it is created.
			CommunicationDataObject commDAO = new CommunicationDataObject();
			checkConnectionAccounts(commDAO);
			return commDAO;
		} else {
			return super.createDAOForChild(tag);
		}
	}

	/**
	 * {@inheritDoc} Overridden to the diagnostics data obect.
	 */
	@Override
	public DataObjectPanel createUI(int view) {
		// Projector meta panels always get the diagnostics as data object
		AbstractDataObject dao = this.getFirstChildWithLabel("diagnostics");
		// Without a diagnostics child, for example before offline values are set, this logs at
		// debug level and returns null, so callers must handle a null panel; otherwise the view
		// id, such as ID_VIEW_DIAGNOSTICS_ACTUAL or ID_VIEW_DIAGNOSTICS_HISTORY, is passed
		// unchanged to that child.
		if (dao == null) {
			getLogger().debug("dao is null !");
			return null;
		} else {
			return dao.createUI(view);
		}
	}

	// ////////////////////////////////////////////////////////////////
	// Abstract methods
	// ////////////////////////////////////////////////////////////////

	/**
	 * {@inheritDoc}
	 */
	public int getMaxSlotCount() {
		// One input slot at a time for this model.
		return Elephant_MAX_TOTAL_INPUTS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ProjectorInputDataObject doCreateInput() {
		// Input children for this model are RLSWInputDataObject instances.
		return new RLSWInputDataObject();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isTypeSupported(String type) {
		// Exact, case-sensitive match against "RLSW"; a null type throws NullPointerException.
		return type.equals(RLSWProjectorDataObject.PROJECTOR_TYPE_RLSW);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LayoutDataObject doCreateDefaultLayout() {
		// No default layout is provided for this model.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getProjectorResolution() {
		// A fixed 1920 x 1200 is reported whether or not a device is connected; a new Dimension is
		// returned on each call.
		return new Dimension(1920, 1200);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean supportsInputWindow() {
		return false;
	}
	
	/**
	 * Protected so a subclass can supply a different lamp configuration child during offline
	 * setup.
	 */
	protected void createLampConfiguration(){
		RLSWLampConfigurationDataObject lampConfigurationDAO = new RLSWLampConfigurationDataObject();
		lampConfigurationDAO.setOfflineValues();
		this.add(lampConfigurationDAO);
	}

	@Override
	public boolean checkDeviceInStandby() throws ConnectionException {
		// Reads the "standby" setting from the device into this object through a new
		// RLSWReadWriter, then answers from the updated local flag; a ConnectionException from the
		// read is passed to the caller.
		RLSWReadWriter elephantReadWriter = new RLSWReadWriter();
		elephantReadWriter.readSettings(this, "standby");
		return isDeviceInStandby();
	}
	
	@Override
	public boolean hasSerialDeviceAddress() {
		// Answered by a static capability of the serial connector class, not by the state of this
		// instance.
		return RLSWSerialConnector.supportsMultiDeviceAddress();
	}
	
	@Override
	public int getDefaultSerialBaudrate() {
			// Always the 38400 default; DEFAULT_BAUDRATE_RLM_W12 is not returned here.
			return DEFAULT_BAUDRATE_Elephant;		
	}
	
	@Override
	public boolean supportsOnScreenDisplay() {
		return true;
	}

	@Override
	public boolean supportsShutterOrPause() {
		return true;
	}

	public void setStatusSetting(int statusValue)
	{
		// Only status codes 0 to 4 are stored; any other value, such as 5 or -1, throws
		// IllegalArgumentException and leaves the stored status unchanged.
		if( statusValue == 0 ||
			statusValue == 1 ||
			statusValue == 2 ||
			statusValue == 3 ||
			statusValue == 4)
		{
			setSetting("status", statusValue);
		}
		else
		{
			throw new IllegalArgumentException("Unsupported status '" + statusValue + "'.");
		}
	}
	public int getStatusSetting()
	{
		// Reads back the integer that setStatusSetting stored under "status".
		return getSettingAsInt("status");
	}
	
	public void setModelNameSetting(String modelName)
	{
		setSetting(SETTING_MODEL_NAME, modelName);
	}
	
	public String getModelNameSetting()
	{
		return getSetting(SETTING_MODEL_NAME);
	}
	
	/**
	 * The argument is stored under the software version key, despite its parameter name.
	 */
	public void setSoftwareVersionSetting(String modelName)
	{
		setSetting(SETTING_SW_VERSION, modelName);
	}
	
	public String getSoftwareVersionSetting()
	{
		return getSetting(SETTING_SW_VERSION);
	}
	
	/** {@inheritDoc} */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		// Snapshot reading and applying for every level is delegated to the snapshooter made in
		// the constructor.
		return snapShooter.getSnapshotSettings(level);
	}

	/** {@inheritDoc} */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings,
			SnapshotLevel level) throws Exception {
		snapShooter.applySnapshotSettings(settings, level);
	}
	
}
