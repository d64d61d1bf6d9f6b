/*
 * Models a DML projector as a tree of data objects whose settings are stored by string key, with
 * child objects for diagnostics, lens, network, alignment, lamps, an EMP, a light path and input
 * slots 2 to 4. The set* methods only change the stored value, while the apply* methods push a
 * value to the device and retrieval goes through ApplyFactory, using the applicator registered in
 * the static block. DMX reads and writes all pass through one "dmxvalues" child, which is created
 * on first use and then reused. Snapshot capture and restore, XML restore and configuration
 * preparation are the other entry points. Snapshot restore applies lamp and standby settings
 * before any other setting.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLConstants;
import com.ralletor.plugin.projector.dml.DMLDMXChart;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.plugin.projector.dml.readwriter.DML_EMPReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.ptoolset.core.data.dao.DMXValuesDataObject;
import com.ralletor.ptoolset.core.data.dao.DigitalGoboLightPathDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputSlotDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.dmx.DMXChart;
import com.ralletor.toolset.core.comm.dmx.DMXDevice;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.util.lang.ROMParameter;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DMLDataObject extends AbstractDigitalGoboDataObject implements DMXDevice {

	private static final long serialVersionUID = 4878648971701719877L;

	/**
	 * Shared translator that supplies the human-readable labels attached to each snapshot setting
	 * built in getSnapshotSettings.
	 */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	private static final boolean RESTART_ENABLED = true;

	public static final String PROJECTOR_TYPE_DML = "DML";

	/**
	 * Enable / disable demo mode on projector
	 */
	public static final String SETTING_DEMO_MODE = "demo.mode";

	public static final String SETTING_DEMO_MODE_VALUE_ACTIVE = "ACTIVE";
	public static final String SETTING_DEMO_MODE_VALUE_DISABLED = "DISABLED";

	/**
	 * Update / read status LEDs setting
	 */
	public static final String SETTING_STATUSLED_STATUS = "led.status";

	/**
	 * Update / read chart version setting
	 */
	public static final String SETTING_CHART_VERSION = "chart.version";

	/**
	 * Update / read currently selected input setting
	 */
	public static final String SETTING_INPUT_SELECTION = "selected.input";

	/**
	 * When no source is selected, a color needs to be selected as a background,
	 * this is the setting for that
	 */
	public static final String SETTING_NO_SOURCE_COLOR = "no.source.color";

	/**
	 * Codes stored under SETTING_INPUT_SELECTION. Only 2 to 4 map to physical inputs in
	 * getSelectedInput; 0, 1 and 5 yield no input object.
	 */
	public static final int INPUT_SEL_NONE = 0;
	public static final int INPUT_SEL_PATTERN = 1;
	public static final int INPUT_SEL_RGBHV = 2;
	public static final int INPUT_SEL_HDSDI = 3;
	public static final int INPUT_SEL_DVI = 4;

	/**
	 * Virtual input index used to select the EMP input.
	 */
	public static final int INPUT_SEL_EMP = 5;

	public static final String SETTING_RGB_MODE = "rgb.mode";

	/**
	 * Upper slot number used by createInputSlots, which starts counting at 2, so a device gets
	 * slots 2, 3 and 4.
	 */
	public static final int DML_MAX_TOTAL_INPUTS = 4;

	public static final int CLM_MAX_LAMPS = 4;

	public final static int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;
	public final static int ID_VIEW_DIAGNOSTICS_HISTORY = 2;

	public static final String DEFAULT_ASPECT_RATIO = "4:3";

	public static final String DEFAULT_NAME = "Barco DML";

	/**
	 * Cached chart version; once it holds a value, getDMXChartVersion stops asking the device and
	 * returns the stored setting.
	 */
	private ROMParameter<String> romDMXChartVersion;

	static {
		// Running this in the static block means every retrieve or apply on a DMLDataObject goes
		// through DMLDataObjectApplicator. It also binds the status LED setting to its read and
		// write commands before any instance exists.
		ApplyFactory.getInstance().registerApplicator(DMLDataObject.class, DMLDataObjectApplicator.class);
		Barco_LCDDLP_CommandMap.addSettingCommand(SETTING_STATUSLED_STATUS,
				DigitalGoboCommConstants.CMD_DML_LED_STATUS_READ, DigitalGoboCommConstants.CMD_DML_LED_STATUS_WRITE);
	}

	/**
	 * A ValidationException from setType is only printed, so construction always completes.
	 * Connection errors are counted, and the default error handler acts when the count is
	 * exceeded.
	 */
	public DMLDataObject() {
		super();
		try {
			setType(PROJECTOR_TYPE_DML);
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		setName(DEFAULT_NAME);
		setUsesConnectionErrorCount(true);
		setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
	}

	/**
	 * Makes sure the communication object has "upgrade" and "root" accounts with stored encrypted
	 * passwords and the shell prompt signs ">" and "#". It is called whenever createDAOForChild
	 * builds a communication child.
	 */
	public void checkConnectionAccounts(CommunicationDataObject commDAO) {
		ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
		acc.setPasswordEncrypted("eZPAupl5sE8=");
		acc.setPromptSign(">");

		acc = commDAO.checkAccountFor("root");
		acc.setPasswordEncrypted("q9a+S1HC0j0=");
		acc.setPromptSign("#");
	}

	public DMLDiagnosticsDataObject getDiagnosticsDAO() {
		return (DMLDiagnosticsDataObject) getFirstChildWithLabel(DMLDiagnosticsDataObject.TAGNAME);
	}

	/**
	 * Creates the "dmxvalues" child on first call and adds it to this object, so later calls
	 * (readDMX, sendDMX) work on the same instance.
	 */
	public DMXValuesDataObject getDMXValuesDAO() {
		DMXValuesDataObject dao = (DMXValuesDataObject) getFirstChildWithLabel("dmxvalues");
		if (dao == null) {
			dao = new DMXValuesDataObject();
			add(dao);
		}
		return dao;
	}

	/**
	 * Sets demo mode active or inactive
	 * 
	 * @param active
	 */
	public void setDemoModeActive(boolean active) {
		setSetting(SETTING_DEMO_MODE, active ? SETTING_DEMO_MODE_VALUE_ACTIVE : SETTING_DEMO_MODE_VALUE_DISABLED);
	}

	/**
	 * Applies the value of the DemoMode property to the device.
	 * 
	 * @param active
	 * @throws ApplyException
	 */
	public void applyDemoModeActive(boolean active) throws ApplyException {
		applySetting(SETTING_DEMO_MODE, active ? SETTING_DEMO_MODE_VALUE_ACTIVE : SETTING_DEMO_MODE_VALUE_DISABLED);
	}

	/**
	 * @return <code>true</code> when DemoMode is active
	 */
	public boolean isDemoModeActive() {
		// Only the exact value ACTIVE counts as active; DISABLED or any other stored string gives
		// false.
		return getSetting(SETTING_DEMO_MODE).equals(SETTING_DEMO_MODE_VALUE_ACTIVE);
	}

	public void setStatusLedsEnabled(boolean b) {
		setSetting(SETTING_STATUSLED_STATUS, b);
	}

	public void applyStatusLedsEnabled(boolean b) throws ApplyException {
		applySetting(SETTING_STATUSLED_STATUS, b);
	}

	public boolean isStatusLedsEnabled() {
		return getSettingAsBoolean(SETTING_STATUSLED_STATUS);
	}

	/**
	 * Maps the selection code to an input type name and returns the first input whose type
	 * matches, using the same names that createInputModules assigns. For example, selection 3
	 * gives "HDSDI/SDI", which is the input built for slot 3. Codes outside 2 to 4, or a name with
	 * no matching input, give null.
	 */
	public ProjectorInputDataObject getSelectedInput() {
		ProjectorInputDataObject inputDao = null;
		int input = getInputSelection();
		if (input > INPUT_SEL_PATTERN && input < INPUT_SEL_EMP) {
			String inputName = null;
			if (input == INPUT_SEL_RGBHV)
				inputName = "RGBHV";
			else if (input == INPUT_SEL_HDSDI)
				inputName = "HDSDI/SDI";
			else if (input == INPUT_SEL_DVI)
				inputName = "DVI";
			else {
				getLogger().error("Invalid input ID (" + input + ")!");
				return null;
			}

			for(ProjectorInputDataObject i: getAllInputs()) {
				if (i.getType().equals(inputName)) {
					return i;
				}
			}

		}

		return inputDao;
	}

	public int getInputSelection() {
		return getSettingAsInt(SETTING_INPUT_SELECTION);
	}

	public void setInputSelection(int input) {
		setSetting(SETTING_INPUT_SELECTION, input);
	}

	public void applyInputSelection(int input) throws ApplyException {
		applySetting(SETTING_INPUT_SELECTION, input);
	}

	public void setRGBMode(int i) {
		setSetting(SETTING_RGB_MODE, i);
	}

	public void applyRGBMode(int i) throws ApplyException {
		applySetting(SETTING_RGB_MODE, i);
	}

	public int getRGBMode() {
		return getSettingAsInt(SETTING_RGB_MODE);
	}

	/**
	 * Returns null when the setting is absent or the index falls outside RGB_MODES_NAMES. For
	 * example, a stored 0 returns the first name in that array.
	 */
	public String getRGBModeString() {
		int i = -1;
		if (getSetting(SETTING_RGB_MODE) != null)
			i = getSettingAsInt(SETTING_RGB_MODE);
		if (i > -1 && i < DMLInputDataObject.RGB_MODES_NAMES.length)
			return DMLInputDataObject.RGB_MODES_NAMES[i];
		return null;
	}

	public void applyNoSourceColor(Color color) throws ApplyException {
		// The colour is stored as the packed int from getRGB; getNoSourceColor rebuilds it with
		// new Color(int), which always makes the colour opaque.
		applySetting(SETTING_NO_SOURCE_COLOR, color.getRGB());
	}

	public void setNoSourceColor(Color color) {
		setSetting(SETTING_NO_SOURCE_COLOR, color.getRGB());
	}

	public Color getNoSourceColor() {
		return new Color(getSettingAsInt(SETTING_NO_SOURCE_COLOR));
	}

	/**
	 * Builds the default child tree for offline use after the superclass defaults: diagnostics,
	 * lens, network and alignment, plus an EMP because supportsEMP returns true here. It adds
	 * exactly one light path and leaves demo mode disabled.
	 */
	protected void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();

		// add the diagnostics
		DMLDiagnosticsDataObject dao = new DMLDiagnosticsDataObject();
		dao.doSetOfflineValues();
		this.add(dao);

		// add lens data object
		DMLLensDataObject lens = new DMLLensDataObject();
		lens.setOfflineValues();
		add(lens);

		// add network settings data object
		DMLNetworkSettingsDataObject network = new DMLNetworkSettingsDataObject();
		network.doSetOffLineValues();
		add(network);

		DMLAlignmentDataObject align = new DMLAlignmentDataObject();
		align.doSetOfflineValues();
		add(align);

		if (supportsEMP()) {
			DML_EMPDataObject emp = new DML_EMPDataObject();
			emp.setOfflineValues();
			add(emp);
		}

		// ONLY add one Light Path
		DigitalGoboLightPathDataObject lightPath = new DigitalGoboLightPathDataObject();
		add(lightPath);

		setSetting(SETTING_DEMO_MODE, SETTING_DEMO_MODE_VALUE_DISABLED);
	}
	
	/**
	 * Maps XML child tags to DML child classes. "diagnostics" and "emp" are compared
	 * case-sensitively, while the other tags ignore case. A communication child gets its
	 * connection accounts before it is returned, and unknown tags fall through to the superclass.
	 */
	@Override
	public AbstractDataObject createDAOForChild(String tag) {
		// it's diagnostics
		if (tag.equals("diagnostics"))
			return new DMLDiagnosticsDataObject();

		else if ("lenssettings".equalsIgnoreCase(tag))
			return new DMLLensDataObject();
		else if ("lampsettings".equalsIgnoreCase(tag))
			return new DMLLampConfigurationDataObject();
		else if ("network.settings".equalsIgnoreCase(tag))
			return new DMLNetworkSettingsDataObject();
		else if ("alignment".equalsIgnoreCase(tag))
			return new DMLAlignmentDataObject();
		else if ("communication".equalsIgnoreCase(tag)) {
			CommunicationDataObject commDAO = new CommunicationDataObject();
			checkConnectionAccounts(commDAO);
			return commDAO;
		} else if (tag.equals("emp"))
			return new DML_EMPDataObject();
		return super.createDAOForChild(tag);
	}

	/**
	 * Delegates to the diagnostics child, where view 1 is the actual view and view 2 the history
	 * view; it returns null when no diagnostics child exists yet.
	 */
	public DataObjectPanel createUI(int view) {
		AbstractDataObject dao = getFirstChildWithLabel(DMLDiagnosticsDataObject.TAGNAME);
		if (dao == null) {
			getLogger().debug("dao is null !");
			return null;
		}

		return dao.createUI(view);
	}

	public int getMaxSlotCount() {
		return DML_MAX_TOTAL_INPUTS;
	}

	public ProjectorInputDataObject doCreateInput() {
		return new DMLInputDataObject();
	}

	public boolean isTypeSupported(String type) {
		return PROJECTOR_TYPE_DML.equals(type);
	}

	protected LayoutDataObject doCreateDefaultLayout() {
		// not supported
		return null;
	}

	/**
	 * Uses the stored resolution only when both width and height are non-zero. For example, width
	 * 1920 with height 0 falls back to DMLConstants.RESOLUTION.
	 */
	public Dimension getProjectorResolution() {

		if (getSettingAsInt("resolution.width") != 0 && getSettingAsInt("resolution.height") != 0) {
			Dimension dim = new Dimension(getSettingAsInt("resolution.width"),
					getSettingAsInt("resolution.height"));
			return dim;
		}
		return DMLConstants.RESOLUTION;

	}

	public boolean supportsInputWindow() {
		return false;
	}

	/**
	 * Used by createStateFromXML to rebuild a missing or empty lamp configuration with its offline
	 * defaults.
	 */
	protected void createLampConfiguration() {
		DMLLampConfigurationDataObject lampCOnfig = new DMLLampConfigurationDataObject();
		add(lampCOnfig);
		lampCOnfig.setOfflineValues();
	}

	/**
	 * True only when an EMP child exists and reports itself available. The cast expects getEMP to
	 * return a DML_EMPDataObject.
	 */
	public boolean hasEMP() {
		DML_EMPDataObject emp = (DML_EMPDataObject) getEMP();
		return emp != null && emp.checkIsAvailable();
	}

	public boolean supportsEMP() {
		return true;
	}

	public boolean supportsOnScreenDisplay() {
		return false;
	}

	public boolean isDeviceInStandby() {
		return false;
	}

	/**
	 * Narrows the values child to the requested channel range, fills it from the device through
	 * ApplyFactory, then returns its values. Any exception is logged and turns into a null result.
	 */
	public List<DMXValue> readDMX(int startChannel, int endChannel) {
		try {
			DMXValuesDataObject dmxValues = getDMXValuesDAO();
			dmxValues.reset(startChannel, endChannel);

			ApplyFactory.getInstance().retrieve(getDMXValuesDAO());
			return getDMXValuesDAO().getValues();
		} catch (Exception e) {
			getLogger().error("Failed to read DMX values", e);
		}

		return null;
	}

	/**
	 * Stores the values starting at firstChannel and applies only the "values" setting of the DMX
	 * child. Failures are logged, not thrown, so the caller gets no error signal.
	 */
	public void sendDMX(int firstChannel, List<DMXValue> dmxValues) {
		try {
			getDMXValuesDAO().setDMXValues(firstChannel, dmxValues);
			ApplyFactory.getInstance().apply(getDMXValuesDAO(), "values");
		} catch (Exception e) {
			getLogger().error("Failed to write DMX values", e);
		}
	}

	/**
	 * Copies the varargs into a list so both overloads share one write path.
	 */
	public void sendDMX(int firstChannel, DMXValue... values) {
		List<DMXValue> lst = new ArrayList<DMXValue>();

		for (DMXValue v : values)
			lst.add(v);

		sendDMX(firstChannel, lst);
	}

	/**
	 * Returns null after logging the message and cause when the chart cannot be built for this
	 * device.
	 */
	public DMXChart getDMXChart() {
		DMXChart chart = null;
		try {
			chart = DMLDMXChart.getInstance().getDMXChart(this);
		} catch (Exception e) {
			getLogger().error("Failed to get DMX chart for device '" + getName() + ".");
			getLogger().error("Error: " + e.getMessage());
			if (e.getCause() != null) {
				getLogger().error("Cause: " + e.getCause().getMessage());
			}
		}
		return chart;
	}

	/**
	 * Gets the DMX Chart version
	 */
	public String getDMXChartVersion() {
		// Asks the device only while no cached version exists. Whatever the retrieve outcome, the
		// currently stored setting is returned; a NACK is logged separately from other failures.
		if (romDMXChartVersion == null || !romDMXChartVersion.isSet()) {
			try {
				ApplyFactory.getInstance().retrieve(this, SETTING_CHART_VERSION);
			} catch (CommandNACKException e) {
				getLogger().error("Failed to retrieve DMX chart version (command not understood by DML");
			} catch (Exception e) {
				getLogger().error("Failed to retrieve DMX chart version", e);
			}
		}
		return getSetting(SETTING_CHART_VERSION);
	}

	/**
	 * Sets the DMX Chart version
	 * 
	 * @param s
	 */
	public void setDMXChartVersion(String s) {
		// A null version is still stored as the setting but creates no cache, so the next
		// getDMXChartVersion retries retrieval.
		setSetting(SETTING_CHART_VERSION, s);
		if (s != null) {
			romDMXChartVersion = new ROMParameter<String>(s);
		}
	}

	/**
	 * Guard for updateEMPName; makeUsableForConfig turns it on before updating the EMP name.
	 */
	private boolean updateEMPNameEnabled = true;

	/**
	 * Updates the EMP's name and restarts the EMP software.
	 * 
	 * @throws CommandNACKException
	 * @throws Exception
	 */
	public void updateEMPName(boolean showProgress, InProgressListener progressListener)
			throws CommandNACKException, Exception {
		// Returns quietly when disabled, when there is no EMP or data storage, or when the device
		// has no group. Otherwise it gives the EMP exactly the device name and then restarts the
		// EMP software.
		if (!updateEMPNameEnabled)
			return;

		if (getEMP() == null || getDataStorage() == null) {
			return;
		}

		// nothing to do when the device has no group
		if (getGroup() == null)
			return;

		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append(getName());
		String newName = stringBuffer.toString();

		getEMP().updateName(newName);

			DML_EMPReadWriter rw = new DML_EMPReadWriter();
			rw.restartEMPSoftware(this, showProgress, progressListener);
	}
	
	public void setUpdateEMPNameEnabled(boolean b) {
		this.updateEMPNameEnabled = b;
	}
	
	
	@Override
	public void hierarchyChanged(String parentsNewFullName) {
	}

	/**
	 * Creates slots numbered 2 up to getMaxSlotCount, with no slot 1; these numbers match the type
	 * switch in createInputModules.
	 */
	@Override
	public void createInputSlots() {
		ProjectorInputSlotDataObject dao = null;
		for (int i = 2; i <= getMaxSlotCount(); i++) {
			dao = new ProjectorInputSlotDataObject(i);
			add(dao);
		}
	}
	
	/**
	 * Fills only slots without an input; exceptions from the offline defaults are swallowed so
	 * every empty slot still gets an input. The type follows the slot number, and the name is
	 * derived from it, for example slot 4 gives "Input DVI".
	 */
	public void createInputModules() {
		// find slots with no input
		for(ProjectorInputSlotDataObject slot: getAllSlots()) {
			if (slot.getInputDAO() == null) {
				ProjectorInputDataObject inputDAO =  doCreateInput();
				try {
					inputDAO.doSetOfflineValues();
				} catch(Exception e) {
					
				}
				
				// SET THE TYPE
				switch(slot.getSlotNumber()) {
					case 2 : inputDAO.setType("RGBHV"); break;
					case 3 : inputDAO.setType("HDSDI/SDI"); break;
					case 4 : inputDAO.setType("DVI"); break;
				}
				
				inputDAO.setName(String.format("Input %s",inputDAO.getType()));
				slot.setInputDAO(inputDAO);
			}
		}
	}

	/**
	 * Forces the apply so the pattern is sent even when the stored value already matches, then
	 * resets the flag.
	 */
	@Override
	public void applyTestPattern(String patternName) throws ApplyException {
		setForceApply(true);
		super.applySetting("test.pattern", patternName);
		setForceApply(false);
	}

	/**
	 * Returns an empty list for levels other than config.projector and config.all. Lamp status is
	 * always captured first. When the lamps are off, only that entry is returned; in standby, the
	 * list ends after the standby entry. Otherwise the test pattern is read from the device and
	 * added.
	 */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		
		List<SnapshotSetting> settingsToSnap = new ArrayList<>();
		
		if( level.getAttributeValue().equals("config.projector") || 
			level.getAttributeValue().equals("config.all")) {

			// LAMPS
			boolean lampStatusOn = false;
			// If the lamp status cannot be read, it is treated as off, so the snapshot holds only
			// "lamp.status" = "false".
			try	{
				lampStatusOn = getLampConfigurationDAO().isStatusOn();
			}catch(Exception e ) {
				getLogger().error("Failed to read lamp status when taking snapshot", e);
			}
			settingsToSnap.add(new SnapshotSetting("lamp.status", Boolean.valueOf(lampStatusOn).toString(), translator.translate("Lamp status")));
			if( !lampStatusOn ){
				return settingsToSnap;
			}
		
			// STANDBY
			try {
				boolean b = this.checkDeviceInStandby();
				settingsToSnap.add(new SnapshotSetting("standby", this.getSetting("standby"), translator.translate("Projector standby")));
				getLogger().debug("Projector snapshot: standby=" + b);
			}catch(Exception e ) {
				getLogger().error("Failed to read power setting when taking snapshot", e);
			}
			if (this.isDeviceInStandby()) {
				return settingsToSnap;
			}
			
			// TEST PATTERN
			try {
				ApplyFactory.getInstance().retrieve(this, "test.pattern");
			}catch(Exception e ) {
				getLogger().error("Failed to read test pattern setting when taking snapshot", e);
			}
			settingsToSnap.add(new SnapshotSetting("test.pattern", getSetting("test.pattern"), translator.translate("Test pattern")));
		
		}
		
		return settingsToSnap;
	}

	/**
	 * Works in two passes. The first pass applies lamp and standby entries immediately, in list
	 * order, and collects every other entry. The second pass applies the collected settings one by
	 * one, each with a forced apply. An exception stops the loop and leaves the remaining settings
	 * unapplied.
	 */
	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		
		List<SnapshotSetting> settingsToApply = new ArrayList<>();
		
		boolean textOn = false;
		
		// First apply just the lamp & standby !
		getLogger().debug("DML snapshot: pre-applying some important settings ...");
		for(SnapshotSetting setting: settings) {
			if ("lamp.status".equals(setting.getID())) {
				boolean b = Boolean.parseBoolean(setting.getValue());
				getLogger().debug("DML snapshot: apply lamps status as "+ b + " ...");
				setForceApply(true);
				getLampConfigurationDAO().applyStatus(b);
				getLogger().debug("DML snapshot: apply lamp status as "+ b + " ...  OK");
				setForceApply(false);
			}
			else if ("standby".equals(setting.getID())) {
				boolean b = Boolean.parseBoolean(setting.getValue());
				getLogger().debug("DML snapshot: apply standby as "+ b + " ...");
				setForceApply(true);
				applyDeviceInStandby(b);
				getLogger().debug("DML snapshot: apply standby as "+ b + " ...  OK");
				setForceApply(false);
			}
			else {
				settingsToApply.add(setting);
			}
		}
		getLogger().debug("DML snapshot: pre-applying some important settings ... DONE");
		
			getLogger().debug("DML snapshot: applying all other settings ...");
			for(SnapshotSetting setting: settingsToApply) {
				setForceApply(true);
				applySetting(setting.getID(), setting.getValue());
				getLogger().debug("DML snapshot: applying '"+ setting.getID() + "' to '" + setting.getValue() + "' ...  OK");
				setForceApply(false);
			}
			getLogger().debug("DML snapshot: applying all other settings ... DONE");
			
			getLogger().debug("DML snapshot: applying text (" + textOn + ") after applying snapshot ...");
		
	}
	
	/**
	 * After the superclass restores state from XML, a missing lamp configuration, or one with zero
	 * lamps, is removed and replaced by a fresh one with offline defaults.
	 */
	public void createStateFromXML(Element el) {
		super.createStateFromXML(el);
		
		// recreate the lamp configuration when it is missing or empty
		DMLLampConfigurationDataObject lampConfig = (DMLLampConfigurationDataObject) getLampConfigurationDAO();
		if( lampConfig == null || lampConfig.getLampCount() == 0 ){
			getLogger().error("Bug #PRJ9001-383 detected: No lamp configuration dataobjects found!");
			if(lampConfig != null) {
				remove(lampConfig);
			}
			createLampConfiguration();
			getLogger().error("New lamp dataobjects have been added & created.");
		}
		
	}
	
	
	/**
	 * Reads channels 1 up to the chart's channel count, so the DMX values child holds current
	 * device values before the snapshot is taken; nothing is read when no chart is available.
	 */
	@Override
	public void prepareForSnapshot() {	
		DMXChart chart = getDMXChart();
		if (chart != null) {
			readDMX(1, chart.getChannelCount());
		}
	}
	
	
	/**
	 * Names the device after its Ethernet address, giving the default name followed by a space and
	 * the address.
	 */
	@Override
    public void prepareForConfig() {
    	CommunicationDataObject commDAO = getCommunicationDAO();
    	 String address = commDAO.getEthernetAddress();
         String genName = String.format("Barco DML %s", address);
         setName(genName);
    }
	
	
	
    /**
     * Connects, then reads the DMX address and the network child. When an EMP is available, it
     * refreshes this object, reads the EMP address and port, sets the EMP clock and updates its
     * name. Each step logs its own failure and the sequence continues. The name update is enabled
     * first so updateEMPName is not skipped.
     */
    @Override
    public void makeUsableForConfig(Configuration config, GroupDataObject group) {

    	try {
    		this.connectDevice();
        } catch(Exception e2) {
        	getLogger().error("Failed to connect device : " + e2.toString());
        }
        setUpdateEMPNameEnabled(true);
        
        // Read the DMX address from the projector
        try {
        	ApplyFactory.getInstance().retrieve(this, "dmxaddress");
        }catch(Exception e1) {
        	getLogger().error("Failed to load DMX address");
        }
        
        // Read the network address/port etc !
        try {
        	ApplyFactory.getInstance().retrieve(this.getNetworkDAO());
        }catch(Exception e1) {
        	getLogger().error("Failed to load network data");
        }

        // handle emp - set clock, name etc
        if (hasEMP()) {
        	try {
        		// A failure of this full retrieve is ignored without logging, and the EMP steps
        		// still run.
        		ApplyFactory.getInstance().retrieve(this);
			} catch (Exception e1) {
			}
        	
        	AbstractDigitalGoboEMPDataObject emp = getEMP();
            // get network address
            try {
            	// Note that this read command also reads the network port
            	ApplyFactory.getInstance().retrieve(emp, "network.ip.address");
            } catch (Exception e1) {

                getLogger().error("Failed to read EMP network settings (address & port). Error: " + e1.getMessage());
            }

            // update clock
            try {
            	ApplyFactory.getInstance().apply(getEMP(), "emp.clock");
            } catch (Exception e1) {
            	getLogger().error("Failed to set EMP's clock: " + e1.getMessage());
            } 

            try {
            	getLogger().info("Setting EMP's name to '" + getName() + "'. Now updating name on EMP ...");
            	updateEMPName(false, null);
            } catch (Exception e1) {
            	getLogger().error("Failed to update EMP's name: " + e1.getMessage());
            } 
        }
    }
    
	/**
	 * A group is required; updateEMPName also does nothing while the device has no group.
	 */
	@Override
	public boolean needsGroup() {
		return true;
	}

}
