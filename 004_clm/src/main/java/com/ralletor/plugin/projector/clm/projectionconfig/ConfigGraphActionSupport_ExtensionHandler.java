/*
 * Graph action handler for CLM projectors that keeps the properties panel showing a configuration
 * panel. Both selection and activation refresh the existing category chooser panel. Only
 * activation builds a new ConfigurationPanel, and only when no panel is returned by that refresh.
 * The popup and secondary handlers are empty. actionRemoveProjector removes the selected projector
 * using the workspace's active configuration.
 */
package com.ralletor.plugin.projector.clm.projectionconfig;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
		updateCatChooserPanel();
 	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
	}

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		// A null result means no panel was available to refresh, so one is created for the current
		// device.
		if (panel == null)
		{
			if (getDataObject() instanceof CLMProjectorDataObject )
			{
				CLMProjectorDataObject device = (CLMProjectorDataObject) getDataObject();
				AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
				// Clearing first leaves the new configuration panel as the only content in the
				// properties panel.
				getPropertiesPanel().removeAll();
				getPropertiesPanel().add(p, BorderLayout.NORTH);

				// Editing is allowed only when the device connection is OK and the device is
				// enabled; otherwise the panel is shown disabled.
				p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
			}
			else
			{
				throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of "+ getDataObject().getClass().getName());
			}
		}
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}

	protected void actionRemoveProjector()
	{
		if(CoreDesktop.getInstance().getSelectedGraphComponent()!=null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject()!=null)
		{
			// Unlike the remove extension, this takes the workspace's active configuration, and it
			// silently does nothing when there is none.
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			if (config != null)
			{
				ToolsetConfigurationDataBean bean = config.getBean();
				bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
			}
		}
	}
}
