package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.dao.snapshot.RLMWLampConfigurationDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * The two lamps of an RLMW projector with their power mode ("lamp.mode"), lamp selection
 * ("lamps"), high altitude and power ("lamp.pwr", 0..255) settings.
 */
public class RLMWLampConfigurationDataObject extends LampConfigurationDataObject {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_LAMP_POWER_MODE = "lamp.power.mode";
    public static final String SETTING_LAMPS_MODE = "lamps.mode";
    public static final String SETTING_HIGH_ALTITUDE = "high.altitude";
    public static final String SETTING_LAMP_POWER = "lamp.pwr";

    private static final int MAX_LAMP_COUNT = 2;
    private static final int MIN_DIMMING_VALUE = 0;
    private static final int MAX_DIMMING_VALUE = 255;
    private static final int[] SUPPORTED_OPERATION_MODES = { 1, 2 };

    static {
        ApplyFactory.getInstance().registerApplicator(RLMWLampConfigurationDataObject.class, RLMWDataObjectApplicator.class);
    }

    private final RLMWLampConfigurationDAOSnapShooter snapShooter = new RLMWLampConfigurationDAOSnapShooter(this);

    public RLMWLampConfigurationDataObject() {
        // The configuration has room for two lamps.
        super(MAX_LAMP_COUNT);
    }

    @Override
    protected LampDataObject createLampDataObject() {
        return new RLMWLampDataObject();
    }

    @Override
    public void doSetOfflineValues() throws Exception {
        // Does not call the superclass offline values; power mode starts at 1.
        setSetting(SETTING_LAMP_POWER_MODE, 1);
        // A loaded "max.lamps.cnt" is kept; only a missing one becomes 1.
        if (getSetting("max.lamps.cnt") == null) {
            setSetting("max.lamps.cnt", 1);
        }
        // Lamps are numbered from 0, each after its own offline values are set, so the number is
        // not overwritten.
        for (int i = 0; i < getMaxLampCount(); i++) {
            LampDataObject lamp = createLampDataObject();
            lamp.doSetOfflineValues();
            lamp.setLampNumber(i);
            add(lamp);
        }
    }

    @Override
    public int[] getSupportedLampOperationModes() {
        return SUPPORTED_OPERATION_MODES;
    }

    @Override
    public LampPowerMode[] getSupportedLampPowerModes() {
        return new LampPowerMode[] { LampPowerMode.NORMAL_MODE, LampPowerMode.ECONOMIC_MODE };
    }

    /** Only the normal mode is dimmed ("lamp.pwr"). */
    @Override
    public boolean isDimmingSupportForPowerMode(LampPowerMode mode) {
        // Every mode except the two economic ones counts as dimmable, null included.
        return !LampPowerMode.ECONOMIC_MODE.equals(mode) && !LampPowerMode.HIGH_ALTITUDE_ECO_MODE.equals(mode);
    }

    @Override
    public int getDimmingValueMax(LampPowerMode mode) {
        // Non-dimmable modes get the range 0..0; dimmable ones 0..255.
        return isDimmingSupportForPowerMode(mode) ? MAX_DIMMING_VALUE : 0;
    }

    @Override
    public int getDimmingValueMin(LampPowerMode mode) {
        return isDimmingSupportForPowerMode(mode) ? MIN_DIMMING_VALUE : 0;
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return snapShooter.getSnapshotSettings(level);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
