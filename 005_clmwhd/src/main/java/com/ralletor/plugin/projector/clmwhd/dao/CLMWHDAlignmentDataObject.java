/*
 * Holds a CLMWHD projector's alignment settings as named entries in the inherited settings store.
 * Each setting has a get, a set that only records the value, and an apply that goes through
 * applySetting. The static block registers CLMWHDDataObjectApplicator for this class and maps the
 * optical-dimmer and white-peaking names to their read and write commands, so loading the class
 * sets up that routing. Keystone reports a range of -60 to 60 on both axes. Gamma is chosen by
 * index into a fixed list of eight values.
 */
package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

/**
 * Data object containing alignment data for Barco CLMWHD projectors.
 */
public class CLMWHDAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment {

  // ===================================================================
  // Class variables
  private static final long serialVersionUID = 8040441273859322812L;

  /**
   * Used as both the maximum and the negated minimum, giving a keystone range of -60 to 60 centred
   * on 0.
   */
  public static final int MAX_KEYSTONE_VALUE = 60;

  public static final String SETTING_OPTICAL_DIMMER = "optical.dimmer";
  public static final String SETTING_WHITE_PEAKING = "white.peaking";
  public static final String SETTING_COLOR_SPACE = "color.space";
  public static final String SETTING_COLOR_TEMPERATURE = "color.temperature";
  /**
   * Named values for the int stored under SETTING_COLOR_SPACE and returned by getColorSpace.
   */
  public static final int COLOR_SPACE_NATIVE = 0;
  public static final int COLOR_SPACE_CUSTOM = 1;
  public static final String SETTING_PINBARREL_HORIZONTAL = "pinbarrel.horizontal";
  public static final String SETTING_PINBARREL_VERTICAL = "pinbarrel.vertical";

  public static final String SETTING_BRILLIANT_COLOR_PRESET = "brilliant.color.preser";

  static {
    // Register applicator for CLMWHD data objects
    ApplyFactory.getInstance().registerApplicator(
        CLMWHDAlignmentDataObject.class, CLMWHDDataObjectApplicator.class);

    // The dimmer uses the shared Barco read and write command constants, while white peaking below
    // uses CLMWHD-specific ones.
    Barco_LCDDLP_CommandMap.addSettingCommand(
        SETTING_OPTICAL_DIMMER,
        Barco_LCDDLP_Constants.CMD_READ_OPTICAL_DIMMING,
        Barco_LCDDLP_Constants.CMD_WRITE_OPTICAL_DIMMING,
        1
    );

    Barco_LCDDLP_CommandMap.addSettingCommand(
        SETTING_WHITE_PEAKING,
        CLMWHDConstants.CMD_READ_WHITE_PEAKING,
        CLMWHDConstants.CMD_WRITE_WHITE_PEAKING,
        1
    );

  }

  // ===================================================================
  // Public methods
  @Override
  public void doSetOfflineValues() {
    // The base class sets its offline defaults first. Gamma is then set to the last entry of
    // CLMWHD_GAMMA_LIST, which is index 7, "2.8".
    super.doSetOfflineValues();
    setGammaIndex(CLMWHD_GAMMA_LIST.length - 1);
  }

  /**
   * The keystone range queries ignore the axis: both axes report a centre of 0, a minimum of -60
   * and a maximum of 60.
   */
  public int getKeystoneCenterValue(final KeystoneCorrection correction) {
    return 0;
  }
  
  public int getKeystoneMaxValue(final KeystoneCorrection correction) {
    return MAX_KEYSTONE_VALUE;
  }
  
  public int getKeystoneMinValue(final KeystoneCorrection correction) {
    return -MAX_KEYSTONE_VALUE;
  }
  
  /**
   * Returns true for every axis, so the unsupported-correction exception in setKeystone and
   * applyKeyStone is thrown only if this method is overridden.
   */
  public boolean supportsKeystoneCorrection(final KeystoneCorrection correction) {
    return true;
  }
  
  public boolean isKeystoneEnabled() {
    return true;
  }

  @Override
  public boolean isKeystoneSupported() {
    return true;
  }

  @Override
  public void setKeystone(KeystoneCorrection correction, int value) {
    if (!supportsKeystoneCorrection(correction)) {
      throw new UnsupportedOperationException("Keystone correction '" + correction.name() + "' is not supported.");
    }
    // Only Horizontal and Vertical map to a setting key, "keystone.hor" and "keystone.ver". Any
    // other value passes the support check and changes nothing.
    if (correction.equals(KeystoneCorrection.Horizontal)) {
      setSetting("keystone.hor", value);
    } else if (correction.equals(KeystoneCorrection.Vertical)) {
      setSetting("keystone.ver", value);
    }
  }

