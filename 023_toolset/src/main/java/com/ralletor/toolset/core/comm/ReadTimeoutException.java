package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

/**
 * Raised when a device does not answer a command within the read time out of the connector.
 */
public class ReadTimeoutException extends ConnectionException {

    private static final long serialVersionUID = 1L;

    /**
     * Not a NACK subclass: no answer arrived, which is different from a refusal.
     */
    public ReadTimeoutException(String message) {
        super(message);
    }
}
