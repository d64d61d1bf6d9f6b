/*
 * Handles activation of the service graph node for an SLM projector. It fills the properties panel
 * with a category chooser whose only entry, the SLM service-module chooser, is preselected. Any
 * other data object type makes activation fail with ExtensionInvokeException. Popup, selection and
 * secondary activation events are ignored.
 */
package com.ralletor.plugin.projector.slm.service;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Service handler for the Service Graph Node
 */
public class ServiceGraphActionSupportExtensionHandler extends
    AbstractConfigComponentActionSupport_ExtensionHandler
{
    @Override
    protected void handleComponentActivation() throws
        ExtensionInvokeException
    {
        AbstractDeviceDataObject device = this.getDataObject() ;
        // Only SLM projector data objects get the service view, and this check also guards the
        // cast on the next line.
        if ( device instanceof SLMProjectorDataObject )
        {
            SLMProjectorDataObject clmProjector = ( SLMProjectorDataObject )device ;
            
            CategoryChooserComponent serviceModule =
                new SLMServiceModuleCategoryChooser( clmProjector ) ;
            
            CategoryChooser cc = new CategoryChooser() ;
            cc.addItem( serviceModule) ;
            // Selection is made by title, so the entry has to be added before it is selected.
            cc.setSelectedItem( serviceModule.getTitle() ) ;
    
            PropertiesPanel propsPanel = this.getPropertiesPanel() ;
            propsPanel.reset() ;
            // The panel is reset first, and then the chooser is placed in its centre.
            propsPanel.add( cc, BorderLayout.CENTER ); 
        }
        else
        {
            // The message carries the runtime class name of the rejected data object.
            throw new ExtensionInvokeException(
                "Wrong dataobject: expecting CLMProjectorDataObject instead of " +
                device.getClass().getName()) ;
        }
    }

    /**
     * Popup requests add nothing to the menu.
     */
    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu)
        throws ExtensionInvokeException
    {
    }

    @Override
    protected void handleComponentSelection() 
        throws ExtensionInvokeException
    {
    }

    @Override
    protected void handleSecondaryComponentActivation() 
        throws ExtensionInvokeException
    {
    }

}
