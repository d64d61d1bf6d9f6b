package com.ralletor.plugin.common.flm.updater.updatepkg;

/**
 * An action of an update file shown when the file is selected: its kind ("warn", "info" or "log")
 * and its message.
 */
public class FileOnSelectAction {

    private String action;
    /**
     * Empty rather than null, so toString gives "warn: " and not "warn: null" before a message is
     * set. The action stays null until it is set.
     */
    private String message = "";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return action + ": " + message;
    }
}
