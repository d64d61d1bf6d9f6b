package com.ralletor.plugin.projector.rlsw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWLampReadWriter;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;

/** Reads and writes the lamps of an RLSW projector as the RLMW lamp read-writer does. */
public class RLSWLampReadWriter extends RLMWLampReadWriter {

    /** The text protocol has no command for the remaining after-cool time. */
    public int readAfterCoolStatus(RLSWProjectorDataObject projector) throws ConnectionException, Exception {
        throw new IllegalStateException("Not yet supported.");
    }
}
