/*
 * Plugin extension entry point that answers two reason strings: "create.instance" returns a new
 * RLMProjectorDataObject and "get.scanutil" returns a new RLMDeviceScanItemUtil.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.scan.RLMDeviceScanItemUtil;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 *  Default Extension handler for projector data objects
 */
public class RLMProjectorDataObject_ExtensionHandler implements ExtensionHandler
{
    /* (non-Javadoc)
     * @see com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset.plugin.Extension, com.ralletor.toolset.plugin.ExtensionHook, java.lang.Object)
     */
    public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
    {
        // Reason is compared with equals, so a null reason throws NullPointerException rather than
        // the unsupported-reason exception.
        if (reason.equals("create.instance"))
        {
            return new RLMProjectorDataObject();            
        }
        if(reason.equals("get.scanutil")){
            return new RLMDeviceScanItemUtil();
        }
        // Every other reason fails with ExtensionInvokeException naming the reason.
        throw new ExtensionInvokeException("Unsupported reason '" + reason + "'."); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
