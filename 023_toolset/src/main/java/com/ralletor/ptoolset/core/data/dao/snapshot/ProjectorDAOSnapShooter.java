package com.ralletor.ptoolset.core.data.dao.snapshot;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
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
        if (!isSelectedForLevel(level)) {
            return settings;
        }
        try {
            projectorDAO.checkDeviceInStandby();
            settings.add(new SnapshotSetting(AbstractProjectorDataObject.SETTING_STANDBY,
                    projectorDAO.getSetting(AbstractProjectorDataObject.SETTING_STANDBY), "standby"));
        } catch (Exception e) {
            getLogger().error("Failed to read status while taking snapshot", e);
        }
        if (!projectorDAO.isDeviceInStandby()) {
            take(AbstractProjectorDataObject.SETTING_TEST_PATTERN, "test pattern", settings);
            take(AbstractProjectorDataObject.SETTING_IMAGE_ORIENTATION, "image orientation", settings);
        }
        return settings;
    }

    private void take(String setting, String label, List<SnapshotSetting> settings) {
        try {
            ApplyFactory.getInstance().retrieve(projectorDAO, setting);
            settings.add(new SnapshotSetting(setting, projectorDAO.getSetting(setting), label));
        } catch (Exception e) {
            getLogger().error("Failed to read '" + setting + "' while taking snapshot", e);
        }
    }

    /**
     * Recalls the standby state first, then the other settings, each sent even when unchanged.
     */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        List<SnapshotSetting> ordered = new ArrayList<SnapshotSetting>();
        for (SnapshotSetting s : settings) {
            if (AbstractProjectorDataObject.SETTING_STANDBY.equals(s.getID())) {
                ordered.add(0, s);
            } else {
                ordered.add(s);
            }
        }
        for (SnapshotSetting s : ordered) {
            projectorDAO.setForceApply(true);
            try {
                projectorDAO.applySetting(s.getID(), s.getValue());
            } finally {
                projectorDAO.setForceApply(false);
            }
        }
    }
}
