/*
 * Handles graph events for a Leopard projector component by managing a ConfigurationPanel inside
 * the shared properties panel. On activation the handler reuses the category chooser panel that
 * updateCatChooserPanel returns, and builds a new one only when it returns null. Selection only
 * refreshes that panel. Secondary activation switches each shown ConfigurationPanel into or out of
 * multi-select mode, based on how many secondary components are selected. actionRemoveProjector
 * removes the selected projector from the active workspace configuration.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPopupMenu;

public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {
    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
        // Update the catchooserpanel; only build a new panel when none exists yet..
        AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
        if (panel == null) {
            // The type check runs only on this build path; a reused panel skips it.
            if (!(getDataObject() instanceof LeopardProjectorDataObject)) {
                throw new ExtensionInvokeException("Wrong dataobject: expecting LeopardProjectorDataObject instead of "
                        + getDataObject().getClass().getName());
            }
            LeopardProjectorDataObject device = (LeopardProjectorDataObject) getDataObject();
            AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
            // All content is removed and the layout is replaced with GridBagLayout, because other
            // handlers, such as the lens calculator one, fill this same panel using BorderLayout
            // constraints.
            getPropertiesPanel().removeAll();
            // Reset the layout
            getPropertiesPanel().setLayout(new GridBagLayout());
            // Cell 0,0 with horizontal weight 1, vertical weight 0 and BOTH fill, so the panel
            // stretches across the available width.
            getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // Editing is enabled only when the device is enabled and its connection is OK;
            // otherwise the new panel is shown disabled.
            p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
        }
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
        // Just update the catchooserpanel, so all categoryChooser items are updated..
        updateCatChooserPanel();
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
        // No special actions..
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
        PropertiesPanel propsPanel = getPropertiesPanel();
        if (propsPanel != null) {
            // Determine how many objects are selected...
            int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();

            // Loop through all items in propsPanel.
            for (Component component : propsPanel.getComponents()) {
                // Only ConfigurationPanel children are changed; other components in the panel are
                // left alone.
                if (component instanceof ConfigurationPanel) {
                    ConfigurationPanel panel = (ConfigurationPanel) component;
                    // Change the behavior of the panel (inform that multiple objects are selected).
                    panel.onSecondaryComponentSelect(componentsSelected > 0);
                }
            }
        }
    }

    protected void actionRemoveProjector() {
        if (CoreDesktop.getInstance().getSelectedGraphComponent() != null
                && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
            // The configuration comes from the workspace manager here, and nothing is removed when
            // no configuration is active.
            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
            if (config != null) {
                ToolsetConfigurationDataBean bean = config.getBean();
                // The cast requires the selected data object to be a projector, as in the remove
                // handler.
                bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent()
                        .getDataObject());
            }
        }
    }
}
