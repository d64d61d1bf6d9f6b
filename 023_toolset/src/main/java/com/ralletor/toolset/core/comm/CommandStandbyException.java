package com.ralletor.toolset.core.comm;

/**
 * Raised when a device refuses a command because it is in standby (a NACK carrying the standby
 * reason {@link Barco_LCDDLP_Constants#NACK_REASON_STANDBY}).
 */
public class CommandStandbyException extends CommandNACKException {

    private static final long serialVersionUID = 1L;

    /**
     * A subclass of the NACK exception, so NACK handlers also catch standby refusals.
     */
    public CommandStandbyException(String message) {
        super(message);
    }
}
