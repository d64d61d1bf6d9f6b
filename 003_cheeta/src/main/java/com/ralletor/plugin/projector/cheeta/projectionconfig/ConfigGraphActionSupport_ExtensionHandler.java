package com.ralletor.plugin.projector.cheeta.projectionconfig;

import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigPanelActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;

/**
 * Handles config-graph actions for Cheeta projectors by filling the properties panel with the
 * configuration panel.
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigPanelActionSupport_ExtensionHandler<CheetaProjectorDataObject>
{
	public ConfigGraphActionSupport_ExtensionHandler()
	{
		// The handler only acts on Cheeta projectors.
		super(CheetaProjectorDataObject.class);
	}

	@Override
	protected AbstractDeviceCategoryChooserPanel createConfigurationPanel(CheetaProjectorDataObject device)
	{
		// A new panel is built for each call, bound to the given projector.
		return new ConfigurationPanel(device);
	}
}
