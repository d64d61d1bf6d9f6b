package com.ralletor.afw.comm;

/**
 * Raised when no data arrived from a terminal session (telnet or SSH) within its timeout.
 */
public class TelnetClientTimeoutException extends ConnectionException {

    private static final long serialVersionUID = 1L;

    public TelnetClientTimeoutException() {
        // A subclass of ConnectionException, so catching that also catches timeouts;
        // SSHClientConnector uses it as well.
        super("Timed out while waiting for data.");
    }
}
