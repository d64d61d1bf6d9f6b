package com.ralletor.afw.comm;

/**
 * Raised when a connection cannot be opened, used or closed.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

    /**
     * Keeps the library's exception as the cause, so it stays in the stack trace.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
