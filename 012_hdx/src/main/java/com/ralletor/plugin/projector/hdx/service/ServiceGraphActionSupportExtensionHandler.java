/*
 * Shows the HDX service module in the properties panel when a configuration component is
 * activated. handleComponentActivation requires the device data object to be an
 * HDXProjectorDataObject. It wraps a new HDXServiceModuleCategoryChooser in a CategoryChooser,
 * selects that chooser by its title, and puts it in the center of the reset properties panel. Any
 * other device type raises ExtensionInvokeException. The popup, selection and secondary activation
 * handlers do nothing.
 */
package com.ralletor.plugin.projector.hdx.service;

import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ServiceGraphActionSupportExtensionHandler extends
        AbstractConfigComponentActionSupport_ExtensionHandler {
    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
        final AbstractDeviceDataObject device = getDataObject();
        if (device instanceof HDXProjectorDataObject) {
            final HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject) device;
            // A new chooser bound to this projector is created on every activation.
            CategoryChooserComponent serviceModule = new HDXServiceModuleCategoryChooser(hdxDAO);
            CategoryChooser cc = new CategoryChooser();
            cc.setOpaque(false);
            cc.addItem(serviceModule);

            // activate the first CategoryChooserComponent...
            cc.setSelectedItem(serviceModule.getTitle());

            PropertiesPanel propsPanel = getPropertiesPanel();

            propsPanel.reset();
            propsPanel.add(cc, BorderLayout.CENTER);
        } else {
            // The message names the actual class received. A null data object fails the instanceof
            // test, so getClass() would throw NullPointerException here instead.
            throw new ExtensionInvokeException(
                    "Wrong dataobject: expecting HDXProjectorDataObject instead of "
                            + device.getClass().getName());
        }
    }

    /**
     * Adds nothing to the menu.
     */
    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu)
            throws ExtensionInvokeException {
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
    }

    @Override
    protected void handleSecondaryComponentActivation()
            throws ExtensionInvokeException {
    }

}
