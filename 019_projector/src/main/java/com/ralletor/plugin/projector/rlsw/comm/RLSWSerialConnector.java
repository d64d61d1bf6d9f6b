package com.ralletor.plugin.projector.rlsw.comm;

import com.ralletor.plugin.projector.rlmw.comm.RLMWSerialConnector;

/** Serial connector of the RLSW projectors, which speak the RLMW text protocol. */
public class RLSWSerialConnector extends RLMWSerialConnector {

    /** The id the plug-in registers this connector under. */
    public static final String ID_CONN = "RLSWElephantSerialConnector";

    @Override
    public String getID() {
        // Overridden so the serial connector is found under the RLSW id, not the RLMW one.
        return ID_CONN;
    }
}
