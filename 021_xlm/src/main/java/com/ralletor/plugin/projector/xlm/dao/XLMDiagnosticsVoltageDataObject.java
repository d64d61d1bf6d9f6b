/*
 * Holds voltage diagnostics as string settings under the "voltages" tag. There are twelve
 * monitored channels (tec, four fans and several supply voltages), and each has a reading key plus
 * ".error", ".max" and ".min" keys formed from the same prefix. doSetOfflineValues fills every
 * reading, error and minimum key, and every maximum key except fan0's, with fixed values. The
 * setter and apply overrides only delegate to the superclass. isSettingAllowed accepts any name,
 * and parseSetting ignores its element.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * Data Object reflecting device status voltages data.
 * 
 * 
 */
public class XLMDiagnosticsVoltageDataObject extends AbstractSettingsDataObject {


  /**
   * Reading keys, one per channel. Each prefix reappears in the three groups below with a suffix
   * added, for example "voltages.fan1" gives "voltages.fan1.error", "voltages.fan1.max" and
   * "voltages.fan1.min". A new channel needs an entry in all four groups and in
   * doSetOfflineValues.
   */
  public static final String XLM_DIAG_STATUS_VOLT_TEC 			  = "voltages.tec";
  public static final String XLM_DIAG_STATUS_VOLT_FAN0			= "voltages.fan0";
  public static final String XLM_DIAG_STATUS_VOLT_FAN1 			= "voltages.fan1"; 
  public static final String XLM_DIAG_STATUS_VOLT_FAN2 			= "voltages.fan2"; 
  public static final String XLM_DIAG_STATUS_VOLT_FAN3 			= "voltages.fan3"; 
  public static final String XLM_DIAG_STATUS_VOLT_5_V 			= "voltages.plus5"; 
  public static final String XLM_DIAG_STATUS_VOLT_3_3_V 		= "voltages.3_3"; 
  public static final String XLM_DIAG_STATUS_VOLT_24_V 			= "voltages.24"; 
  public static final String XLM_DIAG_STATUS_VOLT_12_ACSAR 		= "voltages.12_ACSAR"; 
  public static final String XLM_DIAG_STATUS_VOLT_12_V			= "voltages.12"; 
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V = "voltages.plusplus5"; 
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V	= "voltages.plusplus12"; 

  /**
   * Error keys, the reading key plus ".error". Offline they all hold "0".
   */
  public static final String XLM_DIAG_STATUS_VOLT_TEC_ERROR			  		= "voltages.tec.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_FAN0_ERROR				 	= "voltages.fan0.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_FAN1_ERROR 				 	= "voltages.fan1.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_FAN2_ERROR 				 	= "voltages.fan2.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_FAN3_ERROR 				 	= "voltages.fan3.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_5_V_ERROR 					= "voltages.plus5.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_3_3_V_ERROR 			  	= "voltages.3_3.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_24_V_ERROR 				 	= "voltages.24.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_12_ACSAR_ERROR 		 	= "voltages.12_ACSAR.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_12_V_ERROR					= "voltages.12.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V_ERROR 	 	= "voltages.plusplus5.error"; 
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V_ERROR		= "voltages.plusplus12.error";

  /**
   * Maximum keys, the reading key plus ".max".
   */
  public static final String XLM_DIAG_STATUS_VOLT_TEC_MAXIMUM = "voltages.tec.max";
  public static final String XLM_DIAG_STATUS_VOLT_FAN0_MAXIMUM = "voltages.fan0.max";
  public static final String XLM_DIAG_STATUS_VOLT_FAN1_MAXIMUM = "voltages.fan1.max";
  public static final String XLM_DIAG_STATUS_VOLT_FAN2_MAXIMUM = "voltages.fan2.max";
  public static final String XLM_DIAG_STATUS_VOLT_FAN3_MAXIMUM = "voltages.fan3.max";
  public static final String XLM_DIAG_STATUS_VOLT_5_V_MAXIMUM 	= "voltages.plus5.max";
  public static final String XLM_DIAG_STATUS_VOLT_3_3_V_MAXIMUM = "voltages.3_3.max";
  public static final String XLM_DIAG_STATUS_VOLT_24_V_MAXIMUM 	= "voltages.24.max";
  public static final String XLM_DIAG_STATUS_VOLT_12_ACSAR_MAXIMUM = "voltages.12_ACSAR.max";
  public static final String XLM_DIAG_STATUS_VOLT_12_V_MAXIMUM	= "voltages.12.max";
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V_MAXIMUM	= "voltages.plusplus5.max";
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V_MAXIMUM	= "voltages.plusplus12.max";

