package com.ralletor.afw.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the classes that plug-ins contribute to the framework, by type (for example "COM"
 * for serial connectors) and id.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    private final Map<String, Map<String, Class<?>>> registry = new HashMap<String, Map<String, Class<?>>>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Registers a class under a type and id.
     * @throws PluginException when the class cannot be loaded or the id is taken by another class
     */
    public synchronized void register(String type, String className, String id) throws PluginException {
        // Prefers the calling thread's context loader, so classes it can see are found. Falls back
        // to the framework's own loader.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Class<?> c;
        try {
            // Loaded without initialising; static initialisers run only when the class is first
            // used.
            c = Class.forName(className, false, cl != null ? cl : PluginManager.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new PluginException("Cannot load class '" + className + "' for " + type + "/" + id, e);
        }
        Map<String, Class<?>> ofType = registry.computeIfAbsent(type, k -> new HashMap<String, Class<?>>());
        Class<?> old = ofType.get(id);
        // Registering the same class again under its id is allowed and changes nothing. Classes
        // are compared by identity, so the same name from another loader counts as a conflict.
        if (old != null && old != c) {
            throw new PluginException("Id '" + id + "' of type " + type + " is already registered for " + old.getName());
        }
        ofType.put(id, c);
    }

    /** The class registered under the type and id, or null. */
    public synchronized Class<?> getRegisteredClass(String type, String id) {
        Map<String, Class<?>> ofType = registry.get(type);
        return ofType == null ? null : ofType.get(id);
    }
}
