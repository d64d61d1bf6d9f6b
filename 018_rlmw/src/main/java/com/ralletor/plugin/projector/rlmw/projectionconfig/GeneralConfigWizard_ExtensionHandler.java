package com.ralletor.plugin.projector.rlmw.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Default ConfigWizard Extension Handler
 * 
 */
public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

    /**
     * Process the config wizard (no implementation needed)
     */
    public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
        // no implementation needed
        return null;
    }

}
