package com.ralletor.plugin.projector.kangaroo.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots the keystone, color matching and white balance settings of a Kangaroo alignment and
 * writes them back; only the config.lamp and config.all levels include it, and only out of standby.
 */
public class KangarooAlignmentDAOSnapShooter extends AbstractDAOSnapShooter {

    /**
     * The settings that the Kangaroo alignment reads and writes under the same name (the manual
     * gain, saturation and hue are left out: they belong to the color selected at the time).
     */
    private static final String[] SETTINGS = {
        KangarooAlignmentDataObject.SETTING_KEYSTONE_HORIZONTAL, KangarooAlignmentDataObject.SETTING_KEYSTONE_VERTICAL,
        KangarooAlignmentDataObject.SETTING_COLOR_MATCHING, KangarooAlignmentDataObject.SETTING_COLOR_MANUAL_WHITE_R,
        KangarooAlignmentDataObject.SETTING_COLOR_MANUAL_WHITE_G, KangarooAlignmentDataObject.SETTING_COLOR_MANUAL_WHITE_B };

    private Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

    private KangarooAlignmentDataObject alignmentDAO;

    public KangarooAlignmentDAOSnapShooter(KangarooAlignmentDataObject alignmentDAO) {
        this.alignmentDAO = alignmentDAO;
    }

    @Override
    public String getShooterID() {
        return alignmentDAO.getUID();
    }

    @Override
    public String getParentShooterID() {
        // The alignment's projector is this shooter's parent in the snapshot tree.
        return alignmentDAO.getProjector().getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Standby is checked first, so a projector in standby gives no alignment snapshot at any
        // level.
        if (alignmentDAO.getProjector().isDeviceInStandby()) {
            return false;
        }
        return level == SnapshotLevel.LAMP || level == SnapshotLevel.ALL;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return translator.translate("snapshot label alignment");
    }

    /** Reads each setting from the projector; a failed read is logged and that setting left out. */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> snapped = new ArrayList<SnapshotSetting>();
        // An unselected level, or a projector in standby, gives an empty list, not null.
        if (!isSelectedForLevel(level)) {
            return snapped;
        }
        for (String setting : SETTINGS) {
            try {
                // Read from the device first, so the snapshot holds the projector's current value
                // rather than the cached one.
                ApplyFactory.getInstance().retrieve(alignmentDAO, setting);
                snapped.add(new SnapshotSetting(setting, alignmentDAO.getSetting(setting),
                        translator.translate("snapshot alignment " + setting)));
            } catch (Exception e) {
                // One failed read does not stop the others; the snapshot just holds fewer
                // settings.
                getLogger().error("Failed to read setting '" + setting + "' while taking snapshot", e);
            }
        }
        return snapped;
    }

    /** Sends each setting, also when unchanged. */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // Forced, so values equal to the cached ones are still sent to the device.
        applyAllForced(alignmentDAO, settings);
    }
}
