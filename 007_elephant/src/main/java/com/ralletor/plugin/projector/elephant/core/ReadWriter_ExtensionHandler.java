/*
 * Routes read/write requests for Elephant data objects. A command object goes to a new
 * ElephantReadWriter. Layouts and layout items throw IllegalStateException, and any other type is
 * passed over. Every path that returns gives null, and the separate read and write requests do
 * nothing at all.
 */
package com.ralletor.plugin.projector.elephant.core;

import com.ralletor.plugin.projector.elephant.readwriter.ElephantReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {
	
	/**
	 * {@inheritDoc}
	 */
	protected Object processReadWriteRequest(AbstractDataObject _o, String _level) throws ApplyException {
		// A new read-writer is made for each request, so no state carries over between calls. It
		// is created even when the object turns out not to be a command.
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		// LayoutDataObject is tested first, so an object that is both a layout and a layout item
		// takes this branch.
		if (_o instanceof LayoutDataObject) {
			throw new IllegalStateException("Not yet implemented.");
		} else if (_o instanceof LayoutItem) {
			throw new IllegalStateException("Not yet implemented.");
		} else if (_o instanceof CommandDataObject) {
			readWriter.processCommandDataObject((CommandDataObject) _o);
		}
		
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Object processReadRequest(AbstractDataObject _o, String _level) throws ApplyException {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Object processWriteRequest(AbstractDataObject _o, String _level) throws ApplyException {
		return null;
	}
}
