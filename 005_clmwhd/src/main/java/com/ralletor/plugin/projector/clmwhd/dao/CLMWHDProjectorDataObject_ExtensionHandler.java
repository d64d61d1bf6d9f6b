/*
 * Answers extension requests for the CLMWHD plugin by reason: "create.instance" yields a new
 * projector data object, "get.scanutil" a new scan utility, and any other reason raises
 * ExtensionInvokeException naming it.
 */
package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.scan.CLMWHDDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CLMWHDProjectorDataObject_ExtensionHandler implements ExtensionHandler
{

	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		// Each call returns a fresh object; nothing is cached between calls.
		if(reason.equals("create.instance"))
			return new CLMWHDProjectorDataObject();
		else if(reason.equals("get.scanutil")) {
			return new CLMWHDDeviceScanItemUtil();
		}
		else
			throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
	}

}
