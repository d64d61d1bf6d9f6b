/*
 * Entry point for the LION projector plugin. A static block registers four translation keys.
 * Startup adds a graph decorator bound to LIONProjectorDataObject and installs the plugin's
 * settings parser. Shutdown only logs, and isEnabled returns true.
 */
package com.ralletor.plugin.projector.lion;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.settings.LIONPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

public class LIONProjectorPlugin extends AbstractPlugin {

	/**
	 * One decorator shared by every plugin instance; its initializer runs before the static block
	 * below because static initializers run in textual order.
	 */
	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(LIONProjectorDataObject.class);

	/*
	 * Registers the decorator strings with the translator.
	 */
	static {
		/* the decorator strings */
		Translator.tr_nc("barco.plugin.projector.lion.add.tt"); // add
		Translator.tr_nc("barco.plugin.projector.lion.lbl"); // label name
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue"); // label cat
		Translator.tr_nc("barco.plugin.projector.lion.remove.tt"); // remove
	}
	
	public LIONProjectorPlugin(){
		super();
	}

	public LIONProjectorPlugin(PluginDescription pluginDescription) {
		super(pluginDescription);
	}

	@Override
	protected void doStartup() throws PluginException {
		getLogger().info("Starting LION plugin");
		
		// register decorator
		AbstractGraphComponent.addDecorator(decorator);

		// A parser failure is logged with its message only and not rethrown, so startup still
		// completes with the decorator already registered.
		try {
			Settings.getInstance().addParser(new LIONPluginSettingsParser(), true);
		} catch (Exception e) {
			getLogger().error("Failed to parse LION plugin settings: " + e.getMessage());
		}
	}

	@Override
	protected void doShutdown() throws PluginException {
		getLogger().info("Stopping LION plugin");
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
