package com.ralletor.plugin.projector.kangaroo.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots and restores the lamp configuration of a Kangaroo projector for the config.lamp and
 * config.all levels, only out of standby.
 */
public class KangarooLampConfigurationDAOSnapShooter extends AbstractDAOSnapShooter {

    /**
     * Snapshots list these settings in this order: power mode, lamp selection, standby mode,
     * relay.
     */
    private static final String[] SETTINGS = {
        KangarooLampConfigurationDataObject.SETTING_LAMP_POWER_MODE, KangarooLampConfigurationDataObject.SETTING_LAMPS_SELECT,
        KangarooLampConfigurationDataObject.SETTING_LAMPS_STANDBY_MODE, KangarooLampConfigurationDataObject.SETTING_LAMPS_RELAY };

    private Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

    private KangarooLampConfigurationDataObject lampConfigurationDAO;

    public KangarooLampConfigurationDAOSnapShooter(KangarooLampConfigurationDataObject lampConfigurationDAO) {
        this.lampConfigurationDAO = lampConfigurationDAO;
    }

    @Override
    public String getShooterID() {
        return lampConfigurationDAO.getUID();
    }

    @Override
    public String getParentShooterID() {
        // Null when the lamp configuration is bound to no projector.
        return lampConfigurationDAO.getProjector() == null ? null : lampConfigurationDAO.getProjector().getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Selection is left to the lamp configuration itself.
        return lampConfigurationDAO.isSelectedForLevel(level);
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return lampConfigurationDAO.getSelectionLabel(level);
    }

    /** Reads each setting from the projector; a failed read is logged and that setting left out. */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> snapped = new ArrayList<SnapshotSetting>();
        // Checked again here, whatever isSelectedForLevel answers. With no projector, in standby,
        // or at a level other than LAMP or ALL, the list is empty.
        if (lampConfigurationDAO.getProjector() == null || lampConfigurationDAO.getProjector().isDeviceInStandby()
                || !(level == SnapshotLevel.LAMP || level == SnapshotLevel.ALL)) {
            return snapped;
        }
        for (String setting : SETTINGS) {
            // The label key is "snapshot " plus the setting name.
            snap(lampConfigurationDAO, setting, translator.translate("snapshot " + setting), snapped);
        }
        return snapped;
    }

    /** Sends each setting, also when unchanged. */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // Forced, so values equal to the cached ones are still sent to the device.
        applyAllForced(lampConfigurationDAO, settings);
    }
}
