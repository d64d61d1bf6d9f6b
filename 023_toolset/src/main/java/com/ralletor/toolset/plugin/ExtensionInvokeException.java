package com.ralletor.toolset.plugin;

/**
 * Thrown by an {@link ExtensionHandler} that cannot handle a request of its hook.
 */
public class ExtensionInvokeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked: every caller of process must handle or declare it.
     */
    public ExtensionInvokeException(String message) {
        super(message);
    }

    public ExtensionInvokeException(String message, Throwable cause) {
        super(message, cause);
    }
}
