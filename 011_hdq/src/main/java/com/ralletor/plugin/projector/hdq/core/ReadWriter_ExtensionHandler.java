/*
 * Routes combined read-write requests for layouts, layout items and command objects to a new
 * HDXSeriesProjectorReadWriter and returns its result. Any other object yields null. Separate read
 * requests and write requests are not served and return null.
 */
package com.ralletor.plugin.projector.hdq.core;

import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler
{

	@Override
	protected Object processReadWriteRequest(AbstractDataObject dao, String attribute) throws ApplyException
	{
		Object retval = null;
		// A fresh readwriter is built on every request, so no state carries over between calls.
		HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();

		if (dao instanceof LayoutDataObject)
		{
			retval = readwriter.processLayout((LayoutDataObject) dao, attribute);
		}
		else if ((Object) dao instanceof LayoutItem)
		{
			// The check above and this cast go through Object, so they compile whatever the static
			// relation of LayoutItem to AbstractDataObject.
			retval = readwriter.processLayoutItem((LayoutItem) (Object) dao, attribute);
		}
		else if (dao instanceof CommandDataObject)
		{
			// Unlike the layout cases, the attribute is not passed on for command objects.
			retval = readwriter.processCommandDataObject((CommandDataObject) dao);
		}

		return retval;
	}

	@Override
	protected Object processWriteRequest(AbstractDataObject dao, String attribute) throws ApplyException
	{
		Object retval = null;

		return retval;
	}

	@Override
	protected Object processReadRequest(AbstractDataObject dao, String attribute) throws ApplyException
	{
		Object retval = null;

		return retval;
	}

}
