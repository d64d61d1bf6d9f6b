/*
 * Removes the device behind the currently selected graph component from the configuration that the
 * hook supplies. Nothing happens when no component is selected or when it has no data object. The
 * result is always null.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig;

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
 * The Class ComposeRemove_ExtensionHandler.
 * 
 */
public class ComposeRemove_ExtensionHandler implements ExtensionHandler {

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset
   * .plugin.Extension, com.ralletor.toolset.plugin.ExtensionHook,
   * java.lang.Object)
   */
  @Override
  public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
    // Both checks guard the chained getSelectedGraphComponent calls; either being null ends the
    // call with no change.
    CoreDesktop desktop = CoreDesktop.getInstance();
    if (desktop.getSelectedGraphComponent() != null) {
      if (desktop.getSelectedGraphComponent().getDataObject() != null) {

        // The configuration is taken from the hook rather than from the workspace, unlike
        // actionRemoveProjector in the graph action handler.
        Configuration config = EnvVar.getConfiguration(hook, true);
        ToolsetConfigurationDataBean bean = config.getBean();

        // The data object is cast to AbstractProjectorDataObject with no type check before
        // removal.
        bean.removeDevice((AbstractProjectorDataObject) desktop.getSelectedGraphComponent().getDataObject());
      }
    }
    return null;
  }

}
