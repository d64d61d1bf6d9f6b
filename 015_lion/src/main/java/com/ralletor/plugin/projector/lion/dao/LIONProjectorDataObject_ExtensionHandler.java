/*
 * Handles plugin extension calls for the LION projector. The "create.instance" reason returns a
 * new projector data object and "get.scanutil" returns a new scan utility.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.scan.LIONDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Extension for dynamic class loading.
 * 
 */
public class LIONProjectorDataObject_ExtensionHandler implements ExtensionHandler {

	/**
	 * Each call builds a new object rather than reusing one.
	 */
	public Object process(Extension extension, ExtensionHook extensionHook, Object reason)
			throws ExtensionInvokeException, Exception {

		if (reason.equals("create.instance")) {
			return new LIONProjectorDataObject();
		}
		else if (reason.equals("get.scanutil")) {
			return new LIONDeviceScanItemUtil();
		}

		// Any other reason raises ExtensionInvokeException with the reason in its message.
		throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
	}

}
