/*
 * Opens the RLM service view when its graph component is activated. The handler's data object must
 * be an RLM projector; it is wrapped in an RLMServiceModuleCategoryChooser, which becomes the
 * single, preselected entry of a new CategoryChooser placed in the centre of the reset properties
 * panel. Popup, selection and secondary-activation requests do nothing.
 */
package com.ralletor.plugin.projector.rlm.service;

import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
    @Override
    protected void handleComponentPopupRequest( JPopupMenu menu )
            throws ExtensionInvokeException
    {
        
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException
    {
        
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
    {
        
    }

    @Override
    protected void handleComponentActivation()
            throws ExtensionInvokeException
    {
        AbstractDeviceDataObject device = getDataObject();
        if (device instanceof RLMProjectorDataObject)
        {
            RLMProjectorDataObject rlm = (RLMProjectorDataObject) device;
            CategoryChooserComponent serviceModule = new RLMServiceModuleCategoryChooser(rlm);
            CategoryChooser cc = new CategoryChooser();
            cc.addItem(serviceModule);
            // Selection goes by title and comes after addItem, so the title names an item that is
            // already in the chooser.
            cc.setSelectedItem(serviceModule.getTitle());
            
            PropertiesPanel propsPanel = getPropertiesPanel();
            propsPanel.reset();
            propsPanel.add(cc,BorderLayout.CENTER);
        }
        else
        {
            // A null data object fails the instanceof test and then throws NullPointerException in
            // getClass() rather than this exception.
            throw new ExtensionInvokeException("Wrong dataobject: expecting RLMProjectorDataObject instead of " + device.getClass().getName());
        }
    }
}
