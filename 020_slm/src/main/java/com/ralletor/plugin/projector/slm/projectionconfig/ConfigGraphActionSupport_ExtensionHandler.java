/*
 * Handles component activation for the configuration view. If updateCatChooserPanel returns a
 * panel, activation stops there. Otherwise it builds a ConfigurationPanel for the selected SLM
 * projector and enables it only when the device connection is OK and the device is enabled.
 * Selection only calls updateCatChooserPanel, and popup and secondary activation do nothing.
 * actionRemoveProjector removes the selected device from the workspace's active configuration.
 */
package com.ralletor.plugin.projector.slm.projectionconfig;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPopupMenu;

/**
 * This Extensionhandler is used to handle actions like selecting, moving, removing GUI entries in above panels. These
 * panels can be used for e.g. configuration panels.
 * 
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentActivation()
	 */
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		// A non-null result means an existing chooser panel was updated, so no new panel is built.
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		if (panel == null) {
			// The type check only runs on the path that builds a new panel; the update path above
			// skips it.
			if (!(getDataObject() instanceof SLMProjectorDataObject)) {
				throw new ExtensionInvokeException("Wrong dataobject: expecting SLMProjectorDataObject instead of "
						+ getDataObject().getClass().getName());
			}
			SLMProjectorDataObject device = (SLMProjectorDataObject) getDataObject();
			AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
			// Clearing the properties panel first leaves only the new configuration panel in it.
			getPropertiesPanel().removeAll();
			getPropertiesPanel().add(p, java.awt.BorderLayout.NORTH);
			// Enabled state based on Hardware Connection State
			p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		}
	}

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentSelection()
	 */
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
		// Selection never builds a panel; it only updates an existing chooser.
		updateCatChooserPanel();
	}

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentPopupRequest(javax.swing.JPopupMenu)
	 */
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
	}

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleSecondaryComponentActivation()
	 */
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}

	/**
	 * Removes the selected projector from the active configuration.
	 */
	protected void actionRemoveProjector() {
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null
				&& CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
			// The configuration comes from the workspace's active configuration, not from an
			// extension hook as in ComposeRemove_ExtensionHandler.
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			// Without an active configuration the selected projector is left untouched.
			if (config != null) {
				ToolsetConfigurationDataBean bean = config.getBean();
				// The cast requires the selected data object to be an AbstractProjectorDataObject.
				bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent()
						.getDataObject());
			}
		}
	}

}
