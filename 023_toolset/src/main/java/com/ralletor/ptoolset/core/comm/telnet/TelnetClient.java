package com.ralletor.ptoolset.core.comm.telnet;

import com.ralletor.afw.comm.CommunicationData;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.comm.SSHClientConnector;
import com.ralletor.afw.comm.TelnetClientTimeoutException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A shell session on a device, over telnet or over SSH: logging in with an account, switching to
 * another user, running commands and reading their output up to the next prompt.
 */
public class TelnetClient {

    private static final Logger logger = Logger.getInstanceFor(TelnetClient.class);

    /** Prompts recognised when the account in use names none. */
    private static final String[] DEFAULT_PROMPTS = {"#", ">", "$"};

    /**
     * Seconds. For the telnet connector a value of 0 or less waits without limit.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    private final boolean useSSH;
    private Connector connector;
    private int timeout = DEFAULT_TIMEOUT;
    private String[] prompts = DEFAULT_PROMPTS;
    /**
     * Prompts of the users before each switchUser, newest on top. exitSwitchedUser pops one per
     * exit.
     */
    private final Deque<String[]> previousPrompts = new ArrayDeque<String[]>();

    /** A telnet session. */
    public TelnetClient() {
        this(false);
    }

    /**
     * @param useSSH true for an SSH session, false for telnet
     */
    public TelnetClient(boolean useSSH) {
        this.useSSH = useSSH;
    }

    public boolean isUsingSSH() {
        return useSSH;
    }

    /** @return the connector of the session: an {@link SSHClientConnector} for SSH */
    public Connector getConnector() {
        return connector;
    }

