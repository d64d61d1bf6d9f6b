package com.ralletor.plugin.projector.clm.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Makes sure that a graphcomponent for a CLM projector gets the correct
 * icon and label set to it.
 * 
 */
public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {

	/**
	 * @see AbstractCoreGraphSupport_ExtensionHandler#handleComponentCreation(AbstractGraphComponent)
	 */
	protected void handleComponentCreation(AbstractGraphComponent graphNode) throws ExtensionInvokeException {
		// Icon and label are the same for every CLM node, regardless of the device variant.
		graphNode.setImageIconPath("/icons/clm_thumb.gif"); //$NON-NLS-1$
		graphNode.setLabel("Barco CLM");
	}

	/**
	 * @see AbstractCoreGraphSupport_ExtensionHandler#handleComponentRemoval(AbstractGraphComponent)
	 */
	protected void handleComponentRemoval(AbstractGraphComponent graphNode) throws ExtensionInvokeException {
		// nothing to do for the moment
	}
}
