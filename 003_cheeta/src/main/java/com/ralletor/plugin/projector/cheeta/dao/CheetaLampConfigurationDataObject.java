package com.ralletor.plugin.projector.cheeta.dao;

import com.ralletor.plugin.projector.cheeta.dao.applicator.CheetaDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The light source of a Cheeta projector: one laser, in normal, economic or power (CLO) mode, with
 * its power control (dimming 0 to 10) and constant mode in power mode, the high altitude mode and
 * its runtimes.
 */
public class CheetaLampConfigurationDataObject extends LampConfigurationDataObject {

    private static final long serialVersionUID = 1L;

    /**
     * The key equals the level CheetaLampReadWriter reads and compares exactly when writing.
     */
    public static final String SETTING_HIGH_ALTITUDE = "high.altitude";
    public static final String SETTING_CONSTANT_MODE = "constant.mode";
    /**
     * Stored in hours; the read-writer divides the seconds the projector reports by 3600.
     */
    public static final String SETTING_LAMP_01_RUNTIME = "lamp.01.runtime";
    public static final String SETTING_LAMP_01_MAX_RUNTIME = "lamp.01.max.runtime";

    static {
        // Loading this class registers the Cheeta applicator, so applying it goes through the
        // Cheeta read-writers.
        ApplyFactory.getInstance().registerApplicator(CheetaLampConfigurationDataObject.class,
                CheetaDataObjectApplicator.class);
    }

    public CheetaLampConfigurationDataObject() {
        // One light source.
        super(1);
    }

    @Override
    public LampPowerMode[] getSupportedLampPowerModes() {
        // The power mode read is mapped onto these three; any other byte becomes normal mode.
        return new LampPowerMode[] {LampPowerMode.NORMAL_MODE, LampPowerMode.ECONOMIC_MODE, LampPowerMode.CLO_MODE};
    }

    public boolean isInHighAltitude() {
        return getSettingAsBoolean(SETTING_HIGH_ALTITUDE);
    }

    /**
     * The set methods hold a value read from the projector; the apply methods write it and can
     * fail with ApplyException.
     */
    public void setInHighAltitude(boolean inHighAltitude) {
        setSetting(SETTING_HIGH_ALTITUDE, inHighAltitude);
    }

    public void applyHighAltitude(boolean inHighAltitude) throws ApplyException {
        applySetting(SETTING_HIGH_ALTITUDE, inHighAltitude);
    }

    public boolean isInConstantMode() {
        return getSettingAsBoolean(SETTING_CONSTANT_MODE);
    }

    public void setInConstantMode(boolean inConstantMode) {
        setSetting(SETTING_CONSTANT_MODE, inConstantMode);
    }

    public void applyConstantMode(boolean inConstantMode) throws ApplyException {
        applySetting(SETTING_CONSTANT_MODE, inConstantMode);
    }

    /** @return the runtime of the light source, in hours */
    public int getLamp01Runtime() {
        return getSettingAsInt(SETTING_LAMP_01_RUNTIME);
    }

    public void setLamp01Runtime(int hours) {
        setSetting(SETTING_LAMP_01_RUNTIME, hours);
    }

    /** @return the maximum runtime of the light source, in hours */
    public int getLamp01MaxRuntime() {
        return getSettingAsInt(SETTING_LAMP_01_MAX_RUNTIME);
    }

    public void setLamp01MaxRuntime(int hours) {
        setSetting(SETTING_LAMP_01_MAX_RUNTIME, hours);
    }
}
