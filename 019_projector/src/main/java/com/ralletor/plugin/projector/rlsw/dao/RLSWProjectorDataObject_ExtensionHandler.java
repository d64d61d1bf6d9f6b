/*
 * Creates objects for the plugin extension mechanism according to the reason string.
 * "create.instance" yields a new RLSWProjectorDataObject and "get.scanutil" a new
 * RLSWDeviceScanItemUtil. Any other reason raises ExtensionInvokeException, and the extension and
 * hook arguments are not consulted.
 */
package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlsw.scan.RLSWDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Handler for the Projector construct extension handler.
 * 
 */
public class RLSWProjectorDataObject_ExtensionHandler implements ExtensionHandler {

	/** {@inheritDoc} */
	@Override
	public Object process(Extension extension, ExtensionHook hook, Object reason)
			throws ExtensionInvokeException, Exception {
		// The reason is compared with equals, so a null reason throws NullPointerException rather
		// than ExtensionInvokeException; each call returns a new object.
		if (reason.equals("create.instance")) {
			return new RLSWProjectorDataObject();
		} else if (reason.equals("get.scanutil")) {
			return new RLSWDeviceScanItemUtil();
		} else {
			throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
		}
		
	}

}
