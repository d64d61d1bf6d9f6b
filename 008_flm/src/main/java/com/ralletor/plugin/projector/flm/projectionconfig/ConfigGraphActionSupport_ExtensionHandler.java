/*
 * Drives the properties panel for the configuration view when graph components for
 * FLMProjectorDataObject devices are activated or selected. Both activation and selection first
 * call updateCatChooserPanel, and on activation a null result leads to a fresh ConfigurationPanel.
 * Secondary selection in the config graph switches ConfigurationPanel children of the properties
 * panel into or out of multi-select mode. actionRemoveProjector removes the selected device from
 * the active workspace configuration.
 */
package com.ralletor.plugin.projector.flm.projectionconfig;

import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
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
 * Defines the behaviour on a device selection in the 'Configuration' Tab.
 * 
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	/**
	 * Sets the correct categories for specified conditions
	 */
	protected void handleComponentActivation() throws ExtensionInvokeException {
		// change the category chooser - if it is different from the desired one
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		// Only a null result leads to building a new panel; a non-null panel is left in place
		// untouched.
		if (panel == null) {
			if (getDataObject() instanceof FLMProjectorDataObject) {
				FLMProjectorDataObject device = (FLMProjectorDataObject) getDataObject();
				// flm panels
				AbstractDeviceCategoryChooserPanel configPanel = new ConfigurationPanel(device);
				// Everything is removed and the layout replaced, so the new panel ends up as the
				// only child.
				getPropertiesPanel().removeAll();
				getPropertiesPanel().setLayout(new GridBagLayout());
				// The panel fills its cell, stretching horizontally with weight 1.0 but taking no
				// extra vertical space. It is enabled only when the device is both connected and
				// enabled.
				getPropertiesPanel().add(configPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

				// set enabled if we have a device, and the device is online
				configPanel.setUIEnabled((device.isDeviceConnectionOK() && device.isEnabled()));
			} else {
				throw new ExtensionInvokeException("Wrong dataobject: expecting FLMProjectorDataObject instead of " + getDataObject().getClass().getName());
			}
		}
	}

	/**
	 * Sets the correct categories for specified conditions
	 */
	protected void handleComponentSelection() throws ExtensionInvokeException {
		// The returned panel is discarded; selection never builds a new panel, unlike activation.
		updateCatChooserPanel();
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
	}

	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
		PropertiesPanel propsPanel = getPropertiesPanel();
		// selection count is taken from the config graph's secondary selection
		int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();
		if (propsPanel != null) {
			Component[] comps = propsPanel.getComponents();
			// Only direct children are checked, so a ConfigurationPanel nested deeper would not
			// get the mode change. A count of 0 turns multi-select off, and any positive count
			// turns it on.
			for (Component component : comps) {
				if (component instanceof ConfigurationPanel) {
					((ConfigurationPanel) component).onSecondaryComponentSelect((componentsSelected > 0) ? true : false);
				}
			}
		}
	}

	protected void actionRemoveProjector() {
		if ((CoreDesktop.getInstance().getSelectedGraphComponent() != null) && (CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null)) {
			// Unlike the hook-based removal, this uses the workspace's active configuration and
			// does nothing when there is none. The cast requires an AbstractProjectorDataObject.
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			if (config != null) {
				ToolsetConfigurationDataBean bean = config.getBean();
				bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
			}
		}
	}
}
