/*
 * Routes combined read-write requests for RLM data objects to a fresh RLMReadWriter, chosen by the
 * object's runtime type. Read-only and write-only requests do nothing and return null.
 */
package com.ralletor.plugin.projector.rlm.core;

import com.ralletor.plugin.projector.rlm.readwriter.RLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

	/**
	 * Read-only and write-only requests are deliberately ignored; all device traffic goes through
	 * the combined request below.
	 */
	@Override
	protected Object processReadRequest(final AbstractDataObject dao, final String readWriterQualifier) throws ApplyException {
		//nothing to be done here
		return null;
	}

	@Override
	protected Object processWriteRequest(final AbstractDataObject dao, final String readWriterQualifier) throws ApplyException {
		//nothing to be done here
		return null;
	}

	@Override
	protected Object processReadWriteRequest(final AbstractDataObject dao, final String readWriterQualifier) throws ApplyException {
		// A new read-writer per request, so no state is kept between calls.
		final RLMReadWriter readwriter = new RLMReadWriter();
		// An object of any other type matches no branch and is silently skipped.
		if (dao instanceof LayoutDataObject) {
			readwriter.processLayout((LayoutDataObject) dao, readWriterQualifier);
		} else if (dao instanceof LayoutItem) {
			readwriter.processLayoutItem((LayoutItem) dao, readWriterQualifier);
		} else if ((Object) dao instanceof CommandDataObject) {
			readwriter.processCommandDataObject((CommandDataObject) (Object) dao);
		}
		return null;
	}

}
