/*
 * Data object for a LION projector. Values live in the inherited key-value settings, read and
 * written through the SETTING_* keys, and child data objects are built either from a tag in
 * createDAOForChild or offline in doSetOfflineValues. The diagnostics child backs both
 * getDiagnosticsDAO and createUI, snapshots are handed to a snapshooter, and checkDeviceInStandby
 * first reads the "standby" settings through LIONReadWriter, then asks the inherited standby
 * check. Loading the class registers the shared LION applicator.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.plugin.projector.lion.dao.snapshot.LIONProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.lion.readwriter.LIONReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for LION projectors.
 * 
 */
public class LIONProjectorDataObject extends AbstractLCDProjectorDataObject {

  private static final long serialVersionUID = 1L;

  static {
    ApplyFactory.getInstance().registerApplicator(LIONProjectorDataObject.class, LIONDataObjectApplicator.class);
  }

  /** LION type string. */
  public static final String PROJECTOR_TYPE_LION = "LION";

  /** The number of LION inputs. */
  public static final int LION_MAX_TOTAL_INPUTS = 1;

  /** Offset of the main zoom. */
  public static final int LION_MAIN_ZOOM_OFFSET = 20;

  /** Actual diagnostics view. */
  public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;
  /** Historic diagnostics view. */
  public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;

  /**
   * The setting key behind setInputAvailable and isInputAvailable.
   */
  public static final String SETTING_INPUT_AVAILABLE = "check.input.available";

  /**
   * Keys under which the accessors below store their values in the inherited settings map.
   */
  public static final String SETTING_MODEL_NAME = "model.name";
  public static final String SETTING_FIRMWARE = "firmware";
  public static final String SETTING_ABOUT_PAGE = "setting.about.page";
  public static final String SETTING_GENERAL_PAGE = "setting.general.page";
  public static final String SETTING_AUTO_IMAGE_ADJUST = "auto.image.adjust";
  public static final String SETTING_ASPECT = "setting.aspect";
  public static final String SETTING_MAIN_SELECT = "setting.main.select";
  public static final String SETTING_MAIN_ZOOM = "setting.main.zoom";
  public static final String SETTING_PIP_ENABLE = "setting.pip.enable";
  public static final String SETTING_PIP_SELECT = "setting.pip.select";
  public static final String SETTING_PIP_POSITION = "setting.pip.position";
  public static final String SETTING_PIP_SIZE = "setting.pip.size";
  public static final String SETTING_ADVANCED_AUTO_POWER_ON = "setting.advanced.auto.power.on";
  public static final String SETTING_ADVANCED_AUTO_POWER_OFF = "setting.advanced.auto.power.off";
  public static final String SETTING_ADVANCED_AUTO_SOURCE = "setting.advanced.auto.source";
  public static final String SETTING_ADVANCED_FORMAT = "setting.advanced.format";
  public static final String SETTING_ADVANCED_DISPLAY_MODE = "setting.advanced.display.mode";
  public static final String SETTING_ADVANCED_NO_SIGNAL_COLOR = "setting.advanced.no.signal.color";
  public static final String SETTING_ADVANCED_MENU_POSITION = "setting.advanced.menu.position";
  public static final String SETTING_WAIT_FOR_ACK = "wait.for.ack";
  public static final String SETTING_SHIFT_DELAY = "shift.delay";
  public static final String SETTING_SHIFT_INVERSE = "shift.inverse";
  /** Display name of the projector. */
  public static final String NAME = "Barco LION";

  /**
   * Created in the constructor with this object as its target, so snapshot calls act on this
   * projector.
   */
  private LIONProjectorDAOSnapShooter snapShooter;

  public LIONProjectorDataObject() {
    try {
	  // If the type is rejected, the stack trace is printed and construction carries on with the
	  // name, error handling and snapshooter.
	  setType(PROJECTOR_TYPE_LION);
	} catch (ValidationException e) {
		e.printStackTrace();
	}
    setName(NAME);
    setUsesConnectionErrorCount(true);
    // The handler is bound to this object, and the inherited error counting calls it once too many
    // connection errors have occurred.
    setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    snapShooter = new LIONProjectorDAOSnapShooter(this);
  }

  /**
   * Set the model name setting.
   * 
   * @param modelName
   *          the new model name setting
   */
  public void setModelNameSetting(String modelName) {
	  setSetting(SETTING_MODEL_NAME, modelName);
  }

  /**
   * Get the model name setting.
   * 
   * @return the model name setting
   */
  public String getModelNameSetting() {
    return getSetting(SETTING_MODEL_NAME);
  }

  /**
   * Set the firmware setting.
   * 
   * @param modelName
   *          the new firmware setting
   */
  public void setFirmwareSetting(String modelName) {
	  setSetting(SETTING_FIRMWARE, modelName);
  }

