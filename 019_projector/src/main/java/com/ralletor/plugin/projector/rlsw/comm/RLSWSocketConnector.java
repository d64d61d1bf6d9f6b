package com.ralletor.plugin.projector.rlsw.comm;

import com.ralletor.plugin.projector.rlmw.comm.RLMWSocketConnector;

/** Network connector of the RLSW projectors, which speak the RLMW text protocol. */
public class RLSWSocketConnector extends RLMWSocketConnector {

    public static final String ID_CONN = "RLSWSocketConnector";

    @Override
    public String getID() {
        // Overridden so the socket connector is found under the RLSW id.
        return ID_CONN;
    }
}
