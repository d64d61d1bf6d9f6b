/*
 * Reacts to config-graph events for a LION projector. Activation builds a ConfigurationPanel into
 * the shared properties panel when updateCatChooserPanel returns none, and selection only
 * refreshes that chooser. Secondary activation switches every ConfigurationPanel in the properties
 * panel into multi-select mode when other components are secondarily selected, and out of it when
 * none are. actionRemoveProjector drops the selected device from the active workspace
 * configuration, and popup requests add nothing to the menu.
 */
package com.ralletor.plugin.projector.lion.projectionconfig;

import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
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
    	// A new panel is built only when this returns null; a non-null result leaves the
    	// properties panel as it is.
    	AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
        if (panel == null) {
            // A non-LION data object stops activation with an ExtensionInvokeException naming its
            // actual class.
            if (!(getDataObject() instanceof LIONProjectorDataObject)) {
                throw new ExtensionInvokeException("Wrong dataobject: expecting LIONProjectorDataObject instead of " +
                                                   getDataObject().getClass().getName());
            }
            LIONProjectorDataObject device = (LIONProjectorDataObject) getDataObject();
            AbstractDeviceCategoryChooserPanel p =  new ConfigurationPanel(device);
            // Clears whatever the properties panel held, then places the new chooser in a single
            // grid cell that fills both ways, with weightx 1 and weighty 0.
            getPropertiesPanel().removeAll();
            getPropertiesPanel().setLayout(new GridBagLayout());
            getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints
                    .BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // Editing is enabled only when the device connection is OK and the device is enabled.
            p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
        }
    }

	protected void handleComponentSelection() throws ExtensionInvokeException {
		updateCatChooserPanel();
	}
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
	}

    @Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    	PropertiesPanel propsPanel = getPropertiesPanel();
    	if (propsPanel != null) {
        	// Any count above zero turns multi-select on; a count of zero turns it off.
        	int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();
        	Component components[] = propsPanel.getComponents();
        	for (Component component : components) {
				if (component instanceof ConfigurationPanel) {
					((ConfigurationPanel)component).onSecondaryComponentSelect(componentsSelected>0);
				}
			}

		}
	}

	protected void actionRemoveProjector() {
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null &&
				CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
				// Uses the workspace's active configuration and skips removal when there is none.
				Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
				if (config != null) {
					ToolsetConfigurationDataBean bean = config.getBean();
					bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
				}
		}
	}

}
