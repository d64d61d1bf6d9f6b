package com.ralletor.toolset.core.apply;

/**
 * Thrown when applying a data object to its device, or reading it from the device, fails.
 */
public class ApplyException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplyException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as a reflection error, as the cause for the log.
     */
    public ApplyException(String message, Throwable cause) {
        super(message, cause);
    }
}
