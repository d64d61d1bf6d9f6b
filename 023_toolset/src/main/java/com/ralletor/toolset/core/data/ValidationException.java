package com.ralletor.toolset.core.data;

/**
 * Raised when a value is refused for a data object.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so every caller of setAttributeValue must handle a refusal.
     */
    public ValidationException(String message) {
        super(message);
    }
}
