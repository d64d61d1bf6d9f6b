package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes and recalls the settings of a data object that has no snapshooter of its own.
 */
final class DAOSnapshots {

    private DAOSnapshots() {
    }

    /**
     * @param selected whether the data object takes part in a snapshot of the level
     * @return the stored settings of the data object, or an empty list when it is not selected
     */
    static List<SnapshotSetting> take(AbstractSettingsDataObject dao, SnapshotLevel level, boolean selected) {
        List<SnapshotSetting> list = new ArrayList<SnapshotSetting>();
        if (selected) {
            // Every stored setting is taken, whatever the level; the level itself is not used.
            for (Map.Entry<String, String> e : dao.getAllSettings().entrySet()) {
                list.add(new SnapshotSetting(e.getKey(), e.getValue(), e.getKey()));
            }
        }
        return list;
    }

    /**
     * Sends each setting to the device, even when its value did not change; a setting the device
     * refuses is logged and the others are still sent.
     */
    static void apply(AbstractSettingsDataObject dao, List<SnapshotSetting> settings) {
        for (SnapshotSetting s : settings) {
            // The flag is set and cleared for each setting, and cleared in finally. A refused
            // setting therefore never leaves the object forced after the loop.
            dao.setForceApply(true);
            try {
                dao.applySetting(s.getID(), s.getValue());
            } catch (Exception e) {
                dao.getLogger().error("Failed to recall '" + s.getID() + "' from snapshot: " + e.getMessage());
            } finally {
                dao.setForceApply(false);
            }
        }
    }
}
