/*
 * Handles read-write requests for XLM by creating a fresh XLMReadWriter and dispatching on the
 * data object's type. Layouts, layout items and commands each go to their own method, and any
 * other type is ignored. Every method returns null, and pure read or write requests do nothing.
 */
package com.ralletor.plugin.projector.xlm.core;

import com.ralletor.plugin.projector.xlm.readwriter.XLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends  AbstractReadWriter_ExtensionHandler {


	@Override
	protected Object processReadWriteRequest(AbstractDataObject dao,
			String reason) throws ApplyException {

		XLMReadWriter rdwr = new XLMReadWriter();

		// The cast through Object lets this instanceof and cast compile even if the compiler sees
		// AbstractDataObject and LayoutDataObject as incompatible types. Because the layout check
		// runs first, it wins over the later branches.
		if ((Object) dao instanceof LayoutDataObject ) {
			rdwr.processLayout((LayoutDataObject) (Object) dao, reason);
		}
		else if ( dao instanceof LayoutItem ) {
			rdwr.processLayoutItem((LayoutItem) dao, reason);
		}
		else if ( dao instanceof CommandDataObject ) {
			// Command objects are processed without the reason string.
			rdwr.processCommandDataObject((CommandDataObject)dao);
		}
		
		return null;
	}

	@Override
	protected Object processReadRequest(AbstractDataObject dao, String reason)
			throws ApplyException {
		return null;
	}

	@Override
	protected Object processWriteRequest(AbstractDataObject dao, String reason)
			throws ApplyException {
		return null;
	}

}
