/*
 * Handles graph-component events for an RLM projector in the configuration view. Activation fills
 * the properties panel with a ConfigurationPanel for the device, selection only refreshes the
 * category chooser, and the remove action deletes the selected projector from the active workspace
 * configuration. Popup requests and secondary activation are accepted but do nothing. The methods
 * keep no fields of their own and work on the data object and properties panel from the base class
 * and the selection held by the desktop singleton.
 */
package com.ralletor.plugin.projector.rlm.projectionconfig;

import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.ConfigurationPanel;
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

/**
 * ExtensionHandler for Barco RLM device
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

    /**
     * Handler for component activation 
     */
    @Override 
    protected void handleComponentActivation() throws ExtensionInvokeException
    {
        // A new panel is built only when the base class's updateCatChooserPanel returns null; a
        // non-null result leaves the properties panel as it is.
        AbstractDeviceCategoryChooserPanel panel = this.updateCatChooserPanel();
        if (panel == null)
        {
            if (getDataObject() instanceof RLMProjectorDataObject)
            {
                RLMProjectorDataObject device = (RLMProjectorDataObject)getDataObject();
                AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);                
                // Clearing the properties panel and resetting its layout first makes the new
                // ConfigurationPanel its only child, placed in grid cell 0,0, anchored west and
                // stretched horizontally with weight 1.0.
                getPropertiesPanel().removeAll();
                getPropertiesPanel().setLayout(new GridBagLayout());
                getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                        new Insets(0, 0, 0, 0), 0, 0));
                // Editing is enabled only if the device reports a working connection and is
                // enabled; for example an enabled but disconnected projector gets a disabled
                // panel.
                p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
            }
            else
            {
                // Any other data object type is rejected, and the message names the actual class.
                throw new ExtensionInvokeException("Wrong dataobject: expecting RLMProjectorDataObject instead of " + getDataObject().getClass().getName());
            }
        }
    }

    /**
     * Handler for certain component selection
     */
    @Override 
    protected void handleComponentSelection() throws ExtensionInvokeException
    {
        // Selection never builds a new panel; only activation does that when the base class
        // returns null.
        updateCatChooserPanel();
    }

    /**
     * Handler for component popup request
     */
    @Override 
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
    {

    }

    /**
     * Handler for secondary component activation
     */
    @Override 
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
    {
    }

    /**
     * Removes the selected projector from the active configuration
     */
    @Override
    protected void actionRemoveProjector() 
    {
        // Removal needs a selected component with a data object and an active configuration; if
        // any of them is missing, nothing happens. The configuration is taken from the
        // WorkspaceManager here, not from an extension hook.
        if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
            if (config != null)    
            {                
                ToolsetConfigurationDataBean bean = config.getBean();
                bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());                    
            }
        }
    }

}