    /** @return the seconds a command may take to answer */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int seconds) {
        this.timeout = seconds;
        // The SSH connector is told at once. The telnet connector reads the field on every wait.
        if (connector instanceof SSHClientConnector) {
            ((SSHClientConnector) connector).setTimeOutInMillis(seconds * 1000);
        }
    }

    public boolean isConnected() {
        return connector != null && connector.isConnected();
    }

    // ------------------------------------------------------------------ connecting

    /** Opens a telnet session on the host without logging in. */
    public void connect(String host) throws ConnectionException {
        // SSH logs in while it connects, so it cannot connect without an account.
        if (useSSH) {
            throw new ConnectionException("An SSH session needs an account to log in with");
        }
        TelnetConnector c = new TelnetConnector();
        c.connect(host);
        connector = c;
    }

    /**
     * Opens a session on the host and logs in with the account, then waits for its prompt.
     */
    public void connect(String host, int port, ConnectionAccountDataObject account) throws ConnectionException {
        if (account == null) {
            throw new ConnectionException("No account to log in on " + host);
        }
        // The password is fetched before any connection opens, so a missing password leaves
        // nothing to close.
        String password = passwordOf(account);
        if (useSSH) {
            SSHClientConnector ssh = new SSHClientConnector();
            ssh.setTimeOutInMillis(timeout * 1000);
            ssh.connect(host, port, account.getUser(), password);
            connector = ssh;
        } else {
            TelnetConnector c = new TelnetConnector();
            c.connect(host + ":" + port);
            connector = c;
            // "assword:" matches both "Password:" and "password:". Login markers are searched in
            // all output, not just the last line.
            readUntil(new String[] {"login:"}, false);
            send(account.getUser());
            readUntil(new String[] {"assword:"}, false);
            send(password);
        }
        // The account's prompts are set only after login, so the wait below ends at that user's
        // prompt.
        prompts = promptsOf(account);
        waitForPrompt();
        logger.debug("Logged in on " + host + " as " + account.getUser());
    }

    public void disconnect() throws ConnectionException {
        // The client counts as unconnected, with its stack cleared, even when closing the
        // connector throws.
        Connector c = connector;
        connector = null;
        previousPrompts.clear();
        if (c != null) {
            c.disconnect();
        }
    }

    // ------------------------------------------------------------------ users

    /** Becomes the user of the account, until {@link #exitSwitchedUser()}. */
    public void switchUser(ConnectionAccountDataObject account) throws ConnectionException {
        if (account == null) {
            throw new ConnectionException("No account to switch to");
        }
        String password = passwordOf(account);
        send("su " + account.getUser());
        readUntil(new String[] {"assword:"}, false);
        // The old prompts are saved for exit. The new ones must be in place before the password,
        // whose answer is the new user's prompt.
        previousPrompts.push(prompts);
        prompts = promptsOf(account);
        send(password);
        waitForPrompt();
    }

    /** Goes back to the user before the last {@link #switchUser(ConnectionAccountDataObject)}. */
    public void exitSwitchedUser() throws ConnectionException {
        // With no switched user, no "exit" is sent.
        if (previousPrompts.isEmpty()) {
            return;
        }
        // Restored before "exit" so the wait ends at the previous user's prompt.
        prompts = previousPrompts.pop();
        send("exit");
        waitForPrompt();
    }

    private static String passwordOf(ConnectionAccountDataObject account) throws ConnectionException {
        try {
            return account.getPassword();
        } catch (Exception e) {
            throw new ConnectionException("No password for account '" + account.getUser() + "': " + e.getMessage(), e);
        }
    }

    private static String[] promptsOf(ConnectionAccountDataObject account) {
        String p = account.getPromptSign();
        String alt = account.getAltPromptSign();
        // Without a prompt sign the defaults are used and any alternative sign is ignored.
        if (p == null || p.length() == 0) {
            return DEFAULT_PROMPTS;
        }
        return alt == null || alt.length() == 0 ? new String[] {p} : new String[] {p, alt};
    }

    // ------------------------------------------------------------------ commands

    /** Types the text, followed by a new line, into the session. */
    public void send(String text) throws ConnectionException {
        if (connector == null) {
            throw new ConnectionException("Not connected");
        }
        CommunicationData data = new CommunicationData();
        // A line feed is added only when missing, so "ls\n" is not sent with two.
        data.setParam(text.endsWith("\n") ? text : text + "\n");
        connector.send(data);
    }

    /**
     * @return the output received since the last call, waiting for some when there is none
     * @throws TelnetClientTimeoutException when nothing arrives within the timeout
     */
    public String receive() throws ConnectionException {
        if (connector == null) {
            throw new ConnectionException("Not connected");
        }
        CommunicationData data = connector.receive();
        // A null answer reads as "".
        return data == null || data.getParam() == null ? "" : data.getParam().toString();
    }

    /** @return the output up to the prompt of the current user */
    public String waitForPrompt() throws ConnectionException {
        return readUntil(prompts, true);
    }

    /**
     * Runs the command and waits for the prompt.
     *
     * @return the output of the command (starting with the echo of the command), without the prompt
     */
    public String executeCommand(String command) throws ConnectionException {
        send(command);
        return waitForPrompt();
    }

    public void cd(String directory) throws ConnectionException {
        executeCommand("cd " + directory);
    }

    /** @return the contents of the file on the device */
    public String catFile(String path) throws ConnectionException {
        String output = executeCommand("cat " + path);
        int nl = output.indexOf('\n');
        // The first line is the echo of "cat path". Output with no line break gives "".
        return nl < 0 ? "" : output.substring(nl + 1);
    }

    /**
     * Runs the command that lists the versions of the software on the device, as the account's
     * user when one is given, and reads its XML output.
     */
    public Document getVersions(String remoteDir, String command, ConnectionAccountDataObject account) throws Exception {
        // The exit is in the finally, so a failing command still returns the session to the
        // previous user.
        boolean switched = false;
        if (account != null) {
            switchUser(account);
            switched = true;
        }
        String output;
        try {
            cd(remoteDir);
            output = executeCommand(command);
        } finally {
            if (switched) {
                exitSwitchedUser();
            }
        }
        // The XML declaration is preferred. Otherwise the XML runs from the first '<' to the last
        // '>', which drops the echo and trailing text.
        int start = output.indexOf("<?xml");
        if (start < 0) {
            start = output.indexOf('<');
        }
        int end = output.lastIndexOf('>');
        if (start < 0 || end < start) {
            throw new Exception("No version information in the output of '" + command + "'");
        }
        byte[] xml = output.substring(start, end + 1).getBytes(StandardCharsets.UTF_8);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /**
     * Reads output until it ends with one of the markers (on its last line, for a prompt) or
     * contains one (otherwise).
     *
     * @return the output before the line holding the marker when it is a prompt, else all output
     */
    private String readUntil(String[] markers, boolean prompt) throws ConnectionException {
        StringBuilder out = new StringBuilder();
        // One deadline for the whole read, computed in long to keep the milliseconds exact.
        long end = System.currentTimeMillis() + timeout * 1000L;
        while (true) {
            String s = out.toString();
            // The last line is trimmed, so "user$ " still ends with "$".
            String last = s.substring(s.lastIndexOf('\n') + 1).trim();
            for (String m : markers) {
                if (prompt ? last.endsWith(m) : s.contains(m)) {
                    if (!prompt) {
                        return s;
                    }
                    int nl = s.lastIndexOf('\n');
                    // Only the lines before the prompt line are kept, with carriage returns
                    // removed. E.g. "ls\r\nfile\r\nuser$ " gives "ls\nfile"; a prompt alone gives
                    // "".
                    return nl < 0 ? "" : s.substring(0, nl).replace("\r", "");
                }
            }
            // Checked before each receive, so output already buffered is matched even after the
            // deadline.
            if (timeout > 0 && System.currentTimeMillis() > end) {
                throw new TelnetClientTimeoutException();
            }
            out.append(receive());
        }
    }

    /**
     * A telnet connection (connection string host[:port], port 23 by default) whose output is
     * collected by a reader thread.
     */
    private class TelnetConnector extends Connector {

        private final org.apache.commons.net.telnet.TelnetClient telnet = new org.apache.commons.net.telnet.TelnetClient();
        private final StringBuilder received = new StringBuilder();
        private OutputStream out;

        @Override
        public String getID() {
            return "TelnetConnector";
        }

        @Override
        public void connect(String connectionString) throws ConnectionException {
            String host = connectionString;
            int port = 23;
            // Only a colon after the first character splits off a port; otherwise port 23 is used.
            int colon = host.lastIndexOf(':');
            if (colon > 0) {
                try {
                    port = Integer.parseInt(host.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    throw new ConnectionException("Invalid port in '" + connectionString + "'");
                }
                host = host.substring(0, colon);
            }
            try {
                telnet.setConnectTimeout(timeout * 1000);
                telnet.connect(host, port);
                out = telnet.getOutputStream();
            } catch (IOException e) {
                throw new ConnectionException("Telnet connection to " + host + ":" + port + " failed: " + e.getMessage(), e);
            }
            setConnected(true);
            final InputStream in = telnet.getInputStream();
            // A daemon thread, so an open session does not keep the JVM running.
            Thread reader = new Thread(() -> readLoop(in), "TelnetConnector reader " + host);
            reader.setDaemon(true);
            reader.start();
        }

        private void readLoop(InputStream in) {
            byte[] buf = new byte[4096];
            try {
                int n;
                while ((n = in.read(buf)) >= 0) {
                    synchronized (received) {
                        // ISO-8859-1 maps each byte to one char, so a read ending mid-sequence
                        // loses nothing.
                        received.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                        received.notifyAll();
                    }
                }
            } catch (IOException e) {
                logger.debug("Telnet session ended: " + e.getMessage());
            }
            // Done under the lock so a waiting receive wakes at once and fails with "No
            // connection" instead of running out its timeout.
            synchronized (received) {
                setConnected(false);
                received.notifyAll();
            }
        }

        @Override
        public void disconnect() throws ConnectionException {
            // Cleared first, so sends fail at once even if closing throws.
            setConnected(false);
            try {
                telnet.disconnect();
            } catch (IOException e) {
                throw new ConnectionException("Failed to close telnet connection: " + e.getMessage(), e);
            }
        }

        @Override
        public void send(CommunicationData data) throws ConnectionException {
            if (!isConnected() || out == null) {
                throw new ConnectionException("No connection");
            }
            try {
                out.write(String.valueOf(data.getParam()).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                throw new ConnectionException("Failed to send data: " + e.getMessage(), e);
            }
        }

        @Override
        public CommunicationData receive() throws ConnectionException {
            String data;
            synchronized (received) {
                long end = System.currentTimeMillis() + timeout * 1000L;
                // The loop re-checks after every wake-up. A wait of 0 waits until notified.
                while (received.length() == 0) {
                    if (!isConnected()) {
                        throw new ConnectionException("No connection");
                    }
                    long wait = end - System.currentTimeMillis();
                    if (timeout > 0 && wait <= 0) {
                        throw new TelnetClientTimeoutException();
                    }
                    try {
                        received.wait(timeout > 0 ? wait : 0);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored for the caller.
                        Thread.currentThread().interrupt();
                        throw new ConnectionException("Interrupted while waiting for data", e);
                    }
                }
                // Everything buffered is handed out at once and the buffer emptied, so each chunk
                // is returned only once.
                data = received.toString();
                received.setLength(0);
            }
            CommunicationData result = new CommunicationData();
            result.setParam(data);
            return result;
        }
    }
}
