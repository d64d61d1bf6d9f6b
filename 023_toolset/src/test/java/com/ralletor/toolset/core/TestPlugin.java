package com.ralletor.toolset.core;

import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.PluginDescription;

/** A plug-in for the tests, named by src/test/resources/plugin.xml. */
public class TestPlugin extends AbstractPlugin {

    /**
     * Static so a test can read them without a reference to the plug-in. Nothing here resets them,
     * so they hold for the rest of the run.
     */
    static boolean started;
    static boolean stopped;

    public TestPlugin(PluginDescription description) {
        super(description);
    }

    public boolean isEnabled() {
        return true;
    }

    protected void doStartup() {
        started = true;
    }

    protected void doShutdown() {
        stopped = true;
    }

    /** Answers every request with the hook's id. */
    public static class Handler implements ExtensionHandler {
        public Object process(Extension extension, ExtensionHook hook, Object param) {
            // Returning the hook id lets a test tell which hook made the call.
            return hook.getId();
        }
    }
}
