package com.ralletor.util;

/**
 * An exception that keeps the exception that caused it (may be null).
 */
public class NestedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A null cause is allowed; getCause then answers null.
     */
    public NestedException(String message, Exception cause) {
        super(message, cause);
    }
}
