package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;

/**
 * Base class of the plug-in entry points. The {@link PluginManager} creates a plug-in with the
 * constructor taking its {@link PluginDescription}.
 */
public abstract class AbstractPlugin implements Plugin {

    private PluginDescription description;

    /**
     * With this constructor the description stays null.
     */
    public AbstractPlugin() {
    }

    public AbstractPlugin(PluginDescription description) {
        this.description = description;
    }

    @Override
    public PluginDescription getDescription() {
        return description;
    }

    protected Logger getLogger() {
        return Logger.getInstanceFor(this);
    }

    @Override
    public void startup() throws PluginException {
        // Startup and shutdown only delegate, so subclasses put their work in doStartup and
        // doShutdown.
        doStartup();
    }

    @Override
    public void shutdown() throws PluginException {
        doShutdown();
    }

    protected abstract void doStartup() throws PluginException;

    protected abstract void doShutdown() throws PluginException;
}
