package com.ralletor.toolset.plugin;

/**
 * Thrown when a plug-in cannot be created, started or stopped.
 */
public class PluginException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every failure of a plug-in must be handled or declared.
     */
    public PluginException(String message) {
        super(message);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
