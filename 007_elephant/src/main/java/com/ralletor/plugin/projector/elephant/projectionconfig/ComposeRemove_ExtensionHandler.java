package com.ralletor.plugin.projector.elephant.projectionconfig;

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
 * An ELEPHANT-specific remove extension handler. It removes the device of the selected graph component from the
 * configuration given by the hook.
 */
public class ComposeRemove_ExtensionHandler implements ExtensionHandler
{
   /**
    * Removes the selected graph component's device from the hook's configuration; does nothing
    * without a selection or data object, and always returns null.
    */
   @Override
   public Object process(final Extension ext, final ExtensionHook hook, final Object reason)
         throws ExtensionInvokeException, Exception
   {
      // get the graph component to process
      if ((CoreDesktop.getInstance().getSelectedGraphComponent() != null)
            && (CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null))
      {
         // get the configuration bean
         final Configuration config = EnvVar.getConfiguration(hook, true);
         // The selected data object is cast to a projector, so a non-projector selection throws a
         // ClassCastException.
         final ToolsetConfigurationDataBean bean = config.getBean();

         // remove device from composition
         final AbstractProjectorDataObject deviceDAO = (AbstractProjectorDataObject) CoreDesktop.getInstance()
               .getSelectedGraphComponent().getDataObject();
         bean.removeDevice(deviceDAO);
      }

      return null;
   }
}
