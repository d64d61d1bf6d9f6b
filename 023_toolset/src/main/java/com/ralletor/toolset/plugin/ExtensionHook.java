package com.ralletor.toolset.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A point where the program asks the plug-ins for their extensions. The extensions of a hook are
 * those that the plug-in descriptors give for its id. A hook also holds the environment variables
 * that the asking code sets for the handlers (see
 * {@link com.ralletor.toolset.core.plugin.extensionhooks.EnvVar}).
 */
public class ExtensionHook {

    private final String id;
    private final Map<String, Object> envVars = new HashMap<String, Object>();

    public ExtensionHook(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The extensions of all started plug-ins for this hook, in loading order. */
    public List<Extension> getExtensions() {
        // Asked of the manager on every call; nothing is cached here.
        return PluginManager.getInstance().getExtensions(id);
    }

    /**
     * Both accessors lock the hook, so setting and reading from different threads are serialized;
     * an unset name reads as null.
     */
    public synchronized void setEnvVar(String name, Object value) {
        envVars.put(name, value);
    }

    public synchronized Object getEnvVar(String name) {
        return envVars.get(name);
    }
}
