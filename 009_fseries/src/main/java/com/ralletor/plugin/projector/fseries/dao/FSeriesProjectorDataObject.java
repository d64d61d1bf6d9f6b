package com.ralletor.plugin.projector.fseries.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.comm.FSeriesSerialConnector;
import com.ralletor.plugin.projector.fseries.comm.FSeriesSocketConnector;
import com.ralletor.plugin.projector.fseries.dao.applicator.FSeriesDataObjectApplicator;
import com.ralletor.plugin.projector.fseries.dao.snapshot.FSeriesProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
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
 * Data Access Object for an Barco FSeries Present-C
 */
public class FSeriesProjectorDataObject extends AbstractLCDProjectorDataObject {

  /** Constant for the projector type */
  public static final String PROJECTOR_TYPE_FSERIES = "FSERIES";

  /** Name of the projector */
  public static final String NAME = "Barco FSeries";

  /** Maximum number of inputs of the projector */
  public static final int RLMW_MAX_TOTAL_INPUTS = 1;

  /**
   * Constant id identifying actual diagnostics of the projector
   */
  public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;

  /**
   * Constant id identifying logged diagnostics of the projector
   */
  public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;

  /** Default serial baudrate */
  public static final int DEFAULT_BAUDRATE_RLMW = 38400;

  /** Baudrate for RLM-W12 projectors */
  public static final int DEFAULT_BAUDRATE_RLM_W12 = 115200;

  /** Key for the setting of the platform type */
  public static final String SETTING_PLATFORM = "platform.type";

  /** Key for the model name */
  public static final String SETTING_MODEL_NAME = "model.name";

  /** Key for the device firmware version */
  public static final String SETTING_SW_VERSION = "sw.version";

  /** Key for the device part number */
  public static final String SETTING_PART_NBR = "part.nbr";

  /** Key for the device description via XML */
  public static final String SETTING_DESCRIPTION = "description.via.xml";

  /** Key for the device illumination via XML */
  public static final String SETTING_ILLUMINATION = "illumination.via.xml";

  /** Key for specifying wether the Brilliant Color 01 mode is supported. */
  public static final String SETTING_BRILLIANT_COLOR_01 = "brilliant.color.01";

  /** Key for specifying wether the Brilliant Color 02 mode is supported. */
  public static final String SETTING_BRILLIANT_COLOR_02 = "brilliant.color.02";

  /** Key for the thermal ojects actual diagnostics setting */
  public static final String SETTING_DIAGNOSTICS_THERMAL = "actual.diagnostics.thermal";

  /** Key for the fans actual diagnostics setting */
  public static final String SETTING_DIAGNOSTICS_FANS = "actual.diagnostics.fans";

  /** Key for the sensors info actual diagnostics setting */
  public static final String SETTING_DIAGNOSTICS_SENSORS = "actual.diagnostics.sensors";

  /** The snapshooter to snat-shoot projector device for query the configuration of projector */
  private FSeriesProjectorDAOSnapShooter snapShooter;

  /**
   * The static block to set the applicator for the device
   */
  static {
    // Registered once when the class loads, so every instance is applied through the FSeries
    // applicator.
    ApplyFactory.getInstance().registerApplicator(FSeriesProjectorDataObject.class, FSeriesDataObjectApplicator.class);
  }

