package com.ralletor.plugin.projector.rlm;

import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.rlm.decorator.RLMDecorator;
import com.ralletor.plugin.projector.rlm.settings.RLMPluginSettingsParser;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * Plug-in of the RLM projector. On startup it registers the RLM graph decorator and the parser of
 * the RLM plug-in settings.
 */
public class RLMProjectorPlugin extends AbstractPlugin {

    /**
     * One decorator per plug-in instance, added to the graph components at startup.
     */
    private final GraphComponentDecorator decorator = new RLMDecorator();

    public RLMProjectorPlugin() {
        super();
    }

    public RLMProjectorPlugin(PluginDescription description) {
        super(description);
    }

    @Override
    protected void doStartup() throws PluginException {
        getLogger().info("Starting RLM plugin");
        // Added before the settings parser, so the decorator is in place even when parsing fails.
        AbstractGraphComponent.addDecorator(decorator);
        try {
            // A settings failure is logged; the plug-in still starts.
            Settings.getInstance().addParser(new RLMPluginSettingsParser(), true);
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            getLogger().error("Failed to parse RLM plugin settings: " + e.getMessage());
        }
    }

    @Override
    protected void doShutdown() throws PluginException {
        getLogger().info("Stopping RLM plugin");
    }

    @Override
    public boolean isEnabled() {
        // The plug-in is always enabled.
        return true;
    }
}
