package com.ralletor.ptoolset.core.data.dao.snapshot;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the generic state of a projector in a snapshot: its standby state and, when it is not in
 * standby, its test pattern and image orientation.
 */
public class ProjectorDAOSnapShooter extends AbstractDAOSnapShooter {

    /** The projector whose state is taken. */
    protected AbstractProjectorDataObject projectorDAO;

    public ProjectorDAOSnapShooter(AbstractProjectorDataObject projectorDAO) {
        this.projectorDAO = projectorDAO;
    }

    @Override
    public String getShooterID() {
        return projectorDAO.getUID();
    }

    @Override
    public String getParentShooterID() {
        // Null: this shooter names no parent.
        return null;
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        return level == SnapshotLevel.ALL || level == SnapshotLevel.PROJECTOR;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return projectorDAO.getName();
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> settings = new ArrayList<SnapshotSetting>();
        // Other levels get an empty list, never null.
        if (!isSelectedForLevel(level)) {
            return settings;
        }
        snapStandby(projectorDAO, "standby", settings);
        // In standby only the standby entry is taken. If its read failed, the snapshot may be
        // empty.
        if (!projectorDAO.isDeviceInStandby()) {
            snap(projectorDAO, AbstractProjectorDataObject.SETTING_TEST_PATTERN, "test pattern", settings);
            snap(projectorDAO, AbstractProjectorDataObject.SETTING_IMAGE_ORIENTATION, "image orientation", settings);
        }
        return settings;
    }

    /**
     * Recalls the standby state first, then the other settings, each sent even when unchanged.
     */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // Moves every standby entry to the front so the standby state is set before the other
        // settings are sent. The others keep their order. Several standby entries would end up in
        // reverse order.
        List<SnapshotSetting> ordered = new ArrayList<SnapshotSetting>();
        for (SnapshotSetting s : settings) {
            if (AbstractProjectorDataObject.SETTING_STANDBY.equals(s.getID())) {
                ordered.add(0, s);
            } else {
                ordered.add(s);
            }
        }
        applyAllForced(projectorDAO, ordered);
    }
}
