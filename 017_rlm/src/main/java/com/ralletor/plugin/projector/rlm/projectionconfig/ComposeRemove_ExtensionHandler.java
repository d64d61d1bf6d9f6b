/*
 * Removes the projector shown by the currently selected graph component from the configuration
 * that the extension hook supplies. The selection is read from the desktop singleton, the
 * configuration comes through EnvVar, and process returns null whether or not anything was
 * removed.
 */
package com.ralletor.plugin.projector.rlm.projectionconfig;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Compose Remove Extension Handler for RLM projector
 */
public class ComposeRemove_ExtensionHandler implements ExtensionHandler 
{
    @Override
    public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
        // Both the selected component and its data object must be non-null; otherwise nothing is
        // removed.
        if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
            Configuration config = EnvVar.getConfiguration(hook, true);
            ToolsetConfigurationDataBean bean = config.getBean();              
            // The cast expects the selected data object to be a projector data object; any other
            // type makes the cast throw ClassCastException out of process.
            bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());                    
        }
        return null;
    }
}
