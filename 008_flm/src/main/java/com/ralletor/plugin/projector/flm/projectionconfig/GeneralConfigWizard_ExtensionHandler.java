/*
 * Implements an extension handler whose process method ignores its extension, hook and reason
 * arguments and always returns null, so invoking it has no effect.
 */
package com.ralletor.plugin.projector.flm.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

    public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
    	// no action
        return null;
    }
}
