/*
 * Extension handler that returns a new DMLDataObject or a new DMLDeviceScanItemUtil, chosen by the
 * reason string. Any other reason raises ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.scan.DMLDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class DMLProjectorDataObject_ExtensionHandler implements ExtensionHandler{

	@Override
	public Object process(Extension source, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		// reason is compared with equals, so a null reason throws NullPointerException, and only
		// exact, case-sensitive strings match.
		if( reason.equals("create.instance") ){
			return new DMLDataObject();
		}
		else if (reason.equals("get.scanutil")){
			return new DMLDeviceScanItemUtil();
		}
		else {
			throw new ExtensionInvokeException("Unsupported reason '"+reason+"'.");
		}
	}
}
