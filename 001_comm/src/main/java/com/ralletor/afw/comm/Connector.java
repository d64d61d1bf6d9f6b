package com.ralletor.afw.comm;

/**
 * Base of every connector: an endpoint that is connected with a connection string, sends and
 * receives {@link CommunicationData} and is disconnected again.
 */
public abstract class Connector {

    /** Set by the connector once its connection is open, cleared when it is closed. */
    private volatile boolean connected;

    /**
     * @return the id under which this kind of connector is known
     */
    public abstract String getID();

    /**
     * Connects to an endpoint.
     * 
     * @param connectionString
     *            the address and settings of the endpoint, in the form the connector defines
     * @throws ConnectionException
     *             if the connection could not be made
     */
    public abstract void connect(String connectionString) throws ConnectionException;

    /**
     * Closes the connection.
     * 
     * @throws ConnectionException
     *             if the connection refused to be closed
     */
    public abstract void disconnect() throws ConnectionException;

    /**
     * Sends data over the connection.
     * 
     * @throws ConnectionException
     *             if the connection is not open or the data could not be sent
     */
    public abstract void send(CommunicationData data) throws ConnectionException;

    /**
     * Receives data from the connection.
     * 
     * @return the data received, or null if none
     * @throws ConnectionException
     *             if the connection is not open or receiving failed
     */
    public abstract CommunicationData receive() throws ConnectionException;

    /**
     * The flag is volatile, so a change made on a reader thread is seen by other threads without
     * locking.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Subclasses keep this in step with the real connection; SSHClientConnector clears it from its
     * reader thread when the session ends.
     */
    protected void setConnected(boolean connected) {
        this.connected = connected;
    }
}