  /**
   * Get the firmware setting.
   * 
   * @return the firmware setting
   */
  public String getFirmwareSetting() {
    return getSetting(SETTING_FIRMWARE);
  }

  /**
   * Integer-valued settings are stored with setSetting and read back with getSettingAsInt under
   * the same key.
   */
  public void setAspectRatio(int value) {
    setSetting(SETTING_ASPECT, value);
  }

  public int getAspectRatio() {
    return getSettingAsInt(SETTING_ASPECT);
  }

  public void setMainSelect(int value) {
    setSetting(SETTING_MAIN_SELECT, value);
  }
  public int getMainSelect() {
    return getSettingAsInt(SETTING_MAIN_SELECT);
  }
  public void setMainZoom(int value) {
    setSetting(SETTING_MAIN_ZOOM, value);
  }
  public int getMainZoom() {
    return getSettingAsInt(SETTING_MAIN_ZOOM);
  }
  public void setAutoImageAdjust(int value) {
    setSetting(SETTING_AUTO_IMAGE_ADJUST, value);
  }
  public int getAutoImageAdjust() {
    return getSettingAsInt(SETTING_AUTO_IMAGE_ADJUST);
  }
  public void setIsPipEnabled(boolean isEnabled) {
    setSetting(SETTING_PIP_ENABLE, isEnabled);
  }
  public boolean isPipEnabled() {
    return getSettingAsBoolean(SETTING_PIP_ENABLE);
  }
  public void setPIPSelect(int value) {
    setSetting(SETTING_PIP_SELECT, value);
  }
  public int getPIPSelect() {
    return getSettingAsInt(SETTING_PIP_SELECT);
  }
  public void setPIPPosition(int value) {
    setSetting(SETTING_PIP_POSITION, value);
  }
  public int getPIPPosition() {
    return getSettingAsInt(SETTING_PIP_POSITION);
  }
  public void setPIPSize(int value) {
    setSetting(SETTING_PIP_SIZE, value);
  }
  public int getPIPSize() {
    return getSettingAsInt(SETTING_PIP_SIZE);
  }
  
  
  /**
   * Maps the main input selection to one display name in a one-element list, for example 2 gives
   * ["DVI"]; any value outside 0 to 4 gives ["no signal"].
   */
  public List<String> getActiveFileList() {
	    List<String> data = new ArrayList<String>();
	    String selected="no signal";
	    // getMainSelect is read again in each branch rather than once.
	    if (getMainSelect() == 0) {
	    	selected = "HDMI";
		}
	    else if (getMainSelect() == 1) {
	    	selected = "VGA";
		}
	    else if (getMainSelect() == 2) {
	    	selected = "DVI";
		}
	    else if (getMainSelect() == 3) {
	    	selected = "BNC";
		}
	    else if (getMainSelect() == 4) {
	    	selected = "Video";
		}
	    
	    data.add(selected);
	    return data;
	  }
  /**
   * One fixed label that goes with getActiveFileList.
   */
  public List<String> getTypeList() {
	    List<String> data = new ArrayList<String>();
	    data.add("Input Select");

	    return data;
	  }

	/**
	 * Only changes access to protected; the cloning itself comes from the superclass.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {		
		return super.clone();
	}

  /**
   * Ensures the upgrade and root connection accounts exist with their default credentials.
   * 
   */
  public void checkConnectionAccounts(CommunicationDataObject commDAO) {
    // Each call sets the encrypted password and prompt sign again on the account that
    // checkAccountFor returns for this name.
    ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
    acc.setPasswordEncrypted("eZPAupl5sE8=");
    acc.setPromptSign("upgrade");

    // The root account's prompt sign is "#", unlike the upgrade account's "upgrade".
    acc = commDAO.checkAccountFor("root");
    acc.setPasswordEncrypted("q9a+S1HC0j0=");
    acc.setPromptSign("#");
  }

  /**
   * @return the diagnostics child, or null if there is none.
   */
  public LIONDiagnosticsDataObject getDiagnosticsDAO() {
    // Returns the first child labelled "diagnostics"; the cast throws ClassCastException if that
    // child is of another type.
    for (AbstractDataObject c : this.getChilds()) {
      if (c.getLabel().equals("diagnostics")) {
        return (LIONDiagnosticsDataObject) c;
      }
    }
    return null;
  }


  /**
   * After the superclass sets its offline values, the diagnostics, lens, network and alignment
   * children each get offline values before they are added.
   */
  @Override
  protected void doSetOfflineValues() throws Exception {
    super.doSetOfflineValues();
    LIONDiagnosticsDataObject dao = new LIONDiagnosticsDataObject();
    dao.doSetOfflineValues();
    add(dao);

    LIONLensDataObject lens = new LIONLensDataObject();
    lens.setOfflineValues();
    add(lens);

    LIONNetworkSettingsDataObject network = new LIONNetworkSettingsDataObject();
    network.doSetOffLineValues();
    add(network);
    
    LIONAlignmentDataObject align = new LIONAlignmentDataObject();
    align.doSetOfflineValues();
    add(align);
  }

