package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * This data object represents the lamp functionality for LION projector plugin.
 */
public class LIONLampDataObject extends LampDataObject {

    static {
        // Registered at class load, like the other LION data objects.
        ApplyFactory.getInstance().registerApplicator(LIONLampDataObject.class,
            LIONDataObjectApplicator.class);
    }

    private static final long serialVersionUID = 5718581400996960405L;

    /**
     * Runtime autoshutdown of the lamp. Use the local setting key in order to avoid global conflict.
     */
    public static final String SETTING_RUNTIME_AUTO_SHUTDOWN = "lamp.runtime.auto.shutdown";

    /**
     * Runtime message of the lamp. Use the local setting key in order to avoid conflict with global key.
     */
    public static final String SETTING_RUNTIME_MESSAGE = "lamp.runtime.message";

    /**
     * Runtime warning of the lamp. Use the local setting key in order to avoid conflict with global key.
     */
    public static final String SETTING_RUNTIME_WARNING = "lamp.runtime.warning";

    /**
     * This setting is used to store only lamp information.
     */
    public static final String SETTING_VERSION = "lamp.version";

    /**
     * Set the lamp runtime auto shutdown
     *
     * @param value the runtime auto shutdown
     */
    public void setRuntimeAutoshutdown(final int value) {
        setSetting(SETTING_RUNTIME_AUTO_SHUTDOWN, value);
    }

    /**
     * Set the runtime message
     *
     * @param value runtime message
     */
    public void setRuntimeMessage(final int value) {
        setSetting(SETTING_RUNTIME_MESSAGE, value);
    }

    /**
     * Set the runtime warning
     *
     * @param value the warning
     */
    public void setRuntimeWarning(final int value) {
        setSetting(SETTING_RUNTIME_WARNING, value);
    }

    /**
     * Set the version of the lamp
     *
     * @param value the version
     */
    public void setVersion(final String value) {
        setSetting(SETTING_VERSION, value);
    }

    /**
     * Doesn't implement Snapshotable interface.
     *
     * @return null
     */
    public String getShooterID() {
        // All snapshot methods return null, false or nothing, so lamps add no snapshot data of
        // their own.
        return null;
    }

    /**
     * Doesn't implement Snapshotable interface.
     *
     * @return null
     */
    public String getParentShooterID() {
        return null;
    }

    /**
     * Doesn't implement Snapshotable interface.
     *
     * @return null
     */
    public String getSelectionLabel(final SnapshotLevel level) {
        return null;
    }

    /**
     * Doesn't implement Snapshotable interface.
     *
     * @return false
     */
    public boolean isSelectedForLevel(final SnapshotLevel level) {
        return false;
    }

    /**
     * Doesn't implement Snapshotable interface.
     *
     * @return null
     */
    public List<SnapshotSetting> getSnapshotSettings(final SnapshotLevel level) {
        return null;
    }

    /**
     * Doesn't implement Snapshotable interface.
     */
    public void applySnapshotSettings(final List<SnapshotSetting> settings, final SnapshotLevel level)
        throws Exception {
    }
}
