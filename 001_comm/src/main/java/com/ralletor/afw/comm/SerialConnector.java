package com.ralletor.afw.comm;

import com.ralletor.afw.log.Logger;
import com.ralletor.jni.serialcomm.SerialCommJNI;
import com.ralletor.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Class SerialConnector.
 */
public class SerialConnector extends Connector {

    /** The Constant ID. */
    private static final String ID = "SerialConnector";

    /** The logger. */
    private static Logger logger = Logger.getInstanceFor(SerialConnector.class);

    /** The currently open connections. */
    protected static HashMap<String, SharedConnection> sharedConnections = new HashMap<String, SharedConnection>();

    /** Interface to native serial functions */
    protected static SerialCommJNI serialComm;

    /** The connection id for the currently open connection. */
    protected int connectionID = -1;

    /**
     * Parsed settings of the open port; set by connect() and cleared on a failed open or a
     * successful close.
     */
    protected SerialConnectorSettings currentSettings;

    static {
        // this is executed once, when class is first loaded
        if (serialComm == null && isSupportedByOS()) {
            serialComm = new SerialCommJNI();

            logger.debug("--------- Serial Comm Library loaded ---------");
            logger.debug(" * name     : " + serialComm.getLibraryName());
            logger.debug(" * platform : " + serialComm.getLibPlatform());
            logger.debug(" * version  : " + serialComm.getLibVersion());
            logger.debug("------------------------------------------------------");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.afw.comm.Connector#getID()
     */
    public String getID() {
        return ID;
    }

    /**
     * Connects to an endpoint.
     * 
     * @param connectionString
     *            The CommString that will be used to configure the connection
     * @throws ConnectionException
     *             if there was an error connecting to the endpoint
     */
    public synchronized void connect(String connectionString) throws ConnectionException {

        if (!isSupportedByOS()) {
            throw new ConnectionException("Serial connection not supported (by OS)");
        }

        try {
            currentSettings = new SerialConnectorSettings(connectionString);
        } catch (IllegalArgumentException e) {
            throw new ConnectionException("Error in connectionstring: " + e.getMessage());
        }

        // A port may have only one entry in sharedConnections; a second connector must obtain the
        // existing one through fetchConnection() instead.
        if (isPortInUse(currentSettings.getPortName())) {
            throw new ConnectionException("Port is in use by another connector.");
        }

        int conID = serialComm.openConnection(currentSettings.getPortName(), currentSettings.getBaudRate(),
                currentSettings.getDatabits(), currentSettings.getStopbits(), currentSettings.getParity());

        // A negative id from the native open means failure; the error code is read right away,
        // before any other native call can replace it.
        if (conID > -1) {
            // Add new instance of this connector to list of shared connections
            synchronized (sharedConnections) {
                sharedConnections.put(currentSettings.getPortName(), new SharedConnection(this));
            }

            // Tell that we have a connection.
            connectionID = conID;
            setConnected(true);
        } else {
            int errCode = serialComm.getLastErrorCode();
            // Clearing the settings leaves the connector reusable for another connect() attempt.
            currentSettings = null;
            throw new ConnectionException("Failed to create connection. Errorcode=" + errCode + ".");
        }
    }

    /**
     * Closes the connection.
     * 
     * @throws ConnectionException
     *             if the connection refused to be closed
     */
    public synchronized void disconnect() throws ConnectionException {
        if (connectionID > -1) {
            if (serialComm.closeConnection(connectionID)) {
                // Removed before the settings are cleared, because the map key is taken from them.
                synchronized (sharedConnections) {
                    sharedConnections.remove(currentSettings.getPortName());
                }
                currentSettings = null;
                connectionID = -1;
                setConnected(false);
            } else {
                throw new ConnectionException("Failed to close connection (" + currentSettings.getPortName() + "). ");
            }
        }
    }

    /**
     * Sends data over the connection.
     * 
     * @param data
     *            the simple communication data that will be sent
     * @throws ConnectionException
     *             if the connection is not open or there was an error sending data
     */
    public void send(CommunicationData data) throws ConnectionException {

        if (!isSupportedByOS()) {
            throw new ConnectionException("Serial connection not supported (by OS)");
        }

        if (connectionID == -1) {
            throw new ConnectionException("No connection");
        } else {
            // A null param fails the instanceof test and reaches the else branch.
            if (data.getParam() instanceof byte[]) {
                byte[] dataBuffer = (byte[]) data.getParam();
                if (dataBuffer != null && dataBuffer.length > 0) {
                    // The whole buffer is passed; writeData() returns a partial count without
                    // throwing, and that count is not checked here.
                    writeData(dataBuffer, dataBuffer.length);
                } else {
                    throw new ConnectionException("No data to send.");
                }
            } else {
                throw new ConnectionException("CommunicationData's param should be a byte[], not a "
                        + data.getParam().getClass().getName());
            }

        }

    }

    /**
     * Receives data from an open connection.
     * 
     * @return the simple communication data that was received
     * @throws ConnectionException
     *             the connection failed to receive data
     */
    public CommunicationData receive() throws ConnectionException {

        if (!isSupportedByOS()) {
            throw new ConnectionException("Serial connection not supported (by OS)");
        }

        if (connectionID == -1) {
            throw new ConnectionException("No connection");
        }

        CommunicationData recData = null;
        byte[] data = readData();

        if (data != null) {
            recData = new CommunicationData();
            recData.setParam(data);
        }

        return recData;

    }

    /**
     * Gets the available ports for serial connection.
     * 
     * @param excludePortsInUse
     *            indicates if ports that are in use should be excluded. If this is false the caller of this method will
     *            need to check any port whether it's in use by a call of isPortInUse() method.
     * @return the string list of available serial ports.
     */
    public static List<String> GetAvailablePorts(boolean excludePortsInUse) {
        List<String> lst = new ArrayList<String>();

        if (!isSupportedByOS()) {
            return lst;
        }

        String[] ports = serialComm.getAvailablePortIDs();
        for (String p : ports) {
            // With exclusion on, ports registered by any connector in this process are skipped.
            if (!excludePortsInUse || !isPortInUse(p)) {
                lst.add(p);
            }
        }
        // The sort is alphabetical on the strings.
        Collections.sort(lst);
        return lst;
    }


    /**
     * Gets the available baudrates for serial connection.
     * 
     * @return the string list of available baudrates for serial port.
     */
    public static List<String> GetAvailableBaudrates() {
        List<String> lst = new ArrayList<String>();
        lst.add(new String("9600"));
        lst.add(new String("19200"));
        lst.add(new String("115200"));
        // Sorting is by string, not number, so the result is "115200", "19200", "9600".
        Collections.sort(lst);
        return lst;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.afw.comm.Connector#isConnected()
     */
    @Override
    public boolean isConnected() {
        return super.isConnected() && isOpen();
    }

    /**
     * Checks if is this connection is open.
     * 
     * @return true, if port is open
     */
    public boolean isOpen() {
        // The id is -1 whenever no native connection is held.
        return (connectionID > -1);
    }

    /**
     * Gets the name of the currently connected port.
     * 
     * @return the name of the currently connected port, null if connection is not open
     */
    public synchronized String getPortName() {
        return isOpen() && currentSettings != null ? currentSettings.getPortName() : null;
    }

    /**
     * Gets the serial comm jni.
     * 
     * @return SerialCommJNI
     */

    public SerialCommJNI getSerialCommJNI() {
        return serialComm;
    }

    /**
     * Writes data to the serial port.
     * 
     * @param data
     *            data Data buffer
     * @param byteCount
     *            Number of bytes to write from buffer
     * @return The number of bytes written
     * @throws ConnectionException
     *             if an error occurs during writing.
     */
    public int writeData(byte[] data, int byteCount) throws ConnectionException {

        if (!isSupportedByOS()) {
            throw new ConnectionException("Serial connection not supported (by OS)");
        }

        int bytesSent = serialComm.sendDataBlock(connectionID, data, byteCount);
        // Zero bytes for a non-empty buffer counts as a failure. A partial count is returned to
        // the caller instead of raising an error.
        if (bytesSent == 0 && data.length > 0) {
            throw new ConnectionException("Data not sent. Errorcode: " + serialComm.getLastErrorCode());
        }
        return bytesSent;
    }

    /**
     * Reads data from the serial port.
     * 
     * @return The data read, or null if nothing was received
     * @throws ConnectionException
     *             if an error occurs during reading.
     */
    public byte[] readData() throws ConnectionException {

        if (!isSupportedByOS()) {
            throw new ConnectionException("Serial connection not supported (by OS)");
        }

        // Null plus a zero error code means no data was waiting, not an error.
        byte[] data = serialComm.receiveDataBlock(connectionID);
        if (data == null && serialComm.getLastErrorCode() != 0) {
            throw new ConnectionException("Error receiving data. Errorcode: " + serialComm.getLastErrorCode());
        }

        return data;
    }

    
    /**
     * Get or creates a serial connection. If the connection doesn't exist it will be created and connected.
     * 
     * @param connectionString
     *            The connection string: port name, baud rate, data bits, stop bits and parity (None, Odd, Even)
     * @param user
     *            The user of the connection. This object must be one and the same reference when calling releaseConnection()
     * @return A connected serial connection instance.
     * @throws ConnectionException
     */
    public static SerialConnector fetchConnection(String connectionString, SharedSerialConnectionUser user)
            throws ConnectionException {

        // Parse and validate settings
        SerialConnectorSettings serSettings;
        try {
            serSettings = new SerialConnectorSettings(connectionString);
        } catch (IllegalArgumentException e) {
            throw new ConnectionException("Error in connectionstring: " + e.getMessage());
        }

        // Get or create connection
        SerialConnector conn;
        synchronized (sharedConnections) {
            conn = getConnectionForPort(serSettings.getPortName());
            if (conn == null) {

                // This static call binds at compile time to the method declared in this class.
                conn = createConnectorInstance();
                // connect() registers the port in sharedConnections, which the following lookup relies
                // on.
                conn.connect(connectionString);
                logger.debug("fetchConnection(" + connectionString + ") -> new connection has been created");
            }

            // Add user to connection
            SharedConnection sharedConn = sharedConnections.get(serSettings.getPortName());
            Assert.assertTrue(sharedConn != null, "Cannot find shared connection for " + serSettings.getPortName());
            // Users go into a list, so the same user fetched twice is counted twice and must be
            // released twice.
            sharedConn.users.add(user);
            logger.debug("fetchConnection(" + connectionString + ") -> added connection user. User cnt = "
                    + sharedConn.users.size());
        }

        return conn;
    }

    /**
     * Release a connection. Make sure to reference the same 'user' that was given when calling fetchConnection(). The reference to the serial
     * connection that needs to be released must also be given as first parameter. When the user count for a particular connection reaches zero,
     * the connection will be disconnected.
     * 
     * @param conn
     *            The connection
     * @param user
     *            The user who is finished with the connection
     * @throws ConnectionException
     *             If the connection fails to disconnect
     */
    public static void releaseConnection(SerialConnector conn, SharedSerialConnectionUser user) throws ConnectionException {
        if (!isPortInUse(conn.getPortName())) {
            return;
        }

        // Remove the user
        SharedConnection sharedConn = sharedConnections.get(conn.getPortName());
        Assert.assertTrue(sharedConn != null, "Cannot find shared connection for " + conn.getPortName());
        // Removes one matching entry by equals(), so the same user reference must be passed as in
        // fetchConnection().
        sharedConn.users.remove(user);
        logger.debug("releaseConnection(" + conn.getPortName() + ") -> removed connection user. User cnt = "
                + sharedConn.users.size());

        // Disconnect if last user is released
        if (sharedConn.users.size() == 0) {
            conn.disconnect();
            logger.debug("fetchConnection(" + conn.getPortName() + ") -> connection no longer used / disconnected.");
        }
    }

    /**
     * Checks if a serial port is in use by one of the shared connections.
     * 
     * @param portName
     *            The port name to be checked
     * @return True if already in use
     */
    public static boolean isPortInUse(String portName) {
        // Locks the map itself; connect() and disconnect() also lock the map when changing it.
        synchronized (sharedConnections) {
            return sharedConnections.containsKey(portName);
        }
    }
    
    /**
     * Returns the serial connection for a given port
     * @param portName The port name to check
     * @return The connection, or null if none
     */
    public static SerialConnector getConnectionForPort(String portName) {
        synchronized (sharedConnections) {
            SharedConnection sharedConn = sharedConnections.get(portName);
            if (sharedConn != null) return sharedConn.connector;
            else return null;
        }
    }

    /**
     * Creates the instance of the correct connector type (can be derived or extended by this class)
     * @return a new connector instance
     */
    protected static SerialConnector createConnectorInstance() {
        // Subclasses declare their own static variant. A static method is hidden, not overridden.
        return new SerialConnector();
    }
    
    /**
     * Returns whether serial connection is supported by the OS
     * 
     * @return True if the OS supports serial connection
     */
    public static boolean isSupportedByOS() {
        // Assumed to be always supported
        return true;
    }

    /**
     * Reference-counted record per port: one connector plus the users that fetched it.
     */
    static class SharedConnection {
        // Name of the serial port
        public String portName;

        // The connection
        public SerialConnector connector;

        // Users are used to reference count. When the connector is no longer referenced, the connection is closed.
        public List<SharedSerialConnectionUser> users = new ArrayList<SharedSerialConnectionUser>();

        /**
         * The port name is read while the connector may still be unopened, in which case it is
         * null.
         */
        public SharedConnection(SerialConnector conn) {
            connector = conn;
            portName = conn.getPortName();
        }
    }
    
    public int getConnectionID() {
        return connectionID;
    }
}
