package com.ralletor.toolset.core.configmngt;

/**
 * One setting taken in a snapshot: its id, its value and the label shown to the user.
 */
public class SnapshotSetting {

    private final String id;
    /**
     * May be null; Snapshot.save then writes no value attribute, and load restores null.
     */
    private final String value;
    /**
     * May be null; Snapshot.save then writes the id as the label.
     */
    private final String label;

    public SnapshotSetting(String id, String value, String label) {
        this.id = id;
        this.value = value;
        this.label = label;
    }

    public String getID() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
