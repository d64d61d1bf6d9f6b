/*
 * Fills the properties panel with the HDF service module chooser when its component is activated.
 * Activation only accepts an HDF projector data object. It wraps the HDF chooser in a category
 * chooser, selects that item by title, and places it in the centre of the reset properties panel.
 * Any other data object raises ExtensionInvokeException naming the actual class. Popup, selection
 * and secondary activation are deliberately left empty.
 */
package com.ralletor.plugin.projector.hdf.service;

import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Displays the service component (service modules), only for HDF projectors.
 */
public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{

    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException
    {
        AbstractDeviceDataObject device = getDataObject();
        if (device instanceof HDFProjectorDataObject)
        {
            HDFProjectorDataObject hdfDAO = (HDFProjectorDataObject) device;
            // The chooser gets the already cast HDF data object, which satisfies its projector
            // data object parameter.
            CategoryChooserComponent serviceModule = new HDFServiceModuleCategoryChooser(hdfDAO);
            CategoryChooser cc = new CategoryChooser();
            cc.setOpaque(false);
            cc.addItem(serviceModule);
            // Selection is by title, so the single service module is shown at once instead of an
            // unselected chooser.
            cc.setSelectedItem(serviceModule.getTitle());

            PropertiesPanel propsPanel = getPropertiesPanel();
            // Reset runs before add, so the chooser is placed into the panel after reset rather
            // than being cleared by it.
            propsPanel.reset();
            propsPanel.add(cc, BorderLayout.CENTER);
        }
        else
        {
            // The message names the class actually received, to show which data object reached
            // this HDF-only handler.
            throw new ExtensionInvokeException("Wrong dataobject: expecting HDFProjectorDataObject instead of "
                    + device.getClass().getName());
        }
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
    {
        //nothing to do

    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException
    {
        //nothing to do

    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
    {
        //nothing to do

    }

}
