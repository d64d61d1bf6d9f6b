package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An input of a projector, placed in one of its slots: its type and mode, the file it shows, its
 * picture settings (each with a flag telling whether the input has it) and its input balance.
 */
public class ProjectorInputDataObject extends AbstractSettingsDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "inputsettings";

    public static final String SETTING_SLOT_NUMBER = "slot.number";
    public static final String SETTING_TYPE = "input.type";
    public static final String SETTING_MODE = "input.mode";
    public static final String SETTING_ACTIVE = "input.active";
    public static final String SETTING_ACTIVE_FILE = "input.active.file";
    public static final String SETTING_ASPECT_RATIO = "input.aspectratio.name";
    public static final String SETTING_CONTRAST = "input.contrast";
    public static final String SETTING_BRIGHTNESS = "input.brightness";
    public static final String SETTING_SATURATION = "input.saturation";
    public static final String SETTING_SHARPNESS = "input.sharpness";
    public static final String SETTING_TINT = "input.tint";
    public static final String SETTING_NOISE_REDUCTION = "input.noisereduction";
    public static final String SETTING_PHASE = "input.phase";
    public static final String SETTING_COLOR_TEMP_MODE = "color.temp.mode";
    public static final String SETTING_HORIZONTAL_PERIOD = "input.horizontal.period";
    public static final String SETTING_BALANCE_WHITE_RED = "input.balance.white.red";
    public static final String SETTING_BALANCE_WHITE_GREEN = "input.balance.white.green";
    public static final String SETTING_BALANCE_WHITE_BLUE = "input.balance.white.blue";
    public static final String SETTING_BALANCE_BLACK_RED = "input.balance.black.red";
    public static final String SETTING_BALANCE_BLACK_GREEN = "input.balance.black.green";
    public static final String SETTING_BALANCE_BLACK_BLUE = "input.balance.black.blue";

    /** Added to a picture setting to name the flag that tells whether the input has it. */
    public static final String AVAILABLE = ".available";

    /**
     * These are the settings that carry an ".available" flag. Going offline marks each one
     * available, and snapshots take only these, so adding a key here affects both.
     */
    private static final String[] PICTURE_SETTINGS = {SETTING_CONTRAST, SETTING_BRIGHTNESS, SETTING_SATURATION,
        SETTING_SHARPNESS, SETTING_TINT, SETTING_NOISE_REDUCTION, SETTING_PHASE};

    public ProjectorInputDataObject() {
        super(TAG_NAME);
    }

    /** @return the projector the input belongs to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    /** @return the number of the slot holding the input */
    public int getSlotNumber() {
        // A slot parent's number takes precedence over the input's own slot.number setting. That
        // setting is read only when the input is not held by a slot.
        if (getParent() instanceof ProjectorInputSlotDataObject) {
            return ((ProjectorInputSlotDataObject) getParent()).getSlotNumber();
        }
        return getSettingAsInt(SETTING_SLOT_NUMBER);
    }

    public String getType() {
        return getSetting(SETTING_TYPE);
    }

    public void setType(String type) {
        setSetting(SETTING_TYPE, type);
    }

    public String getMode() {
        return getSetting(SETTING_MODE);
    }

    public void setMode(String mode) {
        setSetting(SETTING_MODE, mode);
    }

    /** @return true when the input is the one shown */
    public boolean isActive() {
        return getSettingAsBoolean(SETTING_ACTIVE);
    }

    public void setActive(boolean active) {
        setSetting(SETTING_ACTIVE, active);
    }

    public String getActiveFile() {
        return getSetting(SETTING_ACTIVE_FILE);
    }

    public void setActiveFile(String file) {
        setSetting(SETTING_ACTIVE_FILE, file);
    }

    /** @return true when a signal is on the input: the projector then has a file for it */
    public boolean hasSignal() {
        String file = getActiveFile();
        // A null, empty or whitespace-only file name counts as no signal.
        return file != null && file.trim().length() > 0;
    }

    /** @return true when the input carries a video signal rather than a computer signal */
    public boolean isVideoSource() {
        // String.valueOf turns a null type or mode into "null", so a missing value does not throw.
        // The test ignores case and matches anywhere in either value. For example, type null and
        // mode "Composite Video" give "NULL COMPOSITE VIDEO", which is a video source.
        String s = (String.valueOf(getType()) + " " + String.valueOf(getMode())).toUpperCase();
        return s.contains("VIDEO") || s.contains("CVBS");
    }

    public String getAspectRatio() {
        return getSetting(SETTING_ASPECT_RATIO);
    }

    public void setAspectRatio(String aspect) {
        setSetting(SETTING_ASPECT_RATIO, aspect);
    }

    public void applyAspectRatio(String aspect) throws ApplyException {
        applySetting(SETTING_ASPECT_RATIO, aspect);
    }

    /** Makes the input use the color temperature file. */
    public void applyColorTemperatureMode(String file) throws ApplyException {
        applySetting(SETTING_COLOR_TEMP_MODE, file);
    }

    // ------------------------------------------------------------------ picture

    private boolean isAvailable(String setting) {
        // A missing flag counts as available. Only a flag that is present and reads as false hides
        // the setting.
        return getSetting(setting + AVAILABLE) == null || getSettingAsBoolean(setting + AVAILABLE);
    }

    public int getContrast() {
        return getSettingAsInt(SETTING_CONTRAST);
    }

    public void setContrast(int value) {
        setSetting(SETTING_CONTRAST, value);
    }

    public void applyContrast(int value) throws ApplyException {
        applySetting(SETTING_CONTRAST, value);
    }

    public boolean getContrastAvailability() {
        return isAvailable(SETTING_CONTRAST);
    }

    public int getBrightness() {
        return getSettingAsInt(SETTING_BRIGHTNESS);
    }

    public void setBrightness(int value) {
        setSetting(SETTING_BRIGHTNESS, value);
    }

    public void applyBrightness(int value) throws ApplyException {
        applySetting(SETTING_BRIGHTNESS, value);
    }

    public boolean getBrightnessAvailability() {
        return isAvailable(SETTING_BRIGHTNESS);
    }

    public int getSaturation() {
        return getSettingAsInt(SETTING_SATURATION);
    }

    public void setSaturation(int value) {
        setSetting(SETTING_SATURATION, value);
    }

    public void applySaturation(int value) throws ApplyException {
        applySetting(SETTING_SATURATION, value);
    }

    public boolean getSaturationAvailability() {
        return isAvailable(SETTING_SATURATION);
    }

    public int getSharpness() {
        return getSettingAsInt(SETTING_SHARPNESS);
    }

    public void setSharpness(int value) {
        setSetting(SETTING_SHARPNESS, value);
    }

    public void applySharpness(int value) throws ApplyException {
        applySetting(SETTING_SHARPNESS, value);
    }

    public boolean getSharpnessAvailability() {
        return isAvailable(SETTING_SHARPNESS);
    }

    public int getTint() {
        return getSettingAsInt(SETTING_TINT);
    }

    public void setTint(int value) {
        setSetting(SETTING_TINT, value);
    }

    public int getNoiseReduction() {
        return getSettingAsInt(SETTING_NOISE_REDUCTION);
    }

    public void setNoiseReduction(int value) {
        setSetting(SETTING_NOISE_REDUCTION, value);
    }

    public void applyNoiseReduction(int value) throws ApplyException {
        applySetting(SETTING_NOISE_REDUCTION, value);
    }

    public boolean getNoiseReductionAvailability() {
        return isAvailable(SETTING_NOISE_REDUCTION);
    }

    public int getPhase() {
        return getSettingAsInt(SETTING_PHASE);
    }

    public void applyPhase(int value) throws ApplyException {
        applySetting(SETTING_PHASE, value);
    }

    public boolean getPhaseAvailability() {
        return isAvailable(SETTING_PHASE);
    }

    // ------------------------------------------------------------------ view port

    public int getViewPortTotalHor() {
        // The view port keys are plain strings outside PICTURE_SETTINGS, so they get no
        // availability flag offline and are never part of a snapshot.
        return getSettingAsInt("input.pixels.total.hor");
    }

    public void applyViewPortTotalHor(int value) throws ApplyException {
        applySetting("input.pixels.total.hor", value);
    }

    public int getViewPortTotalVer() {
        return getSettingAsInt("input.pixels.total.ver");
    }

    public void applyViewPortTotalVer(int value) throws ApplyException {
        applySetting("input.pixels.total.ver", value);
    }

    public int getViewPortActiveHor() {
        return getSettingAsInt("input.pixels.active.hor");
    }

    public void applyViewPortActiveHor(int value) throws ApplyException {
        applySetting("input.pixels.active.hor", value);
    }

    public int getViewPortActiveVer() {
        return getSettingAsInt("input.pixels.active.ver");
    }

    public void applyViewPortActiveVer(int value) throws ApplyException {
        applySetting("input.pixels.active.ver", value);
    }

    public int getViewPortStartHor() {
        return getSettingAsInt("input.pixels.start.hor");
    }

    public void applyViewPortStartHor(int value) throws ApplyException {
        applySetting("input.pixels.start.hor", value);
    }

    public int getViewPortStartVer() {
        return getSettingAsInt("input.pixels.start.ver");
    }

    public void applyViewPortStartVer(int value) throws ApplyException {
        applySetting("input.pixels.start.ver", value);
    }

    /** @return the horizontal period of the signal */
    public int getHorizontalPeriod() {
        return getSettingAsInt(SETTING_HORIZONTAL_PERIOD);
    }

    public void applyHorizotalPeriod(int value) throws ApplyException {
        applySetting(SETTING_HORIZONTAL_PERIOD, value);
    }

    // ------------------------------------------------------------------ input balance

    public int getInputBalanceWhiteRed() {
        return getSettingAsInt(SETTING_BALANCE_WHITE_RED);
    }

    public void setInputBalanceWhiteRed(int value) {
        setSetting(SETTING_BALANCE_WHITE_RED, value);
    }

    public void applyInputBalanceWhiteRed(int value) throws ApplyException {
        applySetting(SETTING_BALANCE_WHITE_RED, value);
    }

    public int getInputBalanceWhiteGreen() {
        return getSettingAsInt(SETTING_BALANCE_WHITE_GREEN);
    }

    public void setInputBalanceWhiteGreen(int value) {
        setSetting(SETTING_BALANCE_WHITE_GREEN, value);
    }

    public int getInputBalanceWhiteBlue() {
        return getSettingAsInt(SETTING_BALANCE_WHITE_BLUE);
    }

    public void setInputBalanceWhiteBlue(int value) {
        setSetting(SETTING_BALANCE_WHITE_BLUE, value);
    }

    public void applyInputBalanceWhiteBlue(int value) throws ApplyException {
        applySetting(SETTING_BALANCE_WHITE_BLUE, value);
    }

    public int getInputBalanceBlackRed() {
        return getSettingAsInt(SETTING_BALANCE_BLACK_RED);
    }

    public void setInputBalanceBlackRed(int value) {
        setSetting(SETTING_BALANCE_BLACK_RED, value);
    }

    public void applyInputBalanceBlackRed(int value) throws ApplyException {
        applySetting(SETTING_BALANCE_BLACK_RED, value);
    }

    public int getInputBalanceBlackGreen() {
        return getSettingAsInt(SETTING_BALANCE_BLACK_GREEN);
    }

    public void setInputBalanceBlackGreen(int value) {
        setSetting(SETTING_BALANCE_BLACK_GREEN, value);
    }

    public int getInputBalanceBlackBlue() {
        return getSettingAsInt(SETTING_BALANCE_BLACK_BLUE);
    }

    public void setInputBalanceBlackBlue(int value) {
        setSetting(SETTING_BALANCE_BLACK_BLUE, value);
    }

    public void applyInputBalanceBlackBlue(int value) throws ApplyException {
        applySetting(SETTING_BALANCE_BLACK_BLUE, value);
    }

    // ------------------------------------------------------------------ settings

    /** Offline an input has every picture setting, shows no file and is not active. */
    @Override
    public void doSetOfflineValues() throws Exception {
        // The parent's offline values are set first, so the flags and values set below take
        // precedence for the same keys.
        super.doSetOfflineValues();
        for (String s : PICTURE_SETTINGS) {
            setSetting(s + AVAILABLE, "1");
        }
        setActive(false);
        // An empty file name makes hasSignal return false.
        setActiveFile("");
    }

    // ------------------------------------------------------------------ snapshots

    @Override
    public String getShooterID() {
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        AbstractProjectorDataObject projector = getProjector();
        // Null when the input is not under a projector.
        return projector == null ? null : projector.getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Only the ALL and INPUT levels select an input; a PROJECTOR-level snapshot leaves inputs
        // out.
        return level == SnapshotLevel.ALL || level == SnapshotLevel.INPUT;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        // Uses the name when one is set, otherwise a label from the slot, e.g. "Input 3" for slot
        // 3.
        return getName() != null ? getName() : "Input " + getSlotNumber();
    }

    /** @return the picture settings the input has, unless the projector is in standby */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> list = new ArrayList<SnapshotSetting>();
        AbstractProjectorDataObject projector = getProjector();
        // Returns an empty list, never null, when the level does not select the input or the
        // projector is in standby. When no projector is found, the settings are still taken.
        if (!isSelectedForLevel(level) || (projector != null && projector.isDeviceInStandby())) {
            return list;
        }
        for (String s : PICTURE_SETTINGS) {
            // Skips settings the input lacks and settings that hold no value yet.
            if (isAvailable(s) && getSetting(s) != null) {
                list.add(new SnapshotSetting(s, getSetting(s), s));
            }
        }
        return list;
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // The level is not passed on; every setting in the list is applied.
        DAOSnapshots.apply(this, settings);
    }
}
