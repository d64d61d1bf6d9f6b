/*
 * Plugin entry point for HDQ projector support. At startup it logs, registers a graph-component
 * decorator built for HDQProjectorDataObject, and adds an HDQ settings parser to the shared
 * Settings instance. The static block passes four translation keys to Translator.tr_nc once, when
 * the class loads. Shutdown only logs, and the plugin reports itself enabled unconditionally.
 */
package com.ralletor.plugin.projector.hdq;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.plugin.projector.hdq.settings.HDQPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

public class HDQProjectorPlugin extends AbstractPlugin
{
	// ***********************************************************************************************************************
	//                                                   attributes
	// ***********************************************************************************************************************
	private GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(HDQProjectorDataObject.class);

	// ***********************************************************************************************************************
	//                                                  tr_nc markers
	// ***********************************************************************************************************************
	static
	{
		// Runs once when the class is loaded, before any constructor. Each call passes a key with
		// an empty argument array and ignores the result.
		Translator.tr_nc("barco.plugin.projector.hdq.lbl", new String[0]);
		Translator.tr_nc("barco.plugin.projector.hdq.add.tt", new String[0]);
		Translator.tr_nc("barco.plugin.projector.hdq.remove.tt", new String[0]);
		Translator.tr_nc("projconfig.configcomp.cat.largevenue", new String[0]);
	}

	// ***********************************************************************************************************************
	//                                                      constructor(s)
	// ***********************************************************************************************************************
	public HDQProjectorPlugin()
	{
		super();
	}

	public HDQProjectorPlugin(PluginDescription pluginDescription)
	{
		super(pluginDescription);
	}

	// ***********************************************************************************************************************
	//                                                  AbstractPlugin overrides
	// ***********************************************************************************************************************
	@Override
	protected void doStartup() throws PluginException
	{
		this.getLogger().info("Starting HDQ plugin");

		// The decorator is registered before settings are parsed, so it is in place even when
		// adding the parser fails below.
		AbstractGraphComponent.addDecorator(decorator);

		try
		{
			Settings.getInstance().addParser(new HDQPluginSettingsParser(), true);
		}
		catch (Exception ex)
		{
			// Any exception from adding the parser is only logged with its message. Startup
			// continues, and doStartup does not throw for it.
			this.getLogger().error("Failed to parse HDQ settings: " + ex.getMessage());
		}
	}

	@Override
	protected void doShutdown() throws PluginException
	{
		this.getLogger().info("Stopping HDQ plugin");
	}

	@Override
	public boolean isEnabled()
	{
		// Returns true regardless of settings or of how startup went.
		return true;
	}

}
