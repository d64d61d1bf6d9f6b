/*
 * Gives each created graph component the LION thumbnail icon and the label "Barco LION"; removal
 * needs no cleanup and does nothing.
 */
package com.ralletor.plugin.projector.lion.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {

	@Override
	protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException {
		comp.setImageIconPath("/icons/lion_thumb.gif");
		comp.setLabel("Barco LION");
	}

	@Override
	protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException {
	}
}