  /**
   * The "diagnostics" tag matches case-sensitively, while every other tag matches ignoring case;
   * unknown tags go to the superclass.
   */
  @Override
  public AbstractDataObject createDAOForChild(String tag) {
    if ( tag.equals("diagnostics")) {
      return new LIONDiagnosticsDataObject();
    } else if ("lenssettings".equalsIgnoreCase(tag)) {
      return new LIONLensDataObject();
    } else if ( "lampsettings".equalsIgnoreCase(tag)) {
      return new LIONLampConfigurationDataObject();
    } else if ( "network.settings".equalsIgnoreCase(tag)) {
      return new LIONNetworkSettingsDataObject();
    } else if ("layout".equalsIgnoreCase(tag)) {
        // The parent is set here only for the layout child.
        LayoutDataObject layout = new LIONLayoutDataObject();
        layout.setParent(this);
        return layout;        
    } else if ("alignment".equalsIgnoreCase(tag)) {
        return new LIONAlignmentDataObject();
    }
    else if ("communication".equalsIgnoreCase(tag)) {
        CommunicationDataObject commDAO = new CommunicationDataObject();
        // The connection accounts are set on each new communication child before it is returned.
        checkConnectionAccounts(commDAO);
        return commDAO;

      }
    
    return super.createDAOForChild(tag);
  }

  /**
   * Any view is handed to the diagnostics child, for example ID_VIEW_DIAGNOSTICS_ACTUAL; without
   * that child, the method logs and returns null.
   */
  @Override
  public DataObjectPanel createUI(int view) {

    AbstractDataObject dao = getFirstChildWithLabel("diagnostics");
    if ( dao == null ) { 
      getLogger().debug("dao is null !");
      return null;
    }
    return dao.createUI(view);
  }



  /**
   * A LION has one input slot (LION_MAX_TOTAL_INPUTS).
   */
  public int getMaxSlotCount() {
    return LION_MAX_TOTAL_INPUTS;
  }

  public ProjectorInputDataObject doCreateInput() {
    return new LIONInputDataObject();
  }

/**
 * The type is compared exactly, so "lion" is not supported.
 */
public boolean isTypeSupported(String type) {
    return type.equals(PROJECTOR_TYPE_LION);
  }

/**
 * Returns null, so no default layout is created for LION.
 */
protected LayoutDataObject doCreateDefaultLayout() {
    return null;
  }


  /**
   * Uses the stored resolution only if both width and height are non-zero; for example, 1920 by 0
   * gives the 1400 by 1050 fallback.
   */
  @Override
  public Dimension getProjectorResolution() { 
    if ((getSettingAsInt("resolution.width").intValue() != 0) && 
        (getSettingAsInt("resolution.height").intValue() != 0)) {
      Dimension dim = new Dimension(getSettingAsInt("resolution.width").intValue(),
                                    getSettingAsInt("resolution.height").intValue());
      return dim;
    }
    else {
      return new Dimension(1400,1050);
    }
  }

  public boolean supportsInputWindow() {
    return false;
  }

  /**
   * The lamp configuration is added as a child before its offline values are set.
   */
  protected void createLampConfiguration() {
    LIONLampConfigurationDataObject lampCOnfig = new LIONLampConfigurationDataObject();
    this.add(lampCOnfig);
    lampCOnfig.setOfflineValues();
  }
  
  /**
   * Reads fresh standby settings from the device, so a ConnectionException from the read reaches
   * the caller.
   */
  @Override
  public boolean checkDeviceInStandby() throws ConnectionException {
    // Read standby state data from the projector
    LIONReadWriter rw = new LIONReadWriter();
    rw.readSettings(this, "standby");
    
    // Check standby state
    return isDeviceInStandby();
  }
  
  
  public boolean supportsOnScreenDisplay() {
    return false;
  }

  public void setInputAvailable(boolean isAvailable) {
	  setSetting(SETTING_INPUT_AVAILABLE, isAvailable);
	 
  }
  
  public boolean isInputAvailable() {
		return getSettingAsBoolean(SETTING_INPUT_AVAILABLE);
	}
  
  
  /**
   * Both snapshot methods delegate to snapShooter with the level unchanged.
   */
  public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
    return snapShooter.getSnapshotSettings( level );
  }

  public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
    snapShooter.applySnapshotSettings( settings, level );
  }

  /**
   * The LION capability flags report no shutter, pause, on-screen display or input window.
   */
  public boolean supportsShutterOrPause() {
    return false; 
  }
}
