package com.ralletor.plugin.projector.rlmw.core;

import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Runs the commands of the program (power, factory reset, warp resets ...) on an RLMW projector
 * with the {@link RLMWReadWriter}; the projector has no layouts.
 */
public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

    /** @return the read-writer that runs the commands of the device type */
    protected RLMWReadWriter createReadWriter() {
        // A new read-writer is made for each request, so no state is kept between requests.
        return new RLMWReadWriter();
    }

    @Override
    protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        // Only command data objects are handled; any other type fails with IllegalStateException,
        // not ApplyException.
        if (!(dao instanceof CommandDataObject)) {
            throw new IllegalStateException("Not supported for " + dao.getClass().getName());
        }
        return createReadWriter().processCommandDataObject((CommandDataObject) dao);
    }

    @Override
    protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
        // A read runs the command exactly as a write does.
        return processReadWriteRequest(dao, level);
    }

    @Override
    protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        return processReadWriteRequest(dao, level);
    }
}
