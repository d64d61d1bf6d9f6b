package com.ralletor.toolset.plugin;

/**
 * A plug-in, as the {@link PluginManager} sees it.
 */
public interface Plugin {

    PluginDescription getDescription();

    boolean isEnabled();

    /**
     * Failures are reported by throwing PluginException, never by a return value.
     */
    void startup() throws PluginException;

    void shutdown() throws PluginException;
}
