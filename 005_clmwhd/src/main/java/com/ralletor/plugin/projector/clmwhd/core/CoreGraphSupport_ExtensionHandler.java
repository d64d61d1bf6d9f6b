/*
 * Gives the CLMWHD projector's node in the configuration graph its thumbnail icon and display
 * label when the node is created.
 */
package com.ralletor.plugin.projector.clmwhd.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {

	@Override
	protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException {
		comp.setImageIconPath("/icons/clmwhd_thumb.gif");
		comp.setLabel("Barco CLMWHD");
	}

	/**
	 * Creation only sets the icon and label, so there is nothing to undo when the component is
	 * removed.
	 */
	@Override
	protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException {

	}

}
