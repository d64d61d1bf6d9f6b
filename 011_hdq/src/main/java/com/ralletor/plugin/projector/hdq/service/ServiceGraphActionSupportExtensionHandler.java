/*
 * Fills the Service tab when its component is activated: the device data object must be an HDQ
 * projector, which is wrapped in an HDQServiceModuleCategoryChooser and shown as the only item of
 * a CategoryChooser in the properties panel. Selection, popup and secondary activation are
 * accepted but do nothing. The chooser is rebuilt from scratch on each activation.
 */
package com.ralletor.plugin.projector.hdq.service;

import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Extensions:
 *  Handler for the "Service" Tab.
 */
public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
  /**
   * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentActivation()
   */
  @Override
  protected void handleComponentActivation() throws ExtensionInvokeException
  {
    AbstractDeviceDataObject device = this.getDataObject(); // =>throws ExtensionInvokeException
    // Any other device type aborts with an exception naming the actual class, before reset runs,
    // so the properties panel keeps whatever it showed before.
    if ( !(device instanceof HDQProjectorDataObject))
    {
      throw new ExtensionInvokeException("Wrong dataobject: expecting HDQProjectorDataObject instead of " + device.getClass().getName());
    }

    HDQProjectorDataObject hdqDAO = (HDQProjectorDataObject) device;

    // The cast is safe here because of the instanceof check above.
    CategoryChooserComponent serviceModule = new HDQServiceModuleCategoryChooser(hdqDAO);

    CategoryChooser cc = new CategoryChooser();
    // Not opaque, so the properties panel background shows through the chooser.
    cc.setOpaque(false);

    cc.addItem(serviceModule);
    // The item is selected by its title right after being added; as the only item it becomes the
    // shown category.
    cc.setSelectedItem(serviceModule.getTitle());

    // important! show panel
    PropertiesPanel propsPanel = this.getPropertiesPanel();
    // Clearing first means repeated activations replace the old chooser instead of stacking new
    // ones in the panel.
    propsPanel.reset();
    propsPanel.add(cc, BorderLayout.CENTER);
  }

  /**
   * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentSelection()
   */
  @Override
  protected void handleComponentSelection() throws ExtensionInvokeException
  {
    // simply pass for the moment
  }

  /**
   * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentPopupRequest(javax.swing.JPopupMenu)
   */
  @Override
  protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
  {
    // simply pass for the moment
  }

  /**
   * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleSecondaryComponentActivation()
   */
  @Override
  protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
  {
    // simply pass for the moment
  }
}
