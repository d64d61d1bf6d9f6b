package com.ralletor.plugin.projector.clmwhd.projectionconfig;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigPanelActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;

/**
 * Handles config-graph actions for CLMWHD projectors by filling the properties panel with the
 * configuration panel.
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigPanelActionSupport_ExtensionHandler<CLMWHDProjectorDataObject>
{
	public ConfigGraphActionSupport_ExtensionHandler()
	{
		// Only devices of this class are given a configuration panel by this handler.
		super(CLMWHDProjectorDataObject.class);
	}

	@Override
	protected AbstractDeviceCategoryChooserPanel createConfigurationPanel(CLMWHDProjectorDataObject device)
	{
		// A new panel is built on every call, so it never carries the tabs of an earlier device.
		return new ConfigurationPanel(device);
	}
}
