/*
 * Sends read-write requests to a new CLMWHDReadWriter, which is given only command data objects.
 * Plain read and plain write requests do nothing, and each returns null.
 */
package com.ralletor.plugin.projector.clmwhd.core;

import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

	@Override
	protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
		// A new read-writer is created for every request, so no state carries from one request to
		// the next.
		CLMWHDReadWriter readwriter = new CLMWHDReadWriter();
		if (dao instanceof CommandDataObject) {
			readwriter.processCommandDataObject((CommandDataObject) dao);
		} else {
			// Any object that is not a command is rejected, and the level string is put in the
			// message; a level of "x" gives "The level 'x' is not supported by CLMWHD."
			throw new IllegalStateException("The level '" + level + "' is not supported by CLMWHD.");
		}

		return null;
	}

	@Override
	protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
		return null;
	}

	@Override
	protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
		return null;
	}

}
