package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * The lamps of a projector and how they are driven: the lamp status (on or off), the power mode
 * with its dimming value, the operation mode (the number of lamps used) and the constant light
 * output (CLO) status and target.
 */
public class LampConfigurationDataObject extends AbstractSettingsDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    /** The ways the lamps can be powered. */
    public enum LampPowerMode {
        /**
         * Stored by constant name in the power mode setting, so renaming a constant makes stored
         * values of that name read back as NORMAL_MODE.
         */
        NORMAL_MODE, ECONOMIC_MODE, HIGH_ALTITUDE_NORMAL_MODE, HIGH_ALTITUDE_ECO_MODE, LONG_LIFE, CLO_MODE
    }

    public static final String TAG_NAME = "lampsettings";

    public static final String SETTING_STATUS = "status";
    public static final String SETTING_POWER_MODE = "power.mode";
    public static final String SETTING_DIMMING_VALUE = "dimming.value";
    public static final String SETTING_OPERATION_MODE = "operation.mode";
    public static final String SETTING_CLO_STATUS = "clo.status";
    public static final String SETTING_CLO_TARGET = "clo.target";

    public static final String STATUS_ON = "ON";
    public static final String STATUS_OFF = "OFF";

    private final int maxLampCount;

    /**
     * @param maxLampCount the number of lamps the projector can hold
     */
    public LampConfigurationDataObject(int maxLampCount) {
        super(TAG_NAME);
        this.maxLampCount = maxLampCount;
    }

    /** @return the projector the lamps belong to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    // ------------------------------------------------------------------ lamps

    /** @return a new lamp of this projector type */
    protected LampDataObject createLampDataObject() {
        return new LampDataObject();
    }

    public int getMaxLampCount() {
        return maxLampCount;
    }

    /** @return the lamps, in the order they were added */
    public List<LampDataObject> getLamps() {
        // Only children of the lamp class count; other children of this object are not lamps.
        return getChildsOfClass(LampDataObject.class);
    }

    public int getLampCount() {
        return getLamps().size();
    }

    /** @return the lamp at the index (from 0), or null when there is no such lamp */
    public LampDataObject getLamp(int index) {
        List<LampDataObject> lamps = getLamps();
        // An out-of-range index, negative or past the end, gives null instead of an exception.
        return index >= 0 && index < lamps.size() ? lamps.get(index) : null;
    }

    /** @return the first lamp, or null when there is none */
    public LampDataObject getDefaultLamp() {
        return getLamp(0);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (LampDataObject.TAG_NAME.equals(tag)) {
            // Lamp children are built through the overridable factory, so a subclass's lamp type
            // is used when children are created.
            return createLampDataObject();
        }
        return super.createDAOForChild(tag);
    }

    // ------------------------------------------------------------------ what the type supports

    /** @return the operation modes (numbers of lamps used) the projector supports, or null when any */
    public int[] getSupportedLampOperationModes() {
        // Null means validateOperationMode accepts any mode; a subclass lists the supported ones
        // to restrict it.
        return null;
    }

    /**
     * The base type offers normal and economic mode only; subclasses override for other modes.
     */
    public LampPowerMode[] getSupportedLampPowerModes() {
        return new LampPowerMode[] {LampPowerMode.NORMAL_MODE, LampPowerMode.ECONOMIC_MODE};
    }

    /** @return true when the lamp power can be dimmed in the power mode */
    public boolean isDimmingSupportForPowerMode(LampPowerMode mode) {
        // Dimming is off by default, and min and max of 0 go with that. A subclass that supports
        // dimming overrides all three.
        return false;
    }

    public int getDimmingValueMin(LampPowerMode mode) {
        return 0;
    }

    public int getDimmingValueMax(LampPowerMode mode) {
        return 0;
    }

    // ------------------------------------------------------------------ status

    /** @return "ON" or "OFF", or null when not known */
    public String getStatus() {
        return getSetting(SETTING_STATUS);
    }

    public void setStatus(String status) {
        setSetting(SETTING_STATUS, status);
    }

    public boolean isStatusOn() {
        // The check ignores case, and an unknown (null) status counts as off.
        return STATUS_ON.equalsIgnoreCase(getStatus());
    }

    /** Switches the lamps on or off. */
    public void applyStatus(boolean on) throws ApplyException {
        applySetting(SETTING_STATUS, on ? STATUS_ON : STATUS_OFF);
    }

    // ------------------------------------------------------------------ power mode and dimming

    /** @return the power mode; normal mode when none is known */
    public LampPowerMode getLampPowerMode() {
        String s = getSetting(SETTING_POWER_MODE);
        for (LampPowerMode m : LampPowerMode.values()) {
            if (m.toString().equals(s)) {
                return m;
            }
        }
        // A missing or unrecognized stored value falls back to normal mode, never null.
        return LampPowerMode.NORMAL_MODE;
    }

    public void setLampPowerMode(LampPowerMode mode) {
        setSetting(SETTING_POWER_MODE, mode.toString());
    }

    public void applyLampPowerMode(LampPowerMode mode) throws ApplyException {
        applySetting(SETTING_POWER_MODE, mode.toString());
    }

    public int getLampDimmingValue() {
        return getSettingAsInt(SETTING_DIMMING_VALUE);
    }

    public void setLampDimmingValue(int value) {
        setSetting(SETTING_DIMMING_VALUE, value);
    }

    public void applyLampDimmingValue(int value) throws ApplyException {
        applySetting(SETTING_DIMMING_VALUE, value);
    }

    // ------------------------------------------------------------------ operation mode

    /** @return the number of lamps used */
    public int getOperationMode() {
        return getSettingAsInt(SETTING_OPERATION_MODE);
    }

    /**
     * @throws ValidationException when the projector does not support the operation mode
     */
    public void setOperationMode(int mode) throws ValidationException {
        // Validation comes first, so an unsupported mode is never stored. In applyOperationMode it
        // likewise stops before anything is applied.
        validateOperationMode(mode);
        setSetting(SETTING_OPERATION_MODE, mode);
    }

    public void applyOperationMode(int mode) throws ApplyException, ValidationException {
        validateOperationMode(mode);
        applySetting(SETTING_OPERATION_MODE, mode);
    }

    private void validateOperationMode(int mode) throws ValidationException {
        int[] modes = getSupportedLampOperationModes();
        if (modes == null) {
            return;
        }
        for (int m : modes) {
            if (m == mode) {
                return;
            }
        }
        throw new ValidationException("Lamp operation mode " + mode + " is not supported");
    }

    // ------------------------------------------------------------------ constant light output

    public int getCLOStatus() {
        return getSettingAsInt(SETTING_CLO_STATUS);
    }

    public void setCLOStatus(int status) {
        setSetting(SETTING_CLO_STATUS, status);
    }

    public int getCLOTarget() {
        return getSettingAsInt(SETTING_CLO_TARGET);
    }

    public void setCLOTarget(int target) {
        setSetting(SETTING_CLO_TARGET, target);
    }

    public void applyCLOTarget(int target) throws ApplyException {
        applySetting(SETTING_CLO_TARGET, target);
    }

    // ------------------------------------------------------------------ settings

    /** Offline the lamps are off in normal power mode; one lamp is added per lamp place. */
    @Override
    public void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // The status is stored as "OFF", which isStatusOn reads as false.
        setStatus(STATUS_OFF);
        setLampPowerMode(LampPowerMode.NORMAL_MODE);
        // Only missing lamp places are filled, starting at the current count, so a second call
        // adds none. For example, 1 lamp with a maximum of 3 adds lamps numbered 1 and 2.
        for (int i = getLampCount(); i < getMaxLampCount(); i++) {
            LampDataObject lamp = createLampDataObject();
            // The factory is overridable and may return null; no lamp is added for that place
            // then.
            if (lamp != null) {
                lamp.doSetOfflineValues();
                lamp.setLampNumber(i);
                add(lamp);
            }
        }
    }

    // ------------------------------------------------------------------ snapshots

    @Override
    public String getShooterID() {
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        AbstractProjectorDataObject projector = getProjector();
        // With no projector the lamps have no parent in the snapshot tree.
        return projector == null ? null : projector.getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Taken in a full snapshot or a lamp-only snapshot, and in no other level.
        return level == SnapshotLevel.ALL || level == SnapshotLevel.LAMP;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return "Lamps";
    }

    /** @return the power mode and dimming value read from the device, unless it is in standby */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> list = new ArrayList<SnapshotSetting>();
        AbstractProjectorDataObject projector = getProjector();
        // Nothing is taken at other levels, without a projector, or while the device is in
        // standby.
        if (!isSelectedForLevel(level) || projector == null || projector.isDeviceInStandby()) {
            return list;
        }
        for (String s : new String[] {SETTING_POWER_MODE, SETTING_DIMMING_VALUE}) {
            try {
                // Each value is read fresh from the device before it is recorded. A failed read is
                // logged and skipped, so the other setting is still taken.
                ApplyFactory.getInstance().retrieve(this, s);
                list.add(new SnapshotSetting(s, getSetting(s), s));
            } catch (Exception e) {
                getLogger().error("Failed to read '" + s + "' while taking snapshot", e);
            }
        }
        return list;
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        DAOSnapshots.apply(this, settings);
    }
}
