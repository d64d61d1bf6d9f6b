/*
 * Registers the SLM projector's graph decorator and settings parser when the plugin starts. Both
 * constructors build the decorator, so doStartup only hands that instance to
 * AbstractGraphComponent. A failing parser registration is logged and swallowed, leaving the
 * decorator registered. Shutdown only logs.
 */
package com.ralletor.plugin.projector.slm;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.settings.SLMPluginSettingsParser;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginException;

/**
 * Plugin for the SLM projector. On startup it registers the graph component decorator for the SLM
 * projector and the parser for the SLM plugin settings.
 *
 */
public class SLMProjectorPlugin extends AbstractPlugin
{
    /**
     * Tied to SLMProjectorDataObject; the same instance is added each time doStartup runs.
     */
    private GraphComponentDecorator decorator;

    /**
     * Constructor.
     */
    public SLMProjectorPlugin()
    {
        super();
        decorator = new ProjectorGraphComponentDecorator(SLMProjectorDataObject.class);
    }

    /**
     * Constructor.
     *
     * @param i_descriptor the description of the plugin.
     */
    public SLMProjectorPlugin(PluginDescription i_descriptor)
    {
        super(i_descriptor);
        decorator = new ProjectorGraphComponentDecorator(SLMProjectorDataObject.class);
    }

    @Override
    protected void doStartup() throws PluginException
    {
        getLogger().info("Starting SLM plugin");

        // Runs before the parser step, so a parser failure cannot stop this registration.
        AbstractGraphComponent.addDecorator(decorator);

        try
        {
            // Any exception is caught below and only its message is logged, so startup never fails
            // with a PluginException from this step.
            Settings.getInstance().addParser(new SLMPluginSettingsParser(), true);
        } catch (Exception e)
        {
            getLogger().error("Failed to parse SLM plugin settings: " + e.getMessage());
        }
    }

    @Override
    protected void doShutdown() throws PluginException
    {
        getLogger().info("Stopping SLM plugin");
    }

    @Override
    public boolean isEnabled()
    {
        // Reports enabled unconditionally, whatever the loaded settings contain.
        return true;
    }

    // marks the plugin's translation keys without translating them here.
    static
    {
        Translator.tr_noop("barco.plugin.projector.slm.add.tt");
        Translator.tr_noop("barco.plugin.projector.slm.lbl");
        Translator.tr_noop("projconfig.configcomp.cat.smallvenue");
        Translator.tr_noop("barco.plugin.projector.slm.remove.tt");
    }

}
