package com.ralletor.toolset.core.configmngt;

/**
 * Told when another projection configuration becomes the active one.
 */
public interface ProjectionConfigurationActivationListener {

    /**
     * Called with the configuration that was active before and the one now active.
     */
    void onConfigurationActivated(Configuration previous, Configuration active);
}
