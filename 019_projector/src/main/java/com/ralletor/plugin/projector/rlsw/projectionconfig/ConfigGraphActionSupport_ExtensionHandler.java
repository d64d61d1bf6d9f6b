package com.ralletor.plugin.projector.rlsw.projectionconfig;

import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigPanelActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;

/**
 * Handles config-graph actions for RLSW projectors by filling the properties panel with the
 * configuration panel.
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigPanelActionSupport_ExtensionHandler<RLSWProjectorDataObject>
{
	public ConfigGraphActionSupport_ExtensionHandler()
	{
		// The device class this handler is bound to.
		super(RLSWProjectorDataObject.class);
	}

	@Override
	protected AbstractDeviceCategoryChooserPanel createConfigurationPanel(RLSWProjectorDataObject device)
	{
		// A new panel is built on each call, for the given device.
		return new ConfigurationPanel(device);
	}
}
