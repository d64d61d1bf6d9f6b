package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.scheduler;

/**
 * A scheduled task as listed by the projector: name, type and active state, as given.
 */
public class TaskShort {

    /**
     * All three stay null until they are set. The active state is kept as the text given, not as a
     * boolean.
     */
    private String name;
    private String type;
    private String active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return name + " (" + type + ", active: " + active + ")";
    }
}
