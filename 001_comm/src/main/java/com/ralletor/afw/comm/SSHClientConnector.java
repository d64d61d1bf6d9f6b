package com.ralletor.afw.comm;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * An interactive shell session over SSH (password login), used like a telnet session: what is
 * sent is typed into the shell, and the shell's output is read back with receive() and handed to
 * the listener, if one is set.
 */
public class SSHClientConnector extends Connector {

    private static final String ID = "SSHClientConnector";

    private static final int DEFAULT_PORT = 22;

    /** Timeout in milliseconds used until setTimeOutInMillis() is called. */
    private static final long DEFAULT_TIMEOUT = 60000;

    /** Output belongs to one block while the next part follows within this many milliseconds. */
    private static final long QUIET_TIME = 100;

    /** Most characters of output kept for receive(); older output is dropped beyond this. */
    private static final int MAX_BUFFERED = 1 << 20;

    private static Logger logger = Logger.getInstanceFor(SSHClientConnector.class);

    private Session session;

    private ChannelShell channel;

    private OutputStream out;

    private volatile Thread reader;

    /** How long receive() waits for output and connecting may take, in milliseconds (0 = no limit). */
    private volatile long timeOut = DEFAULT_TIMEOUT;

    private volatile SSHClientConnectorListener listener;

    /** Output received and not yet taken by receive(). */
    private final StringBuilder received = new StringBuilder();

    public String getID() {
        return ID;
    }

