/*
 * Routes each read-write request to a fresh LIONReadWriter, which handles only a
 * CommandDataObject; any other data object raises IllegalStateException naming the requested
 * level. Separate read and write requests do nothing and return null.
 */
package com.ralletor.plugin.projector.lion.core;

import com.ralletor.plugin.projector.lion.readwriter.LIONReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

	protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
		// A new instance per call, so no state carries over from one request to the next.
		LIONReadWriter readwriter = new LIONReadWriter();
		if (dao instanceof CommandDataObject) {
			readwriter.processCommandDataObject((CommandDataObject) dao);
		} else {
			throw new IllegalStateException("The level '" + level + "' is not supported by LION.");
		}
		// Returns null even after a command was processed, so callers get no result object from
		// this path.
		return null;
	}

	protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
		return null;
	}

	protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
		return null;
	}
}
