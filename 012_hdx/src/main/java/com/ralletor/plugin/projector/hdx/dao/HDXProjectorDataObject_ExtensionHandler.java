/*
 * Extension entry point for the HDX plugin. Given a reason string, it returns either a new HDX
 * projector data object or a new HDX device scan utility.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.projector.hdx.scan.HDXDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class HDXProjectorDataObject_ExtensionHandler implements ExtensionHandler
{

	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		if (reason.equals("create.instance"))
		{
			return new HDXProjectorDataObject();
		}
		else if (reason.equals("get.scanutil"))
		{
			return new HDXDeviceScanItemUtil();
		}
		// Any other reason fails with ExtensionInvokeException, and a null reason throws
		// NullPointerException at the first equals call.
		throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
	}
}
