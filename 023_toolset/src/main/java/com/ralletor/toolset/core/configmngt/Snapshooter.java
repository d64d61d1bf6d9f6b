package com.ralletor.toolset.core.configmngt;

import java.util.List;

/**
 * An object whose settings can be taken in a snapshot and recalled later.
 */
public interface Snapshooter {

    /** The id of this shooter within the configuration. */
    String getShooterID();

    /** The id of the shooter this one belongs to. */
    String getParentShooterID();

    /**
     * Only shooters selected for a level have their settings taken at that level.
     */
    boolean isSelectedForLevel(SnapshotLevel level);

    String getSelectionLabel(SnapshotLevel level);

    List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level);

    /**
     * An exception thrown here stops Snapshot.apply before it reaches the remaining parts.
     */
    void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception;
}
