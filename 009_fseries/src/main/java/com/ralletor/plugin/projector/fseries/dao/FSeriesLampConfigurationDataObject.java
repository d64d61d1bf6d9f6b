/*
 * Describes the F-Series lamp configuration to the shared toolset: a fixed two-lamp layout passed
 * to the base class, three supported operation modes, and the dimming limits. Loading the class
 * registers FSeriesDataObjectApplicator for it with the ApplyFactory singleton. Both dimming range
 * getters consult isDimmingSupportForPowerMode, which answers false for every mode here, so both
 * limits come out as 0.
 */
package com.ralletor.plugin.projector.fseries.dao;

import com.ralletor.plugin.projector.fseries.dao.applicator.FSeriesDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents lamp data object for the F-Series.
 */
public class FSeriesLampConfigurationDataObject extends LampConfigurationDataObject {

    // Settings
    public static final String SETTING_LAMP_POWER_MODE = "lamp.power.mode";
    public static final String SETTING_LAMPS_MODE = "lamps.mode";
    public static final String SETTING_HIGH_ALTITUDE = "high.altitude";
    public static final String SETTING_LAMP_POWER = "lamp.pwr";

    /**
     * Passed to the base constructor; LAMP_01_INDEX and LAMP_02_INDEX are the only indexes that
     * fit within this count.
     */
    private static final int MAX_LAMP_COUNT = 2;
    public static final int LAMP_01_INDEX = 0;
    public static final int LAMP_02_INDEX = 1;

    private static final int MIN_DIMMING_VALUE = 0;
    private static final int MAX_DIMMING_VALUE = 255;

    /**
     * getSupportedLampOperationModes returns this same array instance on every call, so a caller
     * that writes into it changes the answer for all later callers.
     */
    private static final int[] SUPPORTED_OPERATION_MODES = new int[] {
            1,
            2,
            4
    };

    static {
        // Runs once, when the class is first loaded, before any instance is constructed.
        ApplyFactory.getInstance()
                .registerApplicator(FSeriesLampConfigurationDataObject.class,
                        FSeriesDataObjectApplicator.class);
    }

    private boolean supportsHighAltitudeNormalMode;
    private boolean supportsHighAltitudeEconomicMode;

    public FSeriesLampConfigurationDataObject(){
        super(MAX_LAMP_COUNT);
    }

    @Override
    protected LampDataObject createLampDataObject() {
        return null;
    }

    @Override
    public int[] getSupportedLampOperationModes() {
        return SUPPORTED_OPERATION_MODES;
    }

    @Override
    public LampPowerMode[] getSupportedLampPowerModes() {
        List<LampPowerMode> modes = new ArrayList<LampPowerMode>();

        LampPowerMode[] convertedModesToArray = modes.toArray(new LampPowerMode[modes.size()]);
        return convertedModesToArray;
    }

    @Override
    public boolean isDimmingSupportForPowerMode(LampPowerMode mode) {
        return false;
    }


    @Override
    public int getDimmingValueMax(LampPowerMode mode) {
        // Yields 255 only for a mode that supports dimming; since isDimmingSupportForPowerMode
        // answers false for every mode here, the result is MIN_DIMMING_VALUE, 0.
        if (isDimmingSupportForPowerMode(mode)) {
                return MAX_DIMMING_VALUE;
        }
        return MIN_DIMMING_VALUE;
    }

    @Override
    public int getDimmingValueMin(LampPowerMode mode) {
        // Both branches give MIN_DIMMING_VALUE, so the lower limit is 0 whether or not dimming is
        // supported.
        if (isDimmingSupportForPowerMode(mode)) {
            return MIN_DIMMING_VALUE;
        }
        return MIN_DIMMING_VALUE;
    }

    /**
     * Stores whether the projector supports the high altitude normal mode.
     * @param supported {@code true} when the projector supports the high altitude normal mode
     */
    public void setHighAltitudeNormalSupported(boolean supported) {
        supportsHighAltitudeNormalMode = supported;

    }

    /**
     * Stores whether the projector supports the high altitude economic mode.
     * @param supported {@code true} when the projector supports the high altitude economic mode
     */
    public void setHighAltitudeEconomicSupported(boolean supported) {
        supportsHighAltitudeEconomicMode = supported;
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return null;
    }

}
