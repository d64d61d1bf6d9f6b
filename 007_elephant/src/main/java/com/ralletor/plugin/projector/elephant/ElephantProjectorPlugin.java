/*
 * Plugin entry point for the Elephant projector. The no-argument constructor registers
 * ElephantSerialConnector with the PluginManager under "COM". On startup, doStartup installs a
 * graph decorator tied to ElephantProjectorDataObject and adds the plugin's settings parser.
 * Static initialisation marks four translation keys for the translator.
 */
package com.ralletor.plugin.projector.elephant;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.elephant.comm.ElephantSerialConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.settings.ElephantPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

/**
 * ElephantProjectorPlugin Class
 */
public class ElephantProjectorPlugin extends AbstractPlugin {

	/**
	 * One decorator per class, built when the class loads and shared by every instance; doStartup
	 * hands it to AbstractGraphComponent.
	 */
	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(ElephantProjectorDataObject.class);
	static {
		// needed for elephant projector plugin translations
		Translator.tr_nc("barco.plugin.projector.elephant.add.tt");
		Translator.tr_nc("barco.plugin.projector.elephant.lbl");
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue");
		Translator.tr_nc("barco.plugin.projector.elephant.remove.tt");
	}

	/**
	 * (Registration to Plugin Manager)
	 */
	public ElephantProjectorPlugin() {
		// Register to the PluginManager
		try {
			// The name "ElephantSerialConnector" matches ElephantSerialConnector.ID_CONN. A
			// registration failure is only printed, so the plugin object is still created without
			// the connector. The PluginDescription constructor below skips this registration.
			String pathConnClass = ElephantSerialConnector.class.getName();
			PluginManager.getInstance().register("COM", pathConnClass, "ElephantSerialConnector");
		} catch (PluginException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param pluginDescription
	 */
	public ElephantProjectorPlugin(PluginDescription pluginDescription) {
		super(pluginDescription);
	}

	/**
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#doStartup()
	 */
	protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Starting Elephant plugin");
		// Added on each startup call; doShutdown only logs, so nothing here removes the decorator
		// again.
		AbstractGraphComponent.addDecorator(decorator);

		try {
			// Any exception from the settings parser is logged and swallowed, so startup goes on
			// with whatever settings loaded.
			Settings.getInstance().addParser(new ElephantPluginSettingsParser(), true);
		} catch (Exception e) {
			getLogger().error("Failed to parse Elephant plugin settings: " + e.getMessage());
		}
	}

	/**
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#doShutdown()
	 */
	protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Stopping Elephant plugin");
	}

	/**
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.AbstractPlugin#isEnabled()
	 */
	public boolean isEnabled() {
		// Unconditionally enabled; no setting is consulted.
		return true;
	}

}
