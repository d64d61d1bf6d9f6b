package com.ralletor.afw.comm;

/**
 * Told about the output of an SSH session as it arrives.
 */
public interface SSHClientConnectorListener {

    /**
     * Called from the session's reader thread with each block of output received.
     */
    void receivedData(String receivedData);

    /**
     * Called with log messages about the session (connecting, commands sent, closing).
     */
    void logData(String data);

    /**
     * Whether this listener found errors in the output it received; false for a listener that
     * does not look for errors.
     */
    default boolean didDetectErrorsViaSSH() {
        // Listeners that look for errors override this; all others report none.
        return false;
    }
}
