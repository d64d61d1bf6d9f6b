package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * LCD/DLP connector over TCP. Connection string: <code>host[:port][&gt;proxyhost:proxyport]</code>;
 * the port defaults to {@link #DEFAULT_PORT}, the optional proxy is a SOCKS proxy.
 */
public class Barco_LCDDLP_Socket_Connector extends Abstract_Barco_LCDDLP_Connector {

    public static final String ID_CONN = "Barco_LCDDLP_Socket_Connector";
    /**
     * Used when the connection string gives no port.
     */
    public static final int DEFAULT_PORT = 43680;
    /** Connection time out in milliseconds. */
    public static final int CONNECT_TIMEOUT = 10000;

    protected Socket socket;
    protected OutputStream os;
    protected InputStream is;
    private volatile Thread reader;

    @Override
    public String getID() {
        return ID_CONN;
    }

    @Override
    public synchronized void connect(String connectionString) throws ConnectionException {
        if (isConnected()) {
            throw new ConnectionException("Already connected");
        }
        // A null string is treated as empty and fails in parseAddress.
        String cs = connectionString == null ? "" : connectionString.trim();
        Proxy proxy = Proxy.NO_PROXY;
        int pos = cs.indexOf('>');
        // A '>' at position 0 does not split off a proxy. The whole string is then parsed as the
        // device address.
        if (pos > 0) {
            // A default port of -1 makes the proxy's port mandatory.
            InetSocketAddress p = parseAddress(cs.substring(pos + 1), -1);
            proxy = new Proxy(Proxy.Type.SOCKS, p);
            cs = cs.substring(0, pos);
        }
        InetSocketAddress address = parseAddress(cs, DEFAULT_PORT);
        Socket s = new Socket(proxy);
        try {
            // No delay, so short command frames go out at once.
            s.setTcpNoDelay(true);
            s.connect(address, CONNECT_TIMEOUT);
            s.setKeepAlive(true);
            os = s.getOutputStream();
            is = s.getInputStream();
        } catch (IOException e) {
            try {
                // Closes the half-open socket so a failed connect leaves nothing open.
                s.close();
            } catch (IOException ex) {
                // already failing
            }
            throw new ConnectionException("Cannot connect to " + connectionString + ": " + e.getMessage(), e);
        }
        // The socket is published only after both streams were obtained.
        socket = s;
        inQueue.clear();
        setConnected(true);
        // Started after setConnected. readLoop runs only while this field still holds its own
        // thread.
        reader = new Thread(this::readLoop, ID_CONN + "_ReaderThread");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public synchronized void disconnect() throws ConnectionException {
        if (socket == null) {
            return;
        }
        // Cleared before the close. The read that fails because of the close then ends quietly,
        // without logging or a second disconnect.
        reader = null;
        setConnected(false);
        try {
            socket.close();
        } catch (IOException e) {
            throw new ConnectionException("Cannot close connection: " + e.getMessage(), e);
        } finally {
            // Cleared even when close fails, so the connector can connect again.
            socket = null;
        }
    }

    @Override
    public boolean isConnected() {
        Socket s = socket;
        return super.isConnected() && s != null && !s.isClosed();
    }

    @Override
    protected void writeBytes(byte[] bytes) throws ConnectionException {
        OutputStream out = os;
        if (!isConnected() || out == null) {
            throw new ConnectionException("No connection");
        }
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            throw new ConnectionException("Cannot send: " + e.getMessage(), e);
        }
    }

    /** Reads the socket until it is closed and hands the bytes to the input queue. */
    private void readLoop() {
        Thread me = Thread.currentThread();
        byte[] buffer = new byte[1024];
        InputStream in = is;
        // Ends once disconnect or a new connect replaces the field.
        while (reader == me) {
            try {
                int cnt = in.read(buffer);
                if (cnt < 0) {
                    // End of stream (-1) is handled like a read error.
                    throw new IOException("connection closed by the device");
                }
                // Only the bytes read are copied, because the buffer is reused on the next read.
                byte[] data = new byte[cnt];
                System.arraycopy(buffer, 0, data, 0, cnt);
                dataReceived(data);
            } catch (IOException e) {
                // Reports and disconnects only when the loss was not caused by disconnect.
                if (reader == me) {
                    getLogger().error(ID_CONN + ": connection lost: " + e.getMessage());
                    try {
                        disconnect();
                    } catch (ConnectionException ex) {
                        getLogger().error(ID_CONN + ": " + ex.getMessage());
                    }
                }
                return;
            }
        }
    }

    private static InetSocketAddress parseAddress(String s, int defaultPort) throws ConnectionException {
        // The last ':' separates the port. "host" uses defaultPort, "host:5000" uses port 5000.
        int pos = s.lastIndexOf(':');
        if (pos <= 0) {
            if (defaultPort < 0 || s.isEmpty()) {
                throw new ConnectionException("Missing host or port in '" + s + "'");
            }
            return new InetSocketAddress(s, defaultPort);
        }
        try {
            return new InetSocketAddress(s.substring(0, pos), Integer.parseInt(s.substring(pos + 1).trim()));
        } catch (IllegalArgumentException e) {
            throw new ConnectionException("Invalid address '" + s + "'", e);
        }
    }
}
