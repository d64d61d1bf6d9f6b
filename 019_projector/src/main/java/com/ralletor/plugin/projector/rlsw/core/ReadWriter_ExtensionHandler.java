package com.ralletor.plugin.projector.rlsw.core;

import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWReadWriter;

/** Runs the commands of the program on an RLSW projector with the {@link RLSWReadWriter}. */
public class ReadWriter_ExtensionHandler extends com.ralletor.plugin.projector.rlmw.core.ReadWriter_ExtensionHandler {

    @Override
    protected RLMWReadWriter createReadWriter() {
        // This is the only change from the RLMW handler: every command goes through the RLSW
        // read-writer.
        return new RLSWReadWriter();
    }
}
