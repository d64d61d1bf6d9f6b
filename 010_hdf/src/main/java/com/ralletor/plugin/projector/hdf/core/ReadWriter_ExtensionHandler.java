/*
 * Handles combined read-write requests by their data type. Layouts and layout items go to the
 * common HDX series read writer with the request level, and commands go without it. Other types
 * give null. Read-only and write-only requests do nothing here and always return null.
 */
package com.ralletor.plugin.projector.hdf.core;

import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * ReadWriter Extension Handler for layouts, layout items and commands,
 * delegating to the common HDX series read writer.
 */
public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

    @Override
    protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        Object object = null;
        // A new read writer is made for each request, so no state is carried from one request to
        // the next.
        HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
        if (dao instanceof LayoutDataObject) {
            object = readwriter.processLayout((LayoutDataObject) dao, level);
        }
        else if (dao instanceof LayoutItem) {
            object = readwriter.processLayoutItem((LayoutItem) dao, level);
        }
        else if (dao instanceof CommandDataObject) {
            // The level is not passed on for commands.
            object = readwriter.processCommandDataObject((CommandDataObject) dao);
        }
        // For a data object that matches none of the three types, object is still null here.
        return object;
    }

    @Override
    protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        return null;
    }

	@Override
	protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
		return null;
	}
}
