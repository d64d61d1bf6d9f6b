/*
 * Places the Elephant configuration panel in the properties panel when the graph component is
 * activated, reusing an existing chooser panel when updateCatChooserPanel returns one. Selection
 * only updates that existing panel. The popup menu gets a communication test action, and
 * actionRemoveProjector removes the selected device from the active configuration.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig;

import com.ralletor.plugin.projector.elephant.action.ElephantCommunicationTestAction;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPopupMenu;

public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{

   @Override
   protected void handleComponentActivation() throws ExtensionInvokeException
   {
      // A non-null result is taken to mean a panel is already shown and updated, so a new one is
      // built only on null.
      AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
      if (panel == null)
      {
         // The type check runs only when a new panel is needed, because the reuse path never
         // touches the data object.
         if (!(getDataObject() instanceof ElephantProjectorDataObject))
            throw new ExtensionInvokeException("Wrong dataobject: expecting ElephantProjectorDataObject instead of " //$NON-NLS-1$
                  + getDataObject().getClass().getName());

         final ElephantProjectorDataObject device = (ElephantProjectorDataObject) getDataObject();
         // create the panel first
         final AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);

         // then put the panel into the properties panel
         getPropertiesPanel().removeAll();
         // The layout is replaced because removeAll keeps the old manager. Weightx 1.0 with
         // weighty 0.0 gives the cell spare width but no spare height.
         getPropertiesPanel().setLayout(new GridBagLayout());
         getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

         // The panel is editable only when the connection is OK and the device is enabled;
         // otherwise it is shown disabled.
         p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
      }
   }

   @Override
   protected void handleComponentSelection() throws ExtensionInvokeException
   {
      // Selection never creates a panel; if none exists, this does nothing new.
      updateCatChooserPanel();
   }

   @Override
   protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
   {
   // nothing
   }

   @Override
   protected void handleComponentPopupRequest(final JPopupMenu menu) throws ExtensionInvokeException
   {
      // Each popup request adds a fresh action instance to the given menu.
      menu.add(new ElephantCommunicationTestAction());
   }

   /**
    * removes the device of the selected graph component from the active configuration
    */
   protected void actionRemoveProjector()
   {
      // get the graph component to process
      if ((CoreDesktop.getInstance().getSelectedGraphComponent() != null)
            && (CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null))
      {
         // get the configuration bean
         final Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
         // With no active configuration there is nothing to remove from, so it returns quietly.
         if (config == null)
            return;
         final ToolsetConfigurationDataBean bean = config.getBean();

         // remove device from composition
         final AbstractProjectorDataObject deviceDAO = (AbstractProjectorDataObject) CoreDesktop.getInstance()
               .getSelectedGraphComponent().getDataObject();
         // The cast assumes the selected graph component holds a projector data object.
         bean.removeDevice(deviceDAO);
      }
   }

}
