/*
 * Routes apply requests for a DML: commands go to a DMLReadWriter and layout objects are refused
 * with an error log. Plain read and write requests do nothing, and each method returns null.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler
{
	private Logger logger = Logger.getInstanceFor(this);

	@Override
	protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException
	{
		// A fresh read/writer is made per request, so none of its state carries across calls.
		DMLReadWriter readwriter = new DMLReadWriter();
		
		if ((Object) dao instanceof LayoutDataObject || (Object) dao instanceof LayoutItem) 
		{
			// Logged, not thrown, so the caller gets no ApplyException for an unsupported layout
			// item.
			logger.error("The DML does not support layouts");	
		}
		else if (dao instanceof CommandDataObject) 
		{
			// process the command
			readwriter.processCommandDataObject((CommandDataObject) dao);	
		}	
		
		return null;
	}

	@Override
	protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException
	{
		return null;
	}

	@Override
	protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException
	{
		return null;
	}

}
