/*
 * Answers plugin extension requests by their reason string. "create.instance" gives a new
 * projector data object, "get.scanutil" gives a new device scan helper, and any other reason
 * raises ExtensionInvokeException. Each call builds a fresh object.
 */
package com.ralletor.plugin.projector.elephant.dao;

import com.ralletor.plugin.projector.elephant.scan.ElephantDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Extension handler for Elephant projector data object
 */
public class ElephantProjectorDataObject_ExtensionHandler implements ExtensionHandler{

	@Override
	public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

		if (reason.equals("create.instance")){

			return new ElephantProjectorDataObject();
		}
		else if (reason.equals("get.scanutil")){

			return new ElephantDeviceScanItemUtil();
		}

		throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
	}

}
