/*
 * Extension entry point for the XLM plugin. It maps a reason string to a new object:
 * "create.instance" gives an XLMProjectorDataObject and "get.scanutil" gives an
 * XLMDeviceScanItemUtil. Any other reason throws ExtensionInvokeException naming the reason.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.scan.XLMDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class XLMDataObject_ExtensionHandler implements ExtensionHandler
{

	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		// Each call creates a new instance; nothing is cached between calls.
		if (reason.equals("create.instance")) {  
			return new XLMProjectorDataObject();
		} else if (reason.equals("get.scanutil")) {
			return new XLMDeviceScanItemUtil();
		} else {
			throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
		}
	}

}
