package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.List;

/**
 * One lamp of a projector's lamp configuration: its number, whether it is on, its powers, run
 * times, strikes and identification. Run times are in hours.
 */
public class LampDataObject extends AbstractSettingsDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "lamp";

    public static final String SETTING_LAMP_NUMBER = "lamp.number";
    public static final String SETTING_LAMP_ON = "lamp.power.on";
    public static final String SETTING_ACTUAL_POWER = "lamp.power.actual";
    public static final String SETTING_LPS_ACTUAL_POWER = "lps.power.actual";
    public static final String SETTING_NOMINAL_POWER = "lamp.power.nominal";
    public static final String SETTING_RUNTIME = "lamp.runtime";
    public static final String SETTING_RUNTIME_MAX = "lamp.runtime.max";
    public static final String SETTING_STRIKES = "lamp.strikes";
    public static final String SETTING_SERIAL_NUMBER = "lamp.serial.number";
    public static final String SETTING_ARTICLE_NUMBER = "lamp.article.number";
    public static final String SETTING_INITIAL_LUMENS = "lamp.initial.lumens";

    public LampDataObject() {
        super(TAG_NAME);
    }

    /** @return the projector the lamp belongs to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    public boolean hasLampNumber() {
        // Tells whether a number was ever stored, since only the raw setting is checked for null.
        return getSetting(SETTING_LAMP_NUMBER) != null;
    }

    public int getLampNumber() {
        return getSettingAsInt(SETTING_LAMP_NUMBER);
    }

    public void setLampNumber(int number) {
        setSetting(SETTING_LAMP_NUMBER, number);
    }

    public boolean isLampOn() {
        return getSettingAsBoolean(SETTING_LAMP_ON);
    }

    public void setLampOn(boolean on) {
        setSetting(SETTING_LAMP_ON, on);
    }

    public int getActualPower() {
        return getSettingAsInt(SETTING_ACTUAL_POWER);
    }

    public void setActualPower(int power) {
        setSetting(SETTING_ACTUAL_POWER, power);
    }

    public void setLPSActualPower(int power) {
        setSetting(SETTING_LPS_ACTUAL_POWER, power);
    }

    public int getNominalPower() {
        return getSettingAsInt(SETTING_NOMINAL_POWER);
    }

    public void setNominalPower(int power) {
        setSetting(SETTING_NOMINAL_POWER, power);
    }

    public int getRuntime() {
        return getSettingAsInt(SETTING_RUNTIME);
    }

    public void setLampRuntime(int hours) {
        setSetting(SETTING_RUNTIME, hours);
    }

    public int getRuntimeMax() {
        return getSettingAsInt(SETTING_RUNTIME_MAX);
    }

    public void setRuntimeMax(int hours) {
        setSetting(SETTING_RUNTIME_MAX, hours);
    }

    public int getStrikes() {
        return getSettingAsInt(SETTING_STRIKES);
    }

    public void setStrikes(int strikes) {
        setSetting(SETTING_STRIKES, strikes);
    }

    public String getSerialNumber() {
        return getSetting(SETTING_SERIAL_NUMBER);
    }

    public void setSerialNumber(String serial) {
        setSetting(SETTING_SERIAL_NUMBER, serial);
    }

    public String getArticleNumber() {
        return getSetting(SETTING_ARTICLE_NUMBER);
    }

    public void setArticleNumber(String article) {
        setSetting(SETTING_ARTICLE_NUMBER, article);
    }

    public void setInitialLumens(int lumens) {
        setSetting(SETTING_INITIAL_LUMENS, lumens);
    }

    /** Offline a lamp is off and has not run. */
    @Override
    public void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // The lamp number is not set here; the lamp configuration sets it after these values when
        // it adds offline lamps.
        setLampOn(false);
        setLampRuntime(0);
        setStrikes(0);
    }

    // ------------------------------------------------------------------ snapshots

    @Override
    public String getShooterID() {
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        // The parent's UID is used, which for a lamp in a lamp configuration matches that
        // configuration's shooter ID.
        return getParent() == null ? null : getParent().getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // A lamp is never selected at any level on its own.
        return false;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        // The label uses the stored lamp number, so a lamp without one gets whatever
        // getSettingAsInt gives for a missing setting.
        return "Lamp " + getLampNumber();
    }

    /** A lamp's own values are read from the device, none is recalled: a snapshot takes none. */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return DAOSnapshots.take(this, level, false);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        DAOSnapshots.apply(this, settings);
    }
}
