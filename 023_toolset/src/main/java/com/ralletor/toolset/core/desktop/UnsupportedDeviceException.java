package com.ralletor.toolset.core.desktop;

/**
 * Thrown by a desktop controller when the current module has nothing for the given device.
 */
public class UnsupportedDeviceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message goes unchanged to the log panel or the logger.
     */
    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
