/*
 * Registers the CLMWHD projector plugin with the host plugin framework. When the class loads, one
 * decorator for CLMWHDProjectorDataObject is built and four translation keys are registered;
 * doStartup then attaches that decorator to AbstractGraphComponent and adds the plugin's settings
 * parser. doShutdown only logs, and isEnabled returns true unconditionally.
 */
package com.ralletor.plugin.projector.clmwhd;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.settings.CLMWHDPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * The Class CLMWHDProjectorPlugin.
 */
public class CLMWHDProjectorPlugin extends AbstractPlugin {

	private static GraphComponentDecorator decorator;

	static {
		// Static, so a single decorator instance is shared by every plugin object of this class.
		decorator = new ProjectorGraphComponentDecorator(CLMWHDProjectorDataObject.class);

		// add keys for translations
		Translator.tr_nc("barco.plugin.projector.clmwhd.add.tt", new String[0]);
		Translator.tr_nc("barco.plugin.projector.clmwhd.lbl", new String[0]);
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue", new String[0]);
		Translator.tr_nc("barco.plugin.projector.clmwhd.remove.tt", new String[0]);
	}

	/**
	 * Instantiates a new CLMWHD projector plugin. Nothing to do.
	 */
	public CLMWHDProjectorPlugin() {
		super();
	}

	/**
	 * Instantiates a new CLMWHD projector plugin for a given plugin description.
	 * 
	 * @param pluginDescription
	 *            the plugin description
	 */
	public CLMWHDProjectorPlugin(PluginDescription pluginDescription) {
		super(pluginDescription);
	}


	@Override
	protected void doStartup() throws PluginException {
		getLogger().info("Starting CLMWHD plugin");
		// The decorator is attached before the parser is added, so a parser failure still leaves
		// it in place.
		AbstractGraphComponent.addDecorator(decorator);

		try {
			Settings.getInstance().addParser(new CLMWHDPluginSettingsParser(), true);
		} catch (Exception e) {
			getLogger().error("Failed to parse CLMWHD plugin settings: " + e.getMessage());
		}

	}

	@Override
	protected void doShutdown() throws PluginException {
		getLogger().info("Stopping CLMWHD plugin");
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
