package com.ralletor.toolset.core.configmngt;

/**
 * The part of a configuration that a snapshot takes.
 */
public enum SnapshotLevel {

    /**
     * These values are stored in snapshot files; changing one makes files saved at that level
     * unreadable by Snapshot.load.
     */
    ALL("config.all"),
    PROJECTOR("config.projector"),
    INPUT("config.input"),
    LAMP("config.lamp"),
    LAYOUT("config.layout");

    private final String attributeValue;

    SnapshotLevel(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /** The value naming this level (as stored in a snapshot). */
    public String getAttributeValue() {
        return attributeValue;
    }
}
