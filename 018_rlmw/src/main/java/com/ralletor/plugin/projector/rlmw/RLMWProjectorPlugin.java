/*
 * Plugs projector support into the host toolset. The no-argument constructor registers the serial
 * connector class name with the PluginManager under "COM". Startup then adds one static decorator,
 * shared by all plugin objects, to graph components and installs a settings parser. A parser
 * failure is only logged, and shutdown only logs.
 */
package com.ralletor.plugin.projector.rlmw;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.rlmw.comm.RLMWSerialConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.settings.RLMWPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

public class RLMWProjectorPlugin extends AbstractPlugin {

	private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(RLMWProjectorDataObject.class);
	
	/** 
	 * Make translator happy
	 */
	static {
		Translator.tr_nc("barco.plugin.projector.rlmw.add.tt");
		Translator.tr_nc("barco.plugin.projector.rlmw.lbl");
		Translator.tr_nc("projconfig.configcomp.cat.smallvenue");
		Translator.tr_nc("barco.plugin.projector.rlmw.remove.tt");
	}

	/**
	 * register rlmw connector
	 */
	public RLMWProjectorPlugin() {
        // A registration failure is only printed, so the plugin is still constructed without a
        // working connector entry.
        try {
            String pathConnClass = RLMWSerialConnector.class.getName();
            PluginManager.getInstance().register("COM", pathConnClass, "RLMWSerialConnector");
        } catch (PluginException e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor passes the description to the superclass and does not register the
     * connector.
     */
    public RLMWProjectorPlugin(PluginDescription pluginDescription) {
        super(pluginDescription);
    }

	protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Starting RLMW plugin");
		
		AbstractGraphComponent.addDecorator(decorator);
		
		try {
			// A failure here is logged and not rethrown, so startup completes without the plugin's
			// settings parser.
			Settings.getInstance().addParser(new RLMWPluginSettingsParser(), true);
		} catch (Exception e) {
			getLogger().error("Failed to parse RLMW plugin settings: "+e.getMessage());
		}
	}

	protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Stopping RLMW plugin");
	}

	public boolean isEnabled() {
		return true;
	}

}
