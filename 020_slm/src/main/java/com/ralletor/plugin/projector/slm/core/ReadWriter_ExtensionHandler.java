/*
 * Routes read-write requests for layouts, layout items and command objects to a new SLM
 * reader-writer, while plain read and plain write requests do nothing. Each of the three handlers
 * returns null whatever the data object is.
 */
package com.ralletor.plugin.projector.slm.core;

import com.ralletor.plugin.projector.slm.readwriter.SLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler 
{
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler#processReadRequest(com.ralletor.toolset.core.data.AbstractDataObject, java.lang.String)
	 */
	protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException 
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler#processReadWriteRequest(com.ralletor.toolset.core.data.AbstractDataObject, java.lang.String)
	 */
	protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException 
	{
		// A new reader-writer is created for every request, so this handler holds none between
		// calls.
		SLMReadWriter readwriter = new SLMReadWriter();
		// Only the first matching type test is acted on, and only commands are processed without
		// the level; a data object of any other type, or null, skips all three branches.
		if (dao instanceof LayoutDataObject) 
			readwriter.processLayout((LayoutDataObject) dao, level);
		else if (dao instanceof LayoutItem) 
			readwriter.processLayoutItem((LayoutItem) dao, level);
		else if (dao instanceof CommandDataObject) 
			readwriter.processCommandDataObject((CommandDataObject) dao);
		// Callers get null whichever branch ran, so no result from the reader-writer is passed
		// back.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler#processWriteRequest(com.ralletor.toolset.core.data.AbstractDataObject, java.lang.String)
	 */
	protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException 
	{
		return null; // Do nothing.
	}
}