  /**
   * Minimum keys, the reading key plus ".min".
   */
  public static final String XLM_DIAG_STATUS_VOLT_TEC_MINIMUM= "voltages.tec.min";
  public static final String XLM_DIAG_STATUS_VOLT_FAN0_MINIMUM= "voltages.fan0.min";
  public static final String XLM_DIAG_STATUS_VOLT_FAN1_MINIMUM= "voltages.fan1.min";
  public static final String XLM_DIAG_STATUS_VOLT_FAN2_MINIMUM= "voltages.fan2.min";
  public static final String XLM_DIAG_STATUS_VOLT_FAN3_MINIMUM= "voltages.fan3.min";
  public static final String XLM_DIAG_STATUS_VOLT_5_V_MINIMUM	= "voltages.plus5.min";
  public static final String XLM_DIAG_STATUS_VOLT_3_3_V_MINIMUM= "voltages.3_3.min";
  public static final String XLM_DIAG_STATUS_VOLT_24_V_MINIMUM 	= "voltages.24.min";
  public static final String XLM_DIAG_STATUS_VOLT_12_ACSAR_MINIMUM = "voltages.12_ACSAR.min";
  public static final String XLM_DIAG_STATUS_VOLT_12_V_MINIMUM	= "voltages.12.min";
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V_MINIMUM	= "voltages.plusplus5.min";
  public static final String XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V_MINIMUM	= "voltages.plusplus12.min";

  /**
   * Tag name handed to the superclass constructor. It matches the "voltages" prefix shared by
   * every key above.
   */
  public static final String TAG_NAME = "voltages";


  /**
   * Instantiates a new diagnostics voltages data object.
   */
  public XLMDiagnosticsVoltageDataObject() {
    super(TAG_NAME);
  }

  @Override
  protected void doSetOfflineValues() throws Exception {
    // The superclass runs first, so any key it also writes ends up with the value set below,
    // because the later call wins.
    super.doSetOfflineValues();

    // Offline readings are all "10". Together with the minimum "0" and maximum "20" set further
    // down, each reading lies inside its range: 0 <= 10 <= 20.
    setSetting(XLM_DIAG_STATUS_VOLT_TEC, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN0, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN1, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN2, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN3, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_5_V, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_3_3_V, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_24_V, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_12_ACSAR, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_12_V, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V, "10");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V, "10");

    // Offline error keys are all "0".
    setSetting(XLM_DIAG_STATUS_VOLT_TEC_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN0_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN1_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN2_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN3_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_5_V_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_3_3_V_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_24_V_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_12_ACSAR_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_12_V_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V_ERROR, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V_ERROR, "0");

    // Offline minimums are all "0", one for each of the twelve channels.
    setSetting(XLM_DIAG_STATUS_VOLT_TEC_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN0_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN1_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN2_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN3_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_5_V_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_3_3_V_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_24_V_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_12_ACSAR_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_12_V_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V_MINIMUM, "0");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V_MINIMUM, "0");

    // No offline maximum is set for fan0.
    setSetting(XLM_DIAG_STATUS_VOLT_TEC_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN1_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN2_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_FAN3_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_5_V_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_3_3_V_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_24_V_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_12_ACSAR_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_12_V_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_5_V_MAXIMUM, "20");
    setSetting(XLM_DIAG_STATUS_VOLT_PLUSPLUS_12V_MAXIMUM, "20");
  }

  @Override
  public void applySetting(String key, String value, boolean undoable) throws ApplyException {
    // Adds no behaviour; the call behaves exactly as the superclass version.
    super.applySetting(key, value, undoable);
  }

  @Override
  public void applySetting(String key, String value) throws ApplyException {
    super.applySetting(key, value);
  }

  @Override
  public void setSetting(String key, String value, boolean undoable) {
    // The two-argument setSetting calls in doSetOfflineValues dispatch to the override below,
    // which passes straight to the superclass, so offline values are stored the same way as any
    // other setting.
    super.setSetting(key, value, undoable);
  }

  @Override
  public void setSetting(String key, String value) {
    super.setSetting(key, value);
  }

  public boolean isSettingAllowed(String settingName) {
    // Returns true for every name, including keys not declared in this class.
    return true;
  }

  /**
   * The element is never read, so this method takes no voltage value from XML.
   */
  protected void parseSetting(String settingName, Element element) {
    //No nitty gritty parsing required
  }

  protected String setSettingParameters(String settingName, Element element) {
    // Returns null for every setting name.
    return null;
  }



}
