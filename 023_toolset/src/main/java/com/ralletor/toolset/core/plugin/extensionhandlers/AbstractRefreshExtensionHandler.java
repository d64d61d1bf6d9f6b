package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Base of the handlers that refresh the state of the device that the hook gives.
 */
public abstract class AbstractRefreshExtensionHandler implements ExtensionHandler {

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        // The hook must give a device; the result is always null.
        refreshDevice(EnvVar.getDevice(hook, true));
        return null;
    }

    protected abstract void refreshDevice(AbstractDeviceDataObject device);
}
