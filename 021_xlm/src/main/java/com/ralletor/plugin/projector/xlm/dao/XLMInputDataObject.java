/*
 * Adds input viewport timing settings to the projector input data object. These are the total,
 * active and start pixel counts for each axis, an interlaced flag, a path flag and a horizontal
 * period, each stored under its own key. A static initializer registers XLMDataObjectApplicator
 * for this class with ApplyFactory. setViewPortSettings writes all nine keys locally in one call,
 * the getters convert stored values back to int or boolean, and each apply method sends one key
 * through applySetting.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The XLM version of a Input Data Objects.
 * 
 */
public class XLMInputDataObject extends ProjectorInputDataObject {
  static {
    // Runs once when the class is initialized, so the registration exists before the first
    // instance is built.
    ApplyFactory.getInstance().registerApplicator(XLMInputDataObject.class,
        XLMDataObjectApplicator.class);
  }

  /**
   * Keys for the viewport geometry. Each one has a getter and an apply method below that use the
   * same key.
   */
  public static final String XLM_INPUT_PIXELS_TOTAL_HOR = "input.pixels.total.hor";
  public static final String XLM_INPUT_PIXELS_TOTAL_VER = "input.pixels.total.ver";
  public static final String XLM_INPUT_PIXELS_ACTIVE_HOR = "input.pixels.active.hor";
  public static final String XLM_INPUT_PIXELS_ACTIVE_VER = "input.pixels.active.ver";
  public static final String XLM_INPUT_PIXELS_START_HOR = "input.pixels.start.hor";
  public static final String XLM_INPUT_PIXELS_START_VER = "input.pixels.start.ver";
  public static final String XLM_INPUT_INTERLACED = "input.interlaced";
  public static final String XLM_INPUT_PATH = "input.path";
  public static final String XLM_INPUT_HOR_PERIOD = "input.horizontal.period";

  @Override
  public void doSetOfflineValues() throws Exception {
    super.doSetOfflineValues();
  }

  /**
   * The six pixel counts are stored as decimal strings; for example, total_h 2200 becomes "2200".
   * The two booleans and horizontalPeriod go through other setSetting overloads. dualPath is
   * stored under XLM_INPUT_PATH and is read back by getInputPath.
   */
  public void setViewPortSettings(int total_h, int total_v, int active_h, int active_v,
      int start_h, int start_v, boolean interlaced, boolean dualPath, int horizontalPeriod) {
    setSetting(XLM_INPUT_PIXELS_TOTAL_HOR, String.valueOf(total_h));
    setSetting(XLM_INPUT_PIXELS_TOTAL_VER, String.valueOf(total_v));
    setSetting(XLM_INPUT_PIXELS_ACTIVE_HOR, String.valueOf(active_h));
    setSetting(XLM_INPUT_PIXELS_ACTIVE_VER, String.valueOf(active_v));
    setSetting(XLM_INPUT_PIXELS_START_HOR, String.valueOf(start_h));
    setSetting(XLM_INPUT_PIXELS_START_VER, String.valueOf(start_v));
    setSetting(XLM_INPUT_INTERLACED, interlaced);
    setSetting(XLM_INPUT_PATH, dualPath);
    setSetting(XLM_INPUT_HOR_PERIOD, horizontalPeriod);
  }

  public int getViewPortActiveHor() {
    // The value comes from the stored setting converted with getSettingAsInt, so it reflects the
    // last setSetting or applySetting on this key.
    return getSettingAsInt(XLM_INPUT_PIXELS_ACTIVE_HOR);
  }

  public int getViewPortActiveVer() {
    return getSettingAsInt(XLM_INPUT_PIXELS_ACTIVE_VER);
  }

  public int getViewPortTotalHor() {
    return getSettingAsInt(XLM_INPUT_PIXELS_TOTAL_HOR);
  }

  public int getViewPortTotalVer() {
    return getSettingAsInt(XLM_INPUT_PIXELS_TOTAL_VER);
  }

  public int getViewPortStartHor() {
    return getSettingAsInt(XLM_INPUT_PIXELS_START_HOR);
  }

  public int getViewPortStartVer() {
    return getSettingAsInt(XLM_INPUT_PIXELS_START_VER);
  }

  public boolean getInputPath() {
    // Returns the dualPath flag that setViewPortSettings stored under XLM_INPUT_PATH.
    return getSettingAsBoolean(XLM_INPUT_PATH);
  }

  public boolean getInterlaced() {
    return getSettingAsBoolean(XLM_INPUT_INTERLACED);
  }

  public int getHorizontalPeriod() {
    return getSettingAsInt(XLM_INPUT_HOR_PERIOD);
  }

  /**
   * Each apply method passes one key and its value to applySetting and propagates any
   * ApplyException to the caller.
   */
  public void applyViewPortActiveHor(int value) throws ApplyException {
    applySetting(XLM_INPUT_PIXELS_ACTIVE_HOR, value);
  }

  public void applyViewPortActiveVer(int value) throws ApplyException {
    applySetting(XLM_INPUT_PIXELS_ACTIVE_VER, value);
  }

  public void applyViewPortTotalHor(int value) throws ApplyException {
    applySetting(XLM_INPUT_PIXELS_TOTAL_HOR, value);
  }

  public void applyViewPortTotalVer(int value) throws ApplyException {
    applySetting(XLM_INPUT_PIXELS_TOTAL_VER, value);
  }

  public void applyViewPortStartHor(int value) throws ApplyException {
    applySetting(XLM_INPUT_PIXELS_START_HOR, value);
  }

  public void applyViewPortStartVer(int value) throws ApplyException {
    applySetting(XLM_INPUT_PIXELS_START_VER, value);
  }

  public void applyInputPath(boolean value) throws ApplyException {
    applySetting(XLM_INPUT_PATH, value);
  }

  public void applyInterlaced(boolean value) throws ApplyException {
    applySetting(XLM_INPUT_INTERLACED, value);
  }

  public void applyHorizotalPeriod(int value) throws ApplyException {
    // Uses the same key that getHorizontalPeriod reads.
    applySetting(XLM_INPUT_HOR_PERIOD, value);
  }
}
