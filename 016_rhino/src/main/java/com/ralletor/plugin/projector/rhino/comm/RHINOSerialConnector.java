package com.ralletor.plugin.projector.rhino.comm;

import com.ralletor.plugin.projector.rlmw.comm.RLMWSerialConnector;

/**
 * Serial connection to a RHINO projector, which speaks the text protocol of the RLM-W projectors
 * ("op command ?" / "op command = value").
 */
public class RHINOSerialConnector extends RLMWSerialConnector {

    public static final String ID_CONN = "RHINOSerialConnector";

    /**
     * Returns ID_CONN, so this connector is told apart from the RLM-W serial connector it extends.
     */
    @Override
    public String getID() {
        return ID_CONN;
    }
}
