package com.ralletor.util;

import com.ralletor.afw.log.Logger;

/**
 * Checks of conditions that must hold. A failed check is logged as an error with its stack trace;
 * when Java assertions are enabled (java -ea) it also throws an AssertionError.
 */
public class Assert {

    private static final Logger logger = Logger.getInstanceFor(Assert.class);

    private Assert() {
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            AssertionError error = new AssertionError(message);
            logger.error("Assertion failed: " + message, error);
            // The assignment inside the assert runs only when assertions are enabled for this
            // class, so enabled is true only then. The error is logged either way.
            boolean enabled = false;
            assert enabled = true;
            if (enabled) {
                throw error;
            }
        }
    }
}
