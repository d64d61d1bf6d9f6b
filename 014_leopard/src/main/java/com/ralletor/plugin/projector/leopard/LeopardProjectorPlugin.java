/*
 * Hooks the Leopard projector support into the host application. The no-argument constructor
 * registers LeopardSerialConnector with the PluginManager under the "COM" key. doStartup adds a
 * projector decorator built for LeopardProjectorDataObject to the configuration graph and installs
 * the plugin's settings parser, while doShutdown only logs. The translation keys are marked once,
 * when the class is loaded.
 */
package com.ralletor.plugin.projector.leopard;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.leopard.comm.LeopardSerialConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.settings.LeopardPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

/**
 * Leopard projector sub-plugin
 */
public class LeopardProjectorPlugin extends AbstractPlugin {

	/**
	 * A single static decorator is shared by every instance, so each doStartup call hands the same
	 * object to AbstractGraphComponent.addDecorator.
	 */
	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(
			LeopardProjectorDataObject.class);

	// marks the translation keys used by this plugin
	static {
		Translator.tr_nc("barco.plugin.projector.leopard.add.tt");
		Translator.tr_nc("barco.plugin.projector.leopard.lbl");
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue");
		Translator.tr_nc("barco.plugin.projector.leopard.remove.tt");
	}

	/**
	 * Constructor
	 * 
	 */
	public LeopardProjectorPlugin() {
		super();
		// A PluginException from registration is printed and swallowed, so construction still
		// succeeds even when the connector is not registered.
		try {
			String pathConnClass = LeopardSerialConnector.class.getName();
			PluginManager.getInstance().register("COM", pathConnClass,
					"LeopardSerialConnector");
		} catch (PluginException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param pluginDescription
	 */
	public LeopardProjectorPlugin(PluginDescription pluginDescription) {
		// Unlike the no-argument constructor, this one registers no connector.
		super(pluginDescription);
	}

	/**
	 * Start-up actions for this plugin
	 * 
	 * @throws com.ralletor.toolset.plugin.PluginException
	 * 
	 */
	protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Starting Leopard plugin");
		AbstractGraphComponent.addDecorator(decorator);
		try
		{
			// Any exception from adding the parser is logged and not rethrown, so startup
			// continues with the decorator already added.
			Settings.getInstance().addParser(new LeopardPluginSettingsParser(), true);
		}
		catch (Exception e)
		{
			getLogger().error("Failed to parse Leopard plugin settings: " + e.getMessage());
		}
	}

	/**
	 * Shutdown actions for this plugin
	 * 
	 * @throws com.ralletor.toolset.plugin.PluginException
	 * 
	 */
	protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Stopping Leopard plugin");
	}

	public boolean isEnabled() {
		return true;
	}

}
