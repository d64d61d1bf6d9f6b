/*
 * Answers read-write requests for HDX projector data. It hands each supported data object to a new
 * HDXSeriesProjectorReadWriter, picks the method by the object's runtime type, and returns
 * whatever that reader-writer produces.
 */
package com.ralletor.plugin.projector.hdx.core;

import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

	@Override
	protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
		Object object = null;

		HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();

		// Types are checked in the order layout, layout item, command, and any other type returns
		// null. Command objects are processed without the level.
		if (dao instanceof LayoutDataObject)
		{
			object = readwriter.processLayout((LayoutDataObject) dao, level);
		}
		else if ((Object) dao instanceof LayoutItem)
		{
			// Casting through Object lets a LayoutItem be tested and passed on even though the
			// parameter is typed AbstractDataObject.
			object = readwriter.processLayoutItem((LayoutItem) (Object) dao, level);
		}
		else if (dao instanceof CommandDataObject)
		{
			object = readwriter.processCommandDataObject((CommandDataObject) dao);
		}

		return object;
	}

	/**
	 * Only the combined read-write path is handled; plain write and read requests both return
	 * null.
	 */
	@Override
	protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
		//Not implemented
		return null;
	}

	@Override
	protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
		//Not implemented
		return null;
	}

}