    /**
     * Connects with a connection string of the form user:password@host[:port].
     */
    public void connect(String connectionString) throws ConnectionException {
        int at = connectionString == null ? -1 : connectionString.lastIndexOf('@');
        if (at < 0) {
            throw new ConnectionException("Error in connectionstring, expected user:password@host[:port]");
        }
        String account = connectionString.substring(0, at);
        String host = connectionString.substring(at + 1);
        int port = DEFAULT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(host.substring(colon + 1));
            } catch (NumberFormatException e) {
                throw new ConnectionException("Error in connectionstring: invalid port '" + host.substring(colon + 1) + "'");
            }
            host = host.substring(0, colon);
        }
        colon = account.indexOf(':');
        connect(host, port, colon < 0 ? account : account.substring(0, colon), colon < 0 ? "" : account.substring(colon + 1));
    }

    /**
     * Logs in on the SSH server and opens a shell.
     */
    public synchronized void connect(String host, int port, String user, String password) throws ConnectionException {
        // a session left from before (closed or not) is dropped first
        close();
        Reader in;
        try {
            // a device's host key is kept in the user's known hosts file when first seen; a device
            // that later shows another key is refused, before the password is sent
            File knownHosts = new File(System.getProperty("user.home"), ".ssh/known_hosts");
            knownHosts.getParentFile().mkdirs();
            knownHosts.createNewFile();
            JSch jsch = new JSch();
            jsch.setKnownHosts(knownHosts.getPath());
            session = jsch.getSession(user, host, port);
            session.setPassword(password);
            HostKey[] known = jsch.getHostKeyRepository().getHostKey(port == DEFAULT_PORT ? host : "[" + host + "]:" + port, null);
            session.setConfig("StrictHostKeyChecking", known == null || known.length == 0 ? "no" : "yes");
            // older devices offer only ssh-rsa host keys
            session.setConfig("server_host_key", session.getConfig("server_host_key") + ",ssh-rsa");
            session.connect((int) timeOut);
            channel = (ChannelShell) session.openChannel("shell");
            // wide terminal, so that long output lines are not wrapped
            channel.setPtySize(1000, 24, 0, 0);
            in = new InputStreamReader(channel.getInputStream(), StandardCharsets.UTF_8);
            out = channel.getOutputStream();
            channel.connect((int) timeOut);
        } catch (JSchException | IOException e) {
            close();
            throw new ConnectionException("SSH connection to " + host + ":" + port + " failed: " + e.getMessage(), e);
        }
        synchronized (received) {
            received.setLength(0);
        }
        setConnected(true);
        reader = new Thread(() -> readLoop(in), "SSHClientConnector reader " + host);
        reader.setDaemon(true);
        reader.start();
        log("Connected to " + user + "@" + host + ":" + port);
    }

    public synchronized void disconnect() throws ConnectionException {
        if (session != null) {
            log("Disconnecting");
        }
        close();
    }

    /**
     * Types the data (a String or a byte[]) into the shell, as it is.
     */
    public void send(CommunicationData data) throws ConnectionException {
        Object param = data == null ? null : data.getParam();
        byte[] bytes;
        if (param instanceof String) {
            bytes = ((String) param).getBytes(StandardCharsets.UTF_8);
            log("> " + ((String) param).trim());
        } else if (param instanceof byte[]) {
            bytes = (byte[]) param;
        } else {
            throw new ConnectionException("CommunicationData's param should be a String or byte[], not "
                    + (param == null ? "null" : param.getClass().getName()));
        }
        OutputStream o = out;
        if (!isConnected() || o == null) {
            throw new ConnectionException("No connection");
        }
        try {
            o.write(bytes);
            o.flush();
        } catch (IOException e) {
            throw new ConnectionException("Failed to send data: " + e.getMessage(), e);
        }
    }

    /**
     * Waits for output of the shell and returns all output received since the last call, as a
     * String param.
     * 
     * @throws TelnetClientTimeoutException
     *             if no output arrived within the timeout
     */
    public CommunicationData receive() throws ConnectionException {
        String data;
        synchronized (received) {
            long end = System.currentTimeMillis() + timeOut;
            while (received.length() == 0) {
                if (!isConnected()) {
                    throw new ConnectionException("No connection");
                }
                long wait = timeOut <= 0 ? 0 : end - System.currentTimeMillis();
                if (timeOut > 0 && wait <= 0) {
                    throw new TelnetClientTimeoutException();
                }
                try {
                    received.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ConnectionException("Interrupted while waiting for data", e);
                }
            }
            data = received.toString();
            received.setLength(0);
        }
        CommunicationData result = new CommunicationData();
        result.setParam(data);
        return result;
    }

    /**
     * Sets the listener that gets the output from now on (null for none); output received before
     * is dropped.
     */
    public void setSSHClientConnectorListener(SSHClientConnectorListener listener) {
        synchronized (received) {
            received.setLength(0);
            this.listener = listener;
        }
    }

    /**
     * @return the timeout in milliseconds
     */
    public long getTimeOutInMillis() {
        return timeOut;
    }

    public void setTimeOutInMillis(int timeOut) {
        this.timeOut = timeOut;
    }

    /** Reads the shell's output in blocks until the session ends. */
    private void readLoop(Reader in) {
        char[] buf = new char[8192];
        StringBuilder block = new StringBuilder();
        try {
            int n;
            while ((n = in.read(buf)) >= 0) {
                block.append(buf, 0, n);
                if (!in.ready()) {
                    Thread.sleep(QUIET_TIME);
                }
                if (!in.ready()) {
                    deliver(block.toString());
                    block.setLength(0);
                }
            }
        } catch (IOException | InterruptedException e) {
            if (isConnected()) {
                logger.debug("SSH session ended: " + e.getMessage());
            }
        }
        // a reader left over from a closed session does not touch a newer one
        boolean current = reader == Thread.currentThread();
        if (current && block.length() > 0) {
            deliver(block.toString());
        }
        synchronized (received) {
            if (current) {
                setConnected(false);
            }
            received.notifyAll();
        }
    }

    private void deliver(String data) {
        SSHClientConnectorListener l;
        synchronized (received) {
            received.append(data);
            if (received.length() > MAX_BUFFERED) {
                received.delete(0, received.length() - MAX_BUFFERED);
            }
            received.notifyAll();
            l = listener;
        }
        if (l != null) {
            l.receivedData(data);
        }
    }

    private void log(String msg) {
        logger.debug(msg);
        SSHClientConnectorListener l = listener;
        if (l != null) {
            l.logData(msg);
        }
    }

    private void close() {
        setConnected(false);
        if (channel != null) {
            channel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
        if (reader != null && reader != Thread.currentThread()) {
            reader.interrupt();
        }
        channel = null;
        session = null;
        out = null;
        reader = null;
        synchronized (received) {
            received.notifyAll();
        }
    }
}
