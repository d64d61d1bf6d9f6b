package com.ralletor.toolset.plugin;

/**
 * The code a plug-in hands to an extension hook.
 */
public interface ExtensionHandler {

    /**
     * Handles one request of a hook.
     *
     * @param extension the extension this handler belongs to
     * @param hook the hook that asks, holding the environment variables of the request
     * @param param what is asked (a reason string of the hook)
     * @return the answer, or null
     */
    Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception;
}
