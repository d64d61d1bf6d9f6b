package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Base of the handlers that prepare the graph component of a device when it is created, and
 * clean up when it is removed. The hook gives the component.
 */
public abstract class AbstractCoreGraphSupport_ExtensionHandler implements ExtensionHandler {

    public static final String COMPONENT_CREATED = "component.created";
    public static final String COMPONENT_REMOVED = "component.removed";

    /**
     * Overwritten on each process call.
     */
    private AbstractDeviceDataObject dataObject;

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        // The component is required from the hook; its device may be null.
        AbstractGraphComponent comp = EnvVar.getGraphComponent(hook, true);
        dataObject = comp.getDataObject();
        if (COMPONENT_CREATED.equals(param)) {
            handleComponentCreation(comp);
        } else if (COMPONENT_REMOVED.equals(param)) {
            handleComponentRemoval(comp);
        } else {
            throw new ExtensionInvokeException("Unsupported reason '" + param + "'.");
        }
        // The component is returned to the caller on both reasons.
        return comp;
    }

    /** The device of the component the request is about (null when it has none). */
    protected AbstractDeviceDataObject getDataObject() {
        return dataObject;
    }

    protected abstract void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException;

    protected abstract void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException;
}
