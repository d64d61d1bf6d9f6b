package com.ralletor.plugin.projector.rhino.comm;

import com.ralletor.plugin.projector.rlmw.comm.RLMWSocketConnector;

/**
 * Network connection to a RHINO projector, which speaks the text protocol of the RLM-W projectors.
 */
public class RHINOSocketConnector extends RLMWSocketConnector {

    public static final String ID_CONN = "RHINOSocketConnector";

    /**
     * Gives the RHINO ID in place of the RLM-W socket connector's own.
     */
    @Override
    public String getID() {
        return ID_CONN;
    }
}
