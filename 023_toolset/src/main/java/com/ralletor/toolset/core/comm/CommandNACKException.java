package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

/**
 * Raised when a device answers a command with a NACK (command not understood or refused).
 */
public class CommandNACKException extends ConnectionException {

    private static final long serialVersionUID = 1L;

    /**
     * Catch CommandStandbyException before this class to tell a standby refusal apart.
     */
    public CommandNACKException(String message) {
        super(message);
    }
}
