/*
 * When an Elephant node is created in the configuration graph, sets its icon and label and turns
 * off the display of active files for its device. Removing a node does nothing.
 */
package com.ralletor.plugin.projector.elephant.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Handles Extension Point CoreGraphSupport
 */
public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {
	
	/**
	 * {@inheritDoc}
	 */
	protected void handleComponentCreation(AbstractGraphComponent _comp) throws ExtensionInvokeException {
		_comp.setImageIconPath("/icons/elephant_thumb.gif");
		_comp.setLabel("Barco Elephant");
		AbstractDeviceDataObject dao = _comp.getDataObject();
		// The data object and its display options may each be absent; both are checked, so
		// creation still succeeds with only the icon and label set.
		if (dao != null) {
			DisplayOptionDataObject dodao = dao.getDisplayOptions();
			if (dodao != null) {
				// Also default: don't show active files.				
				dodao.setDisplayActiveFiles(false);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void handleComponentRemoval(AbstractGraphComponent _comp) throws ExtensionInvokeException {}
}
