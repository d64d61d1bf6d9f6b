package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The lamps of a CLMWHD projector: two lamps, run singly or both (operation modes 1 and 2), in
 * normal, economic or CLO power mode, with the high altitude mode and each lamp's status and
 * runtimes.
 */
public class CLMWHDLampConfigurationDataObject extends LampConfigurationDataObject {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_HIGH_ALTITUDE = "high.altitude";
    public static final String SETTING_LAMP_01_STATUS = "lamp.01.status";
    public static final String SETTING_LAMP_02_STATUS = "lamp.02.status";
    public static final String SETTING_LAMP_01_MAX_RUNTIME = "lamp.01.max.runtime";
    public static final String SETTING_LAMP_02_MAX_RUNTIME = "lamp.02.max.runtime";
    public static final String SETTING_LAMP_01_RUNTIME = "lamp.01.runtime";
    public static final String SETTING_LAMP_02_RUNTIME = "lamp.02.runtime";

    private static final int MAX_LAMP_COUNT = 2;
    /**
     * Kept private and handed out only as a copy.
     */
    private static final int[] OPERATION_MODES = {1, 2};

    static {
        // Registered at class load, before any lamp configuration is applied.
        ApplyFactory.getInstance().registerApplicator(CLMWHDLampConfigurationDataObject.class,
                CLMWHDDataObjectApplicator.class);
    }

    public CLMWHDLampConfigurationDataObject() {
        // The base class is told the projector has at most 2 lamps.
        super(MAX_LAMP_COUNT);
    }

    @Override
    protected LampDataObject createLampDataObject() {
        // Lamps made by the base class are CLMWHDLampDataObject instances, which register the same
        // applicator.
        return new CLMWHDLampDataObject();
    }

    /** 1: single lamp, 2: dual lamp. */
    @Override
    public int[] getSupportedLampOperationModes() {
        // A copy, so callers cannot change the shared modes.
        return OPERATION_MODES.clone();
    }

    @Override
    public LampPowerMode[] getSupportedLampPowerModes() {
        // A new array on each call, so callers may change it freely.
        return new LampPowerMode[] {LampPowerMode.NORMAL_MODE, LampPowerMode.ECONOMIC_MODE, LampPowerMode.CLO_MODE};
    }

    public boolean isInHighAltitude() {
        return getSettingAsBoolean(SETTING_HIGH_ALTITUDE);
    }

    public void setInHighAltitude(boolean inHighAltitude) {
        setSetting(SETTING_HIGH_ALTITUDE, inHighAltitude);
    }

    public void applyHighAltitude(boolean inHighAltitude) throws ApplyException {
        // Unlike setInHighAltitude, which only stores the value, this goes through applySetting
        // and can throw ApplyException.
        applySetting(SETTING_HIGH_ALTITUDE, inHighAltitude);
    }

    public boolean isLamp01StatusOn() {
        return getSettingAsBoolean(SETTING_LAMP_01_STATUS);
    }

    public void setLamp01Status(boolean on) {
        setSetting(SETTING_LAMP_01_STATUS, on);
    }

    public boolean isLamp02StatusOn() {
        return getSettingAsBoolean(SETTING_LAMP_02_STATUS);
    }

    public void setLamp02Status(boolean on) {
        setSetting(SETTING_LAMP_02_STATUS, on);
    }

    /** @return the maximum runtime of lamp 1, in hours */
    public int getLamp01MaxRuntime() {
        return getSettingAsInt(SETTING_LAMP_01_MAX_RUNTIME);
    }

    public void setLamp01MaxRuntime(int hours) {
        setSetting(SETTING_LAMP_01_MAX_RUNTIME, hours);
    }

    /**
     * Lamp 2 counterparts of the lamp 1 runtimes, in hours.
     */
    public int getLamp02MaxRuntime() {
        return getSettingAsInt(SETTING_LAMP_02_MAX_RUNTIME);
    }

    public void setLamp02MaxRuntime(int hours) {
        setSetting(SETTING_LAMP_02_MAX_RUNTIME, hours);
    }

    /** @return the runtime of lamp 1, in hours */
    public int getLamp01Runtime() {
        return getSettingAsInt(SETTING_LAMP_01_RUNTIME);
    }

    public void setLamp01Runtime(int hours) {
        setSetting(SETTING_LAMP_01_RUNTIME, hours);
    }

    public int getLamp02Runtime() {
        return getSettingAsInt(SETTING_LAMP_02_RUNTIME);
    }

    public void setLamp02Runtime(int hours) {
        setSetting(SETTING_LAMP_02_RUNTIME, hours);
    }
}
