package com.ralletor.plugin.projector.flm;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.decorator.FLM_Decorator;
import com.ralletor.plugin.projector.flm.settings.FLMPluginSettingsParser;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * FLM support toolset plugin.
 */
public class FLMProjectorPlugin extends AbstractPlugin {

    /** the decorator of the FLM graph components */
    private static GraphComponentDecorator decorator = new FLM_Decorator(FLMProjectorDataObject.class);

    static {
        // The keys are registered once, when the class is loaded, before any plug-in instance
        // exists.
        Translator.tr_nc("barco.plugin.projector.flm.lbl");
        Translator.tr_nc("barco.plugin.projector.flm.add.tt");
        Translator.tr_nc("barco.plugin.projector.flm.remove.tt");
        Translator.tr_nc("projconfig.configcomp.cat.largevenue");
    }

    public FLMProjectorPlugin() {
        super();
    }

    public FLMProjectorPlugin(PluginDescription description) {
        super(description);
    }

    @Override
    protected void doStartup() throws PluginException {
        getLogger().info("Starting FLM plugin");
        // The decorator is one static instance, added again at every startup.
        AbstractGraphComponent.addDecorator(decorator);
        try {
            // If the settings parser fails, only its message is logged, without the stack trace,
            // and the plug-in still starts.
            Settings.getInstance().addParser(new FLMPluginSettingsParser(), true);
        } catch (Exception e) {
            getLogger().error("Failed to parse FLM settings: " + e.getMessage());
        }
    }

    @Override
    protected void doShutdown() throws PluginException {
        // Shutdown leaves the decorator and the settings parser in place.
        getLogger().info("Stopping FLM plugin");
    }

    public boolean isEnabled() {
        // The FLM plug-in is always enabled.
        return true;
    }
}
