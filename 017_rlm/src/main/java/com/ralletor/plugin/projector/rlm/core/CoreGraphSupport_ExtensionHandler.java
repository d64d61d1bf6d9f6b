/*
 * Gives the RLM's node in the configuration graph its thumbnail icon and its label when the node
 * is created. Removing a node needs no cleanup.
 */
package com.ralletor.plugin.projector.rlm.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {

	@Override
	protected void handleComponentCreation(final AbstractGraphComponent comp) throws ExtensionInvokeException {
		// The path is a classpath resource inside the plugin.
		comp.setImageIconPath("/icons/rlm_thumb.gif");
		comp.setLabel("Barco RLM");
	}

	/**
	 * Nothing to release on removal.
	 */
	@Override
	protected void handleComponentRemoval(final AbstractGraphComponent comp) throws ExtensionInvokeException {
	}

}
