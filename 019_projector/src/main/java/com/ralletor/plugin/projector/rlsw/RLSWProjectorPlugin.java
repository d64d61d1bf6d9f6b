/*
 * Connects the RLSW projector support to the host application. Loading the class builds one graph
 * decorator for RLSWProjectorDataObject and registers four translation keys. The no-argument
 * constructor registers RLSWSerialConnector under the "COM" type. doStartup attaches the decorator
 * and adds the settings parser, doShutdown only logs, and isEnabled always returns true.
 */
package com.ralletor.plugin.projector.rlsw;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.rlsw.comm.RLSWSerialConnector;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.settings.RLSWPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

/**
 * RLSWProjectorPlugin class is the plugin class for the RLSW projectors.
 * It implements the methods defined in toolset.AbstractPlugin.
 * 
 */

public class RLSWProjectorPlugin extends AbstractPlugin {
		
	/**
	 * Built once when the class loads and shared by all instances; each doStartup call adds it
	 * again.
	 */
	private static GraphComponentDecorator decorator;
	
	static {
		decorator = new ProjectorGraphComponentDecorator(RLSWProjectorDataObject.class);
	}
		
	
	static {
		// Register the translation keys used by this plugin.
		Translator.tr_nc("barco.plugin.projector.rlsw.add.tt");
        Translator.tr_nc("barco.plugin.projector.rlsw.lbl");
        Translator.tr_nc("projconfig.configcomp.cat.smallvenue");
        Translator.tr_nc("barco.plugin.projector.rlsw.remove.tt");
	}

    public RLSWProjectorPlugin() {
        try {
            String pathConnClass = RLSWSerialConnector.class.getName();
            // A PluginException is printed and swallowed, so the plugin is still constructed, just
            // without the connector registered.
            PluginManager.getInstance().register("COM", pathConnClass, "RLSWElephantSerialConnector");
        } catch (PluginException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * This constructor only passes the description on; it does not register the serial connector.
	 */
	public RLSWProjectorPlugin(PluginDescription pd) {
		super(pd);
	}

	@Override
	protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Starting RLSW plugin");
		AbstractGraphComponent.addDecorator(decorator);
        try {
            // A parser failure is logged and not rethrown, so startup still completes with the
            // decorator already attached.
            Settings.getInstance().addParser(new RLSWPluginSettingsParser(), true);
        } catch (Exception e) {
            // Something went wrong parsing plugin settings. Just report to the log
            getLogger().error("Failed to parse RLSW plugin settings: " + e.getMessage());
        }
	}

	@Override
	protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
		getLogger().info("Stopping RLSW plugin");
	}

    @Override
    public boolean isEnabled() {
        return true;
    }

}
