/*
 * Manages the Kangaroo configuration panel inside the properties panel. On activation,
 * updateCatChooserPanel is tried first, and a new ConfigurationPanel is built only when it returns
 * null. Selection only refreshes through that same method. Secondary activation tells each
 * ConfigurationPanel whether any secondary components are selected. actionRemoveProjector removes
 * the selected projector from the active workspace configuration.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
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
 * Shows the configuration panel for a selected Kangaroo projector
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		// A non-null result means an existing chooser panel was updated, so no new panel is built.
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		if (panel == null) {
			if ( getDataObject() instanceof KangarooProjectorDataObject ) {
				final KangarooProjectorDataObject device = (KangarooProjectorDataObject) getDataObject();

				final AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);

				// All earlier contents are removed and the layout is set to GridBagLayout before
				// the new panel is added.
				getPropertiesPanel().removeAll();
				getPropertiesPanel().setLayout(new GridBagLayout());
				// The panel sits in cell 0,0 with horizontal weight 1.0, no vertical weight and
				// BOTH fill, so it stretches across the full width.
				getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

				// The panel is enabled only when the device connection is OK and the device is
				// enabled; otherwise it is shown disabled.
				p.setUIEnabled( device.isDeviceConnectionOK() && device.isEnabled() );
			}
			else {
				throw new ExtensionInvokeException("Wrong dataobject: expecting RLMWProjectorDataObject instead of " + getDataObject().getClass().getName());
			}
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
		if (propsPanel != null) {

			// Any count above zero is passed as true, so each panel learns only whether secondary
			// components exist, not how many.
			final int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();

			// Only direct children of the properties panel are checked. A ConfigurationPanel
			// nested deeper is not notified.
			for (Component component : propsPanel.getComponents()) {
				if (component instanceof ConfigurationPanel) {
					((ConfigurationPanel) component).onSecondaryComponentSelect(componentsSelected > 0);
				}
			}
		}

	}

	/**
	 * Removes a device only when a selected component has a data object and a configuration is
	 * active. The cast requires a projector data object.
	 */
	protected void actionRemoveProjector() {

		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			if (config != null) {
				ToolsetConfigurationDataBean bean = config.getBean();
				bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
			}
		}
	}

}
