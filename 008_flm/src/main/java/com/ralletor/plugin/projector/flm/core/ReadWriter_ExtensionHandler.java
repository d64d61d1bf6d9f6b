package com.ralletor.plugin.projector.flm.core;

import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Reads and writes the layouts and layout windows of FLM projectors and runs their commands,
 * through {@link FLMReadWriter}.
 */
public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

    @Override
    protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        // A new read-writer is made for each request.
        FLMReadWriter readWriter = new FLMReadWriter();
        if (dao instanceof LayoutDataObject) {
            return readWriter.processLayout((LayoutDataObject) dao, level);
        } else if (dao instanceof LayoutItem) {
            return readWriter.processLayoutItem((LayoutItem) dao, level);
        } else if (dao instanceof CommandDataObject) {
            return readWriter.processCommandDataObject((CommandDataObject) dao);
        }
        // Data objects of any other type give null.
        return null;
    }

    @Override
    protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
        // Separate read and write requests always give null; the FLM handles both only through
        // processReadWriteRequest.
        return null;
    }

    @Override
    protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        return null;
    }
}
