package com.ralletor.plugin.projector.kangaroo.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooInputDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots the picture settings of a Kangaroo input and writes them back, for the config.input
 * and config.all levels and only out of standby.
 */
public class KangarooInputDAOSnapShooter extends AbstractDAOSnapShooter {

    /** The input settings that the Kangaroo input read/writer reads and writes under the same name. */
    private static final String[] SETTINGS = {
        "input.contrast", "input.brightness", KangarooInputDataObject.SETTING_COLOR, "input.tint", "input.sharpness",
        KangarooInputDataObject.SETTING_COLOR_ENHANCER, KangarooInputDataObject.SETTING_COLOR_GAMMA,
        KangarooInputDataObject.SETTING_COLOR_MATRIX, KangarooInputDataObject.SETTING_COLOR_TEMP,
        KangarooInputDataObject.SETTING_SUPER_RESOLUTION, KangarooInputDataObject.SETTING_ASPECT,
        KangarooInputDataObject.SETTING_MISC_OSD_POSITION, KangarooInputDataObject.SETTING_MISC_SCREEN,
        KangarooInputDataObject.SETTING_MISC_BACK_COLOR };

    private Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

    private KangarooInputDataObject inputDAO;

    public KangarooInputDAOSnapShooter(KangarooInputDataObject inputDAO) {
        this.inputDAO = inputDAO;
    }

    @Override
    public String getShooterID() {
        return inputDAO.getUID();
    }

    @Override
    public String getParentShooterID() {
        // Null when the input is bound to no projector.
        return inputDAO.getProjector() == null ? null : inputDAO.getProjector().getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Selection is left to the input itself.
        return inputDAO.isSelectedForLevel(level);
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return inputDAO.getSelectionLabel(level);
    }

    /** Reads each setting from the projector; a failed read is logged and that setting left out. */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> snapped = new ArrayList<SnapshotSetting>();
        // Checked again here, whatever isSelectedForLevel answers. With no projector, in standby,
        // or at a level other than INPUT or ALL, the list is empty.
        if (inputDAO.getProjector() == null || inputDAO.getProjector().isDeviceInStandby()
                || !(level == SnapshotLevel.INPUT || level == SnapshotLevel.ALL)) {
            return snapped;
        }
        for (String setting : SETTINGS) {
            // The label key is the prefix plus the setting name, for example "snapshot input
            // setting, input.contrast".
            snap(inputDAO, setting, translator.translate("snapshot input setting, " + setting), snapped);
        }
        return snapped;
    }

    /** Sends each setting, also when unchanged. */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // Forced, so values equal to the cached ones are still sent to the device.
        applyAllForced(inputDAO, settings);
    }
}
