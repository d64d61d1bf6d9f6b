package com.ralletor.toolset.plugin;

/**
 * One extension of a plug-in: the handler it gives to the hook with the given id, for one device
 * type (empty when the extension is for every device).
 */
public class Extension {

    private final PluginDescription pluginDescription;
    private final String hookId;
    private final String deviceType;
    private final ExtensionHandler handler;

    /**
     * All fields are final; an extension never changes after creation.
     */
    public Extension(PluginDescription pluginDescription, String hookId, String deviceType, ExtensionHandler handler) {
        this.pluginDescription = pluginDescription;
        this.hookId = hookId;
        this.deviceType = deviceType;
        this.handler = handler;
    }

    public PluginDescription getPluginDescription() {
        return pluginDescription;
    }

    public String getHookId() {
        return hookId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ExtensionHandler getHandler() {
        return handler;
    }

    @Override
    public String toString() {
        // Shows plug-in id, hook, device type and handler class, e.g. "p: h [t] -> a.B".
        return pluginDescription.getId() + ": " + hookId + " [" + deviceType + "] -> " + handler.getClass().getName();
    }
}
