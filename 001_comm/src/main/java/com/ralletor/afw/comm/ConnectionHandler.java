package com.ralletor.afw.comm;

import com.ralletor.afw.plugin.PluginManager;

/**
 * Creates connectors by id. The plug-ins register their connector classes with the plugin
 * manager under the connection type "COM" (class name and id).
 */
public class ConnectionHandler {

    /** Connection type under which connector classes are registered. */
    private static final String CONNECTOR_TYPE = "COM";

    private static ConnectionHandler instance;

    protected ConnectionHandler() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ConnectionHandler getInstance() {
        if (instance == null) {
            instance = new ConnectionHandler();
        }
        return instance;
    }

    /**
     * Creates a new, unconnected instance of the connector registered under the given id.
     * 
     * @param id
     *            the connector id, e.g. "LeopardSerialConnector"
     * @return the new connector
     * @throws ConnectionException
     *             if no connector is registered under the id or it cannot be created
     */
    public Connector createConnector(String id) throws ConnectionException {
        // null means no class is registered under this type and id.
        Class<?> c = PluginManager.getInstance().getRegisteredClass(CONNECTOR_TYPE, id);
        if (c == null) {
            throw new ConnectionException("No connector registered with id '" + id + "'.");
        }
        try {
            // Needs a no-argument constructor that can be reached from here; every call gives a
            // new connector that is not yet connected.
            return (Connector) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // ClassCastException means the registered class is not a Connector; both kinds of
            // failure keep their cause.
            throw new ConnectionException("Cannot create connector '" + id + "' (" + c.getName() + "): " + e, e);
        }
    }
}
