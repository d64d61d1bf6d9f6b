package com.ralletor.toolset.core.apply;

/**
 * Thrown when a data object cannot be applied at all: no applicator is registered for it, or its
 * applicator does not support the level.
 */
public class ApplyStatusException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This exception carries no cause, because the factory raises it from its own checks before
     * any device access.
     */
    public ApplyStatusException(String message) {
        super(message);
    }
}
