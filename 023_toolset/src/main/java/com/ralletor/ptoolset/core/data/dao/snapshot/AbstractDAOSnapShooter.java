package com.ralletor.ptoolset.core.data.dao.snapshot;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.List;

/**
 * Base of the helpers that take and recall the snapshot settings of one data object.
 */
public abstract class AbstractDAOSnapShooter implements Snapshooter {

    /**
     * Transient, so it is null again after deserialization; getLogger creates it on first use.
     */
    private transient Logger logger;

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(getClass());
        }
        return logger;
    }

    /**
     * Reads the setting from the device into the data object and adds it to the snapshot with the
     * label; a failed read is logged and the setting left out.
     */
    protected void snap(AbstractSettingsDataObject dao, String setting, String label, List<SnapshotSetting> snapped) {
        try {
            // The read must come first: the value added below is the one the data object holds
            // after it.
            ApplyFactory.getInstance().retrieve(dao, setting);
            snapped.add(new SnapshotSetting(setting, dao.getSetting(setting), label));
        } catch (Exception e) {
            // Any exception, runtime ones included, is only logged, so one failing setting never
            // stops the rest of the snapshot.
            getLogger().error("Failed to read '" + setting + "' while taking snapshot", e);
        }
    }

    /** Asks the projector whether it is in standby and adds that to the snapshot; a failed read is logged. */
    protected void snapStandby(AbstractProjectorDataObject projector, String label, List<SnapshotSetting> snapped) {
        try {
            // If this check throws, no standby entry is added at all.
            projector.checkDeviceInStandby();
            snapped.add(new SnapshotSetting(AbstractProjectorDataObject.SETTING_STANDBY,
                    projector.getSetting(AbstractProjectorDataObject.SETTING_STANDBY), label));
        } catch (Exception e) {
            getLogger().error("Failed to read status while taking snapshot", e);
        }
    }

    /** Sends the setting to the device, even when the data object holds that value already. */
    protected static void applyForced(AbstractSettingsDataObject dao, String id, String value) throws ApplyException {
        // Cleared in finally, so a failed apply never leaves the data object forcing later
        // applies.
        dao.setForceApply(true);
        try {
            dao.applySetting(id, value);
        } finally {
            dao.setForceApply(false);
        }
    }

    /** Sends each setting in turn as {@link #applyForced} does; the first that fails stops the others. */
    protected static void applyAllForced(AbstractSettingsDataObject dao, List<SnapshotSetting> settings) throws ApplyException {
        // Settings after a failing one are not sent; the ones before it stay applied on the
        // device.
        for (SnapshotSetting setting : settings) {
            applyForced(dao, setting.getID(), setting.getValue());
        }
    }
}