  public void applyKeyStone(KeystoneCorrection correction, int value) throws ApplyException {
    if (!supportsKeystoneCorrection(correction)) {
      throw new UnsupportedOperationException("Keystone correction '" + correction.name() + "' is not supported.");
    }
    // Uses the same key mapping as setKeystone but goes through applySetting instead of only
    // storing the value.
    if (KeystoneCorrection.Horizontal.equals(correction)) {
      applySetting("keystone.hor", value);
    } else if (KeystoneCorrection.Vertical.equals(correction)) {
      applySetting("keystone.ver", value);
    }
  }

  public int getGammaIndex() {
    // The stored setting is an index into CLMWHD_GAMMA_LIST, not the gamma value itself; index 4
    // stands for "2.2".
    return getSettingAsInt("gamma.index");
  }

  public void applyGammaIndex(int i) throws ApplyException {
    applySetting("gamma.index", i);
  }

  public void setGammaIndex(int i) {
    setSetting("gamma.index", i);
  }

  /**
   * Returns the static array field itself, not a copy.
   */
  public String[] getGammaList() {
    return CLMWHD_GAMMA_LIST;
  }

  public boolean checkGammaAvailability() {
    return true;
  }

  /**
   * Eight entries in ascending order, with indices 0 to 7.
   */
  public static final String[] CLMWHD_GAMMA_LIST = {
      "1.3", "1.6", "1.8", "2.0", "2.2", "2.4", "2.6", "2.8"
  };

  /**
   * @return the current Optical Dimming value.
   */
  public Integer getOpticalDimming() {
    // null if the setting is not available
    if (getSetting(SETTING_OPTICAL_DIMMER) == null) {
      return null;
    }
    // getSettingAsInt is reached only when a value exists, so an absent setting yields null rather
    // than whatever getSettingAsInt returns for a missing key.
    return getSettingAsInt(SETTING_OPTICAL_DIMMER);

  }

  /**
   * Only updates the stored value. applyOpticalDimming is the form that goes through the apply
   * path and can fail with ValidationException or ApplyException.
   */
  public void setOpticalDimming(int v) {
    setSetting(SETTING_OPTICAL_DIMMER, v);
  }

  public void applyOpticalDimming(int v) throws ValidationException, ApplyException {
    applySetting(SETTING_OPTICAL_DIMMER, v);
  }

  /**
   * @return the current White Peaking value.
   */
  public Integer getWhitePeaking() {
    // null if the setting is not available
    if (getSetting(SETTING_WHITE_PEAKING) == null) {
      return null;
    }
    return getSettingAsInt(SETTING_WHITE_PEAKING);
  }

  public void setWhitePeaking(int v) {
    setSetting(SETTING_WHITE_PEAKING, v);
  }

  public void applyWhitePeaking(int v) throws ValidationException, ApplyException {
    applySetting(SETTING_WHITE_PEAKING, v);
  }

  /**
   * @return the current Color Space value.
   */
  public int getColorSpace() {
    // There is no null check here, unlike optical dimming and white peaking, so the result is
    // whatever getSettingAsInt gives, even if the setting was never stored.
    return getSettingAsInt(SETTING_COLOR_SPACE);
  }

  public void setColorSpace(int value) {
    setSetting(SETTING_COLOR_SPACE, value);
  }

  public void applyColorSpace(int value) throws ValidationException, ApplyException {
    applySetting(SETTING_COLOR_SPACE, value);
  }

  /**
   * @return the current Color Temperature value.
   */
  public int getColorTemperature() {
    return getSettingAsInt(SETTING_COLOR_TEMPERATURE);
  }

  public void setColorTemperature(int value) {
    setSetting(SETTING_COLOR_TEMPERATURE, value);
  }

  public void applyColorTemperature(int value) throws ValidationException, ApplyException {
    applySetting(SETTING_COLOR_TEMPERATURE, value);
  }

  /**
   * @return the current horizontal Pin/Barrel value.
   */
  public int getPinBarrelHorizontal() {
    // The two pin/barrel axes are kept under separate keys, and each axis has its own get, set and
    // apply methods.
    return getSettingAsInt(SETTING_PINBARREL_HORIZONTAL);
  }

  public void setPinBarrelHorizontal(int value) {
    setSetting(SETTING_PINBARREL_HORIZONTAL, value);
  }

  public void applyPinBarrelHorizontal(int value) throws ValidationException, ApplyException {
    applySetting(SETTING_PINBARREL_HORIZONTAL, value);
  }

  /**
   * @return the current vertical Pin/Barrel value.
   */
  public int getPinBarrelVertical() {
    return getSettingAsInt(SETTING_PINBARREL_VERTICAL);
  }

  public void setPinBarrelVertical(int value) {
    setSetting(SETTING_PINBARREL_VERTICAL, value);
  }

  public void applyPinBarrelVertical(int value) throws ValidationException, ApplyException {
    applySetting(SETTING_PINBARREL_VERTICAL, value);
  }

}
