package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.plugin.projector.lion.dao.snapshot.LIONLampConfigurationDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object that extends the LampConfigurationDataObject data object for the LION projector.
 */
public class LIONLampConfigurationDataObject extends LampConfigurationDataObject {
    /**
     * Fixed serial version for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    static {
        ApplyFactory.getInstance().registerApplicator(LIONLampConfigurationDataObject.class,
            LIONDataObjectApplicator.class);
    }

    /**
     * Use local tags to avoid conflict with super class tags.
     */
    public static final String SETTING_HIGH_ALTITUDE = "high.altitude";
    public static final String SETTING_LAMP_01_STATUS = "lamp.01.status";
    public static final String SETTING_LAMP_02_STATUS = "lamp.02.status";
    public static final String SETTING_LAMP_MAX_RUNTIME = "lamp.max.runtime";
    public static final String SETTING_LAMP_RUNTIME = "lamp.runtime";

    /**
     * Per-lamp keys are private; only lamp one has accessors.
     */
    private static final String SETTING_LAMP_01_MAX_RUNTIME = "lamp.01.max.runtime";
    private static final String SETTING_LAMP_02_MAX_RUNTIME = "lamp.02.max.runtime";

    private static final String SETTING_LAMP_01_RUNTIME = "lamp.01.runtime";
    private static final String SETTING_LAMP_02_RUNTIME = "lamp.02.runtime";

    /**
     * This projector supports 2 lamps max.
     */
    private static final int MAX_LAMP_COUNT = 2;

    /**
     * Lamp operation modes 1 and 2 are the only ones offered; callers get this shared array
     * itself.
     */
    private static final int[] SUPPORTED_OPERATION_MODES = new int[] { 1, 2 };

    private LIONLampConfigurationDAOSnapShooter snapShooter;

    /**
     * {@inheritDoc}
     */
    public LIONLampConfigurationDataObject() {
        // The base class is sized for two lamps.
        super(MAX_LAMP_COUNT);
        snapShooter = new LIONLampConfigurationDAOSnapShooter(this);
    }

    /**
     * Lamp children are created as LION lamps, so their settings go through the LION applicator.
     */
    protected LampDataObject createLampDataObject() {
        return new LIONLampDataObject();
    }

    /** @see LampConfigurationDataObject#getSupportedLampOperationModes() */
    public int[] getSupportedLampOperationModes() {
        return SUPPORTED_OPERATION_MODES;
    }

    /** @see LampConfigurationDataObject#getSupportedLampPowerModes() */
    public LampPowerMode[] getSupportedLampPowerModes() {
        // A new array is built on every call, so callers may change it freely; the order is
        // normal, economic, then high altitude eco.
        final List<LampPowerMode> modes = new ArrayList<LampPowerMode>();

        // Add the normal mode.
        modes.add(LampPowerMode.NORMAL_MODE);

        modes.add(LampPowerMode.ECONOMIC_MODE);
        modes.add(LampPowerMode.HIGH_ALTITUDE_ECO_MODE);

        final LampPowerMode[] convertedModesToArray = new LampPowerMode[modes.size()];
        modes.toArray(convertedModesToArray);

        return convertedModesToArray;
    }

    /**
     * Get the in high altitude setting.
     *
     * @return the in high altitude setting.
     */
    public boolean isInHighAltitude() {
        return getSettingAsBoolean(SETTING_HIGH_ALTITUDE);
    }

    /**
     * Set the in high altitude value.
     *
     * @param inHighAltitude <code>true</code> if select high altitude <code>false</code> otherwise
     */
    public void setInHighAltitude(final boolean inHighAltitude) {
        setSetting(SETTING_HIGH_ALTITUDE, inHighAltitude);
    }

    /**
     * Apply on device the in high altitude value.
     *
     * @param isInHighAltitude in high altitude value.
     */
    public void applyHighAltitude(final boolean isInHighAltitude) throws ApplyException {
        applySetting(SETTING_HIGH_ALTITUDE, isInHighAltitude);
    }

    // Lamp DAO -------------------------------------------------------------------------------------------
    /**
     * Set the lamp one status
     *
     * @param isOn
     */
    public void setLamp01Status(final boolean isOn) {
        setSetting(SETTING_LAMP_01_STATUS, isOn);
    }

    /**
     * Get the lamp one status
     *
     * @return
     */
    public boolean isLamp01StatusOn() {
        return getSettingAsBoolean(SETTING_LAMP_01_STATUS);
    }

    /**
     * Set the max runtime for lamp one
     *
     * @param maxRuntime
     */
    public void setLamp01MaxRuntime(final int maxRuntime) {
        setSetting(SETTING_LAMP_01_MAX_RUNTIME, maxRuntime);
    }

    /**
     * Get the max runtime for lamp one
     *
     * @return
     */
    public int getLamp01MaxRuntime() {
        return getSettingAsInt(SETTING_LAMP_01_MAX_RUNTIME);
    }

    /**
     * Set the runtime for lamp one
     *
     * @param runtime
     */
    public void setLamp01Runtime(final int runtime) {
        setSetting(SETTING_LAMP_01_RUNTIME, runtime);
    }

    /**
     * Get the runtime for lamp one
     *
     * @return
     */
    public int getLamp01Runtime() {
        return getSettingAsInt(SETTING_LAMP_01_RUNTIME);
    }

    public List<SnapshotSetting> getSnapshotSettings(final SnapshotLevel level) {
        return snapShooter.getSnapshotSettings(level);
    }

    public void applySnapshotSettings(final List<SnapshotSetting> settings, final SnapshotLevel level)
        throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
