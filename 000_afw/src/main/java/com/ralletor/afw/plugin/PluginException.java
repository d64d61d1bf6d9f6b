package com.ralletor.afw.plugin;

/**
 * Thrown when a plug-in part cannot be registered or created.
 */
public class PluginException extends Exception {

    private static final long serialVersionUID = 1L;

    public PluginException(String message) {
        super(message);
    }

    public PluginException(String message, Throwable cause) {
        // Keeps the underlying load failure as the cause.
        super(message, cause);
    }
}