  /**
   * Default constructor, assigns all the data how Model, Name, Type.
   */
  public FSeriesProjectorDataObject() {

    super();
    try {
      // The type is a fixed constant, so a ValidationException is only printed, not propagated.
      setType(PROJECTOR_TYPE_FSERIES);
    } catch (ValidationException e) {
      e.printStackTrace();
    }
    setName("Present-C FSeries");
    // Counts connection errors; when the limit is exceeded, the default error handler below takes
    // over.
    setUsesConnectionErrorCount(true);

    // set a handler when the communication times out
    setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this)); // USE DEFAULT ACTION

    // Created last, after the name and type are set, and bound to this instance for snapshot get
    // and apply.
    snapShooter = new FSeriesProjectorDAOSnapShooter(this);

  }

  /**
   * Sets the communication database object to this database object. Also, sets the port of the communication object to 1025. This is because this type of projector uses this port for
   * connection over ethernet.
   * 
   * @see com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject#setCommunicationDAO(com.ralletor.toolset.core.data.dao.CommunicationDataObject)
   */
  @Override
  public void setCommunicationDAO(CommunicationDataObject _commDAO) {

    // Keeps the configured Ethernet address and forces the port to 1025 before the base class
    // stores the object, so any other port given is overwritten.
    _commDAO.setEthernetSettings(_commDAO.getEthernetAddress(), 1025);
    super.setCommunicationDAO(_commDAO);
  }

  /**
   * Creates the serial connector for the FSeries projector.
   * 
   * @return {@link Abstract_Barco_LCDDLP_Connector}
   */
  @Override
  protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {

    return new FSeriesSerialConnector();
  }

  /**
   * Creates the socket connector for the FSeries projector.
   * 
   * @return {@link Abstract_Barco_LCDDLP_Connector}
   */
  @Override
  protected Abstract_Barco_LCDDLP_Connector createSocketConnector() {

    return new FSeriesSocketConnector();
  }

  /**
   * @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#checkConnectionAccounts(com.ralletor.toolset.core.data.dao.CommunicationDataObject)
   */
  @Override
  public void checkConnectionAccounts(CommunicationDataObject _comm) {

    // Ensures both accounts exist on the communication object and resets their stored credentials
    // and prompt signs on every call.
    ConnectionAccountDataObject acc = _comm.checkAccountFor("upgrade");
    acc.setPasswordEncrypted("eZPAupl5sE8=");
    acc.setPromptSign("upgrade");

    acc = _comm.checkAccountFor("root");
    acc.setPasswordEncrypted("q9a+S1HC0j0=");
    // The root account's prompt sign is "#", while the upgrade account's is "upgrade".
    acc.setPromptSign("#");
  }

  /**
   * Provides offline values for the projector.
   * 
   * @throws Exception
   * @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#doSetOfflineValues()
   */
  @Override
  protected void doSetOfflineValues() throws Exception {

    // Offline defaults describe an enabled projector in standby with the shutter open, no text, no
    // freeze and general status "OK".
    setSetting("serial", "");
    setEnabled(true, true);
    setDeviceInStandby(true);
    setTextOn(false);
    setShutter(false);
    setSetting("freeze", "0");
    setSetting("test.pattern", "");
    setSetting("status.general", "OK");
    setSetting("image.orientation", AbstractProjectorDataObject.ImageOrientation.NORMALFRONT.toString());
    setSetting("retrieved.type", "");
    // The serial protocol address defaults to 1.
    setSetting("projector.lcddlp.protocol.address", "1");
    
    // Slots are created before modules; the lamp step does nothing for this projector.
    createInputSlots();
    createInputModules();
    createLampConfiguration();

    // A fresh display-options child is added, so offline values always include one.
    DisplayOptionDataObject displayOptionDAO = new DisplayOptionDataObject();
    displayOptionDAO.doSetOfflineValues();
    add(displayOptionDAO);
  }

  @Override
  public AbstractDataObject createDAOForChild(String _name) {

    // Matching is case-insensitive, and the communication child gets its accounts set as soon as
    // it is created.
    if ("communication".equalsIgnoreCase(_name)) {
      CommunicationDataObject commDAO = new CommunicationDataObject();
      checkConnectionAccounts(commDAO);
      return commDAO;
    } else {
      return super.createDAOForChild(_name);
    }
  }

  @Override
  public DataObjectPanel createUI(int _type) {

    // Returns null for every type, so this data object supplies no panel.
    return null;
  }

  /**
   * Returns the maximum slots for input tiles for the projector.
   */
  @Override
  public int getMaxSlotCount() {

    // One input slot only.
    return RLMW_MAX_TOTAL_INPUTS;
  }

  /** No input object is created for this projector. */
  public ProjectorInputDataObject doCreateInput() {

    // Returns null, so no input object is ever created for this projector.
    return null;
  }

  /** Returns whether the given type is the FSeries projector type. */
  public boolean isTypeSupported(String _type) {

    // Comparison is case-sensitive, and a null type throws.
    return _type.equals(PROJECTOR_TYPE_FSERIES);
  }

  /**
   * @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#doCreateDefaultLayout()
   */
  @Override
  protected LayoutDataObject doCreateDefaultLayout() {

    // Returns null, so these projectors get no default layout.
    return null;
  }

  /** @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#getProjectorResolution() */
  @Override
  public Dimension getProjectorResolution() {
    // The resolution is fixed at 1920 x 1200 and not read from the device.
    return new Dimension(1920, 1200);
  }

  /** @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#supportsInputWindow() */
  @Override
  public boolean supportsInputWindow() {

    return false;
  }

  /**
   * No lamp configuration is created for this projector.
   */
  @Override
  protected void createLampConfiguration() {

  }
  
  /*
   * (non-Javadoc)
   * @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#checkDeviceInStandby()
   */
  @Override
  public boolean checkDeviceInStandby() throws ConnectionException {

    // Reading the standby settings updates the standby state.
    FSeriesReadWriter rlmwReadWriter = new FSeriesReadWriter();
    // Reads fresh from the device before reporting, so the result reflects the live standby state;
    // a connection failure propagates.
    rlmwReadWriter.readSettings(this, "standby");
    return isDeviceInStandby();
  }

  /**
   * @see com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject#hasSerialDeviceAddress()
   */
  @Override
  public boolean hasSerialDeviceAddress() {

    // Whether a serial device address is supported is decided by the serial connector class, not
    // per instance.
    return FSeriesSerialConnector.supportsMultiDeviceAddress();
  }

  /**
   * Returns the baudrate (38400) to be used for connection the projector over serial by default.
   * 
   * @see com.ralletor.toolset.core.device.dao.Device#getDefaultSerialBaudrate()
   */
  @Override
  public int getDefaultSerialBaudrate() {

    // The default serial rate is 38400; the W12 constant of 115200 is not returned here.
    return DEFAULT_BAUDRATE_RLMW;
  }

  /**
   * Setter for status setting of Performance Sheet
   * 
   * @param _statusValue status value, one of 0 to 6
   */
  public void setStatusSetting(int _statusValue) {

    // Only the values 0 to 6 are stored; for example, 7 or -1 throws without changing the setting.
    if (_statusValue == 0 
     || _statusValue == 1
     || _statusValue == 2 
     || _statusValue == 3 
     || _statusValue == 4 
     || _statusValue == 5 
     || _statusValue == 6) {
      setSetting("status", _statusValue);
    } else {
      throw new IllegalArgumentException("Unsupported status '" + _statusValue + "'.");
    }
  }

  /**
   * Getter for status setting of Performance Sheet
   * 
   * @return _statusValue
   */
  public int getStatusSetting() {

    // Reads the stored status back as an int.
    return getSettingAsInt("status");
  }

  /**
   * Setter for the internal setting the hardware platform of the projector.
   * 
   * @param _data the hardware platform of the projector
   */
  public void setPlatformSetting(String _data) {

    setSetting(SETTING_PLATFORM, _data);
  }

  /**
   * Gets the internal setting of the hardware platform.
   * 
   * @return the projector's hardware platform
   */
  public String getPlatformSetting() {

    return getSetting(SETTING_PLATFORM);
  }

  /**
   * Setter for the internal setting of the model name of the projector.
   * 
   * @param _data the model name
   */
  public void setModelNameSetting(String _data) {

    setSetting(SETTING_MODEL_NAME, _data);
  }

  /**
   * @return string containing the model name, null if no value is set.
   */
  public String getModelNameSetting() {

    return getSetting(SETTING_MODEL_NAME);
  }

  /**
   * Setter for the internal setting of the firmware version of the projector.
   * 
   * @param _data the software version
   */
  public void setSoftwareVersionSetting(String _data) {

    setSetting(SETTING_SW_VERSION, _data);
  }

  /**
   * @return string containing the software version, null if no value is set.
   */
  public String getSoftwareVersionSetting() {

    return getSetting(SETTING_SW_VERSION);

  }

  /**
   * Setter for the projector part number.
   * 
   * @param _data that should addressed as the internal identifier partNbr
   */
  public void setPartNbrSetting(String _data) {

    setSetting(SETTING_PART_NBR, _data);
  }

  /**
   * Getter for the projector part number.
   * 
   * @return the part number, <code>null</code> is not set
   */
  public String getPartNbrSetting() {

    return getSetting(SETTING_PART_NBR);
  }

  /**
   * Setter for the internal setting description via XML of the projector.
   * 
   * @param _data that should addressed as the internal identifier descriptionViaXML
   */
  public void setDescriptionSetting(String _data) {

    setSetting(SETTING_DESCRIPTION, _data);
  }

  /**
   * Getter for the projector description via XML.
   * 
   * @return the description via XML, <code>null</code> is not set
   */
  public String getDescriptionSetting() {

    return getSetting(SETTING_DESCRIPTION);
  }

  /**
   * Setter for the internal setting of the projector illumination via XML.
   * 
   * @param _data that should addressed as the internal identifier illuminationViaXML
   */
  public void setIlluminationSetting(String _data) {

    setSetting(SETTING_ILLUMINATION, _data);
  }

  /**
   * 
   * @return true, if the current illumination setting equals "LED", ignoring case
   */
  public boolean isLEDIllumination() {

    // A null setting yields false rather than throwing; for example, "led" yields true.
    return getIlluminationSetting() != null 
        && getIlluminationSetting().equalsIgnoreCase("LED");
  }

  /**
   * Getter for the projector illumination as XML.
   * 
   * @return the illumination as XML, <code>null</code> is not set
   */
  public String getIlluminationSetting() {

    return getSetting(SETTING_ILLUMINATION);
  }

  /**
   * Sets whether the device supports Brilliant Color 01 mode or not.
   * 
   * @param _data <code>true</code> if the Brilliant Color 01 mode is supported.
   */
  public void setBrilliantColor01Supported(boolean _data) {

    setSetting(SETTING_BRILLIANT_COLOR_01, _data);
  }

  /**
   * Gets if Brilliant Color 01 mode is supported.
   * 
   * @return <code>true</code> if the Brilliant Color 01 mode is supported.
   */
  public boolean isBrilliantColor01Supported() {

    return getSettingAsBoolean(SETTING_BRILLIANT_COLOR_01);
  }

  /**
   * Sets whether the device supports Brilliant Color 02 mode or not.
   * 
   * @param _data <code>true</code> if the Brilliant Color 02 mode is supported.
   */
  public void setBrilliantColor02Supported(boolean _data) {

    setSetting(SETTING_BRILLIANT_COLOR_02, _data);
  }

  /**
   * Gets if Brilliant Color 02 mode is supported.
   * 
   * @return <code>true</code> if the Brilliant Color 02 mode is supported.
   */
  public boolean isBrilliantColor02Supported() {

    return getSettingAsBoolean(SETTING_BRILLIANT_COLOR_02);
  }
  
  @Override
  public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel _level) {

    // Snapshot handling is delegated to the snapshooter bound to this instance.
    return snapShooter.getSnapshotSettings(_level);
  }

  @Override
  public void applySnapshotSettings(List<SnapshotSetting> _settings, SnapshotLevel _level) throws Exception {

    snapShooter.applySnapshotSettings(_settings, _level);
  }
}
