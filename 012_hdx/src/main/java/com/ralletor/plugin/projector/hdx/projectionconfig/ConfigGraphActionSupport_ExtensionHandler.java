/*
 * Drives the properties panel for an HDX projector's graph component. Activation and selection
 * both refresh the category chooser panel. When that refresh returns no panel, activation builds a
 * ConfigurationPanel for the HDX data object, and the panel is enabled only if the connection is
 * OK and the device is enabled. Secondary activation tells every ConfigurationPanel inside the
 * properties panel whether any secondary components are selected. actionRemoveProjector removes
 * the selected projector from the active workspace configuration.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig;

import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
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

/**
 * Action support UI handler for an graph-component of an projector to react on selection.
 * 
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {



    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
        AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();

        // A fresh ConfigurationPanel is built only when updateCatChooserPanel returns null;
        // otherwise the existing panel is kept.
        if (panel == null) {
            // Any data object other than an HDX one stops activation with an
            // ExtensionInvokeException naming the actual class.
            if((getDataObject() instanceof HDXProjectorDataObject)==false)
            {
                throw new ExtensionInvokeException("Wrong dataobject: expecting HDXProjectorDataObject instead of "+getDataObject().getClass().getName());
            }
            
            HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject) getDataObject();

            AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(hdxDAO);

            // Clearing the panel and switching to GridBagLayout before adding ensures the new
            // panel is the only child.
            getPropertiesPanel().removeAll();
            getPropertiesPanel().setLayout(new GridBagLayout());
            // The constraints use cell 0,0 with weightx 1.0, weighty 0.0 and fill BOTH, so the
            // panel stretches sideways but gets no extra vertical space.
            getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // The UI is editable only when both checks hold; for example, an enabled projector
            // with a failed connection gives a disabled panel.
            p.setUIEnabled(hdxDAO.isDeviceConnectionOK() && hdxDAO.isEnabled());
        }
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
        updateCatChooserPanel();
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
        PropertiesPanel propsPanel = getPropertiesPanel();

        // The secondary selection count is reduced to a boolean below: true for one or more
        // selected components.
        int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();

        if (propsPanel != null) {

            for (Component component : propsPanel.getComponents()) {

                // Only ConfigurationPanel children are notified; other components in the
                // properties panel are skipped.
                if (component instanceof ConfigurationPanel) {
                    ((ConfigurationPanel) component).onSecondaryComponentSelect(componentsSelected > 0);

                }
            }
        }

    }

    protected void actionRemoveProjector() {
        if ((CoreDesktop.getInstance().getSelectedGraphComponent() != null)
                && (CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null)) {
            // The active workspace configuration is used here, not one taken from an extension
            // hook, and a missing configuration leaves everything unchanged.
            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
            if (config != null) {
                ToolsetConfigurationDataBean bean = config.getBean();
                bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
            }
        }
    }
}
