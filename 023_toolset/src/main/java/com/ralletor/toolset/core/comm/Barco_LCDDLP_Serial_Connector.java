package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.comm.SharedSerialConnectionUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LCD/DLP connector over a serial port (connection string as for {@link SerialConnector}, e.g.
 * <code>COM1,9600,8,1,None</code>). Several connectors (devices at different addresses) may share
 * one port: they share the port's {@link SerialConnector}, every one receives what the port reads,
 * and their commands are serialized on the port.
 */
public class Barco_LCDDLP_Serial_Connector extends Abstract_Barco_LCDDLP_Connector
        implements SharedSerialConnectionUser {

    /**
     * Returned by getID and used in the reader thread's name and in log messages.
     */
    public static final String ID_CONN = "Barco_LCDDLP_Serial_Connector";

    /** Readers of the open ports. */
    private static final Map<SerialConnector, PortReader> portReaders = new HashMap<SerialConnector, PortReader>();

    private SerialConnector serialConnector;
    private PortReader portReader;

    @Override
    public String getID() {
        return ID_CONN;
    }

    @Override
    public synchronized void connect(String connectionString) throws ConnectionException {
        // A connector must be disconnected before it is connected again.
        if (isConnected()) {
            throw new ConnectionException("Already connected");
        }
        SerialConnector conn = SerialConnector.fetchConnection(connectionString, this);
        // Drops bytes left over from an earlier connection.
        inQueue.clear();
        synchronized (portReaders) {
            PortReader pr = portReaders.get(conn);
            if (pr == null) {
                pr = new PortReader(conn);
                portReaders.put(conn, pr);
                // The user is added before the thread starts. Otherwise run() would see an empty
                // list and end at once.
                pr.users.add(this);
                pr.start();
            } else {
                pr.users.add(this);
            }
            portReader = pr;
        }
        serialConnector = conn;
        setConnected(true);
    }

    @Override
    public synchronized void disconnect() throws ConnectionException {
        SerialConnector conn = serialConnector;
        if (conn == null) {
            return;
        }
        // Cleared first, so writeBytes refuses frames while the connector is being detached.
        setConnected(false);
        synchronized (portReaders) {
            portReader.users.remove(this);
            // The last user removes the reader from the map. The thread ends by itself once its
            // list is empty.
            if (portReader.users.isEmpty()) {
                portReaders.remove(conn);
            }
        }
        serialConnector = null;
        SerialConnector.releaseConnection(conn, this);
    }

    @Override
    public boolean isConnected() {
        SerialConnector conn = serialConnector;
        return super.isConnected() && conn != null && conn.isConnected();
    }

    /** Commands of all connectors on the same port are serialized on the port. */
    @Override
    public Object getSendAndReadCmdSynchronizeObject() {
        // Falls back to the connector's own lock until it has joined a port.
        PortReader pr = portReader;
        return pr != null ? pr.lock : super.getSendAndReadCmdSynchronizeObject();
    }

    @Override
    protected void writeBytes(byte[] bytes) throws ConnectionException {
        SerialConnector conn = serialConnector;
        if (conn == null || !isConnected()) {
            throw new ConnectionException("No connection");
        }
        // writeData may accept fewer bytes than given, so the rest is sent again until the whole
        // frame is out.
        int sent = 0;
        while (sent < bytes.length) {
            byte[] rest = new byte[bytes.length - sent];
            System.arraycopy(bytes, sent, rest, 0, rest.length);
            sent += conn.writeData(rest, rest.length);
        }
    }

    /** Polls a port and hands what it reads to every connector using the port. */
    private static class PortReader extends Thread {
        private final SerialConnector conn;
        /** Lock serializing the commands on the port. */
        private final Object lock = new Object();
        private final List<Barco_LCDDLP_Serial_Connector> users = new CopyOnWriteArrayList<Barco_LCDDLP_Serial_Connector>();

        PortReader(SerialConnector conn) {
            super(ID_CONN + "_ReaderThread");
            this.conn = conn;
            setDaemon(true);
        }

        @Override
        public void run() {
            // Runs until the last connector leaves or the port closes.
            while (!users.isEmpty() && conn.isConnected()) {
                try {
                    byte[] data = conn.readData();
                    if (data == null || data.length == 0) {
                        // Pauses 10 ms when nothing was read, so the loop does not spin.
                        Thread.sleep(10);
                        continue;
                    }
                    // Every connector on the port gets every byte read, whatever device sent it.
                    for (Barco_LCDDLP_Serial_Connector c : users) {
                        c.dataReceived(data);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (ConnectionException e) {
                    // A read failure disconnects every connector on the port.
                    for (Barco_LCDDLP_Serial_Connector c : users) {
                        c.getLogger().error(ID_CONN + ": serial read failed: " + e.getMessage());
                        try {
                            c.disconnect();
                        } catch (ConnectionException ex) {
                            c.getLogger().error(ID_CONN + ": " + ex.getMessage());
                        }
                    }
                    return;
                }
            }
            synchronized (portReaders) {
                // Removes only itself, because a newer reader for the same port may already be
                // registered.
                if (portReaders.get(conn) == this) {
                    portReaders.remove(conn);
                }
            }
        }
    }
}
