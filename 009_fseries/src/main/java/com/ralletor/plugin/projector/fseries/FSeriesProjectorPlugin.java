/*
 * Plugin entry point for the FSeries projector. Loading the class builds one shared projector
 * decorator and looks up its translation keys. The no-argument constructor registers the serial
 * connector class with the plugin manager under "COM". doStartup then attaches the decorator to
 * graph components and adds the plugin's settings parser, while doShutdown only logs.
 */
package com.ralletor.plugin.projector.fseries;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.fseries.comm.FSeriesSerialConnector;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.settings.FSeriesPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;

/**
 *  Entry point of the FSeries projector plugin.
 */
public class FSeriesProjectorPlugin extends AbstractPlugin {

    /**
     * Built once when the class loads; doStartup hands this single instance to
     * AbstractGraphComponent.
     */
    private static GraphComponentDecorator decorator = new ProjectorGraphComponentDecorator(FSeriesProjectorDataObject.class);
    
    static {
        // to be sure that the resources can be read
        Translator.tr_nc("barco.plugin.projector.fseries.add.tt", new String[0]);
        Translator.tr_nc("barco.plugin.projector.fseries.lbl", new String[0]);
        Translator.tr_nc("projconfig.configcomp.cat.smallvenue", new String[0]);
        Translator.tr_nc("barco.plugin.projector.fseries.remove.tt", new String[0]);
    }

    /**
     * Only this constructor registers the connector class; a PluginException is printed and
     * swallowed, so construction itself never fails on it.
     */
    public FSeriesProjectorPlugin() {
        // Register the connector as a plugin
        try {
        	String pathConnClass = FSeriesSerialConnector.class.getName();
            PluginManager.getInstance().register("COM", pathConnClass, "FSeriesSerialConnector");
        } catch (PluginException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the no-argument constructor, this one does not register the connector class.
     */
    public FSeriesProjectorPlugin(PluginDescription pluginDescription) {
        super(pluginDescription);
    }

    @Override
    protected void doStartup() throws com.ralletor.toolset.plugin.PluginException {
        getLogger().info("Starting FSeries plugin");

        AbstractGraphComponent.addDecorator(decorator);
        // A settings parse failure is only logged and not rethrown, so startup still completes.
        try {
            Settings.getInstance().addParser(new FSeriesPluginSettingsParser(), true);
        } catch (Exception e) {
            getLogger().error("Failed to parse FSeries plugin settings: " + e.getMessage());
        }
    }

    @Override
    protected void doShutdown() throws com.ralletor.toolset.plugin.PluginException {
        getLogger().info("Stopping FSeries plugin");
    }

    public boolean isEnabled() {
        return true;
    }
}
