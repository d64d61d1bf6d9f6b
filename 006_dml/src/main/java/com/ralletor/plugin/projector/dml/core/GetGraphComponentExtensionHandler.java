/*
 * Answers a graph-component request by wrapping the hook's device in a new RigViewGraphComponent
 * and returning it as the extension result.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GetGraphComponentExtensionHandler implements ExtensionHandler
{

    @Override
    public Object process(Extension ext, ExtensionHook hook, Object reason)
            throws ExtensionInvokeException, Exception
    {
        AbstractDeviceDataObject device = EnvVar.getDevice(hook, false);
        // A new component is built on every call; no instance is cached or reused between calls.
        AbstractGraphComponent graphComponent  = new RigViewGraphComponent(device);
        return graphComponent;
    }

}
