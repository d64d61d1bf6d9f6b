package com.ralletor.plugin.projector.clmwhd.projectionconfig;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Handles config-graph actions for CLMWHD projectors by filling the properties panel with the
 * configuration panel.
 */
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
		// A null result means no chooser panel is shown yet, so a new one is built below.
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		if (panel == null)
		{
			if (getDataObject() instanceof CLMWHDProjectorDataObject )
			{
				CLMWHDProjectorDataObject device = (CLMWHDProjectorDataObject) getDataObject();
				AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
				getPropertiesPanel().removeAll();
				getPropertiesPanel().add(p, BorderLayout.NORTH);

				// Editing is allowed only while the connection is OK and the device is enabled.
				p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
			}
			else
			{
				// Any data object that is not a CLMWHD projector is rejected here.
				throw new ExtensionInvokeException("Wrong dataobject: expecting CLMWHDProjectorDataObject instead of "+ getDataObject().getClass().getName());
			}
		}
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}
}
