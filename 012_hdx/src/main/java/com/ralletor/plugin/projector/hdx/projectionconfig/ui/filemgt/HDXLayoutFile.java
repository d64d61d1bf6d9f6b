package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

/**
 * A layout file on the projector: its name and its type (for example "custom" for a layout the
 * user saved).
 */
public class HDXLayoutFile {

    private final String name;
    private final String type;

    /**
     * Stored as given; neither value is checked for null.
     */
    public HDXLayoutFile(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
