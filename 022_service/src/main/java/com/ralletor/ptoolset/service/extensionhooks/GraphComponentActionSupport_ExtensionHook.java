/*
 * Defines a DeviceIDBasedExtensionHook subclass whose only setup is passing the fixed HOOK_ID
 * string to the superclass constructor.
 */
package com.ralletor.ptoolset.service.extensionhooks;

import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;

public class GraphComponentActionSupport_ExtensionHook extends DeviceIDBasedExtensionHook {

    private static final String HOOK_ID = "service.graph.action.support";

    public GraphComponentActionSupport_ExtensionHook() {
        super(HOOK_ID);
    }

}
