/*
 * Reacts to config graph events for an RLMW projector. Activation builds a ConfigurationPanel in
 * the properties panel unless updateCatChooserPanel returns a panel, and selection only calls
 * updateCatChooserPanel. The popup menu gets a communication test action, and a secondary
 * selection switches any ConfigurationPanel into multi-select mode. actionRemoveProjector removes
 * the selected device from the active workspace configuration.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig;

import com.ralletor.plugin.projector.rlmw.action.RLMWCommunicationTestAction;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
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
 * Default ConfigGraphActionSupport Extension Handler
 * 
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		// A null result is the cue to build a new panel; otherwise the panel returned by
		// updateCatChooserPanel is kept as it is.
		if (panel == null)
		{
			if (!(getDataObject() instanceof RLMWProjectorDataObject))
				throw new ExtensionInvokeException("Wrong dataobject: expecting RLMWProjectorDataObject instead of " + getDataObject().getClass().getName());

			RLMWProjectorDataObject device = (RLMWProjectorDataObject) getDataObject();

			AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);

			// The properties panel is emptied and switched to GridBagLayout so that the new panel
			// fills a single cell, taking extra horizontal space (weightx 1.0) but no extra
			// vertical space (weighty 0.0).
			getPropertiesPanel().removeAll();
			getPropertiesPanel().setLayout(new GridBagLayout());
			getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// Controls are enabled only when the connection is OK and the device is enabled; for
			// example, an enabled but disconnected projector shows a disabled panel.
			p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		}

	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
		updateCatChooserPanel();
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
		menu.add(new RLMWCommunicationTestAction());
	}
	
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
		PropertiesPanel propsPanel = getPropertiesPanel();
		// Multi-select mode is on when at least one secondary component is selected and off when
		// none is; only ConfigurationPanel children of the properties panel are told.
		if (propsPanel != null) {
			int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();
			for (Component component : propsPanel.getComponents()) {
				if (component instanceof ConfigurationPanel) {
					((ConfigurationPanel) component).onSecondaryComponentSelect(componentsSelected > 0);
				}
			}
		}
	}

	protected void actionRemoveProjector()
	{

		// Removes the device as the ComposeRemove handler does, but takes the configuration from
		// the active workspace; nothing happens when no configuration is active.
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null)
		{
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			if (config != null)
			{
				ToolsetConfigurationDataBean bean = config.getBean();
				bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
			}
		}

	}

}
