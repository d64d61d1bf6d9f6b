/*
 * Extension handler whose process method ignores all its arguments and returns null.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

    public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
        return null;
    }

}
