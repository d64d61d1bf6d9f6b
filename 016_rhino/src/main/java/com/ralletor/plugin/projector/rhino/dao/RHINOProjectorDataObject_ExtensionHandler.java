/*
 * Extension entry point that builds objects for this projector on request. The reason string
 * selects the result: a new projector data object for "create.instance", a device scan helper for
 * "get.scanutil", and ExtensionInvokeException for anything else. The extension and hook arguments
 * are not read.
 */
package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rhino.scan.RHINODeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class RHINOProjectorDataObject_ExtensionHandler implements ExtensionHandler
{
    public RHINOProjectorDataObject_ExtensionHandler()
    {
    }

    public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
    {
        // A null reason throws NullPointerException here.
        if (reason.equals("create.instance"))
        {
            RHINOProjectorDataObject projectorDataObject = new RHINOProjectorDataObject();
            return projectorDataObject;
        }
        else if (reason.equals("get.scanutil"))
        {
            return new RHINODeviceScanItemUtil();
        }
        throw new ExtensionInvokeException("Unsupported reason '" + reason + "'.");
    }
}
