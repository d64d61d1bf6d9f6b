package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP client for uploading and downloading files to and from a device (passive mode). With
 * keep-alive on, a background thread sends a NOOP while the connection is idle, so that the
 * server does not close it; it can be paused while the device is busy.
 */
public class FTPClientConnector {

    private static Logger logger = Logger.getInstanceFor(FTPClientConnector.class);

    /** Milliseconds between two keep-alive NOOPs. */
    private static final long KEEP_ALIVE_INTERVAL = 30000;

    /** Milliseconds that making the connection may take. */
    private static final int CONNECT_TIMEOUT = 10000;

    private final FTPClient ftp = new FTPClient();

    private final boolean keepAlive;

    private volatile boolean keepAlivePaused;

    private Thread keepAliveThread;

    /** Whether a transfer waits for the server's reply that it is complete. */
    private boolean waitForCompleteCommand = true;

    /**
     * @param keepAlive
     *            true to keep the connection open with NOOPs while it is idle
     */
    public FTPClientConnector(boolean keepAlive) {
        this.keepAlive = keepAlive;
        // Set once here, so it applies to every connect().
        ftp.setConnectTimeout(CONNECT_TIMEOUT);
    }

    /**
     * Sets how long a read on the data connection may block, in milliseconds.
     */
    public void setDataTimeout(int millis) {
        ftp.setDataTimeout(millis);
    }

    /**
     * Connects and logs in.
     */
    public synchronized void connect(String host, int port, String user, String password) throws ConnectionException {
        try {
            ftp.connect(host, port);
            // The socket can open while the server answers with a refusal, so the reply code is
            // checked.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException("server refused the connection: " + ftp.getReplyString().trim());
            }
            // A refused login returns false; turning it into an IOException lets the catch below
            // close the socket.
            if (!ftp.login(user, password)) {
                throw new IOException("login of '" + user + "' refused: " + ftp.getReplyString().trim());
            }
            // The client goes back to active mode on each connect, so passive mode is set after
            // connecting.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            // The socket is closed on any failure, so a later connect() starts afresh.
            close();
            throw new ConnectionException("FTP connection to " + host + ":" + port + " failed: " + e.getMessage(), e);
        }
        logger.debug("FTP connected to " + host + ":" + port + " as " + user);
        // Only one keep-alive thread is started; a reconnect while it runs keeps that thread.
        if (keepAlive && keepAliveThread == null) {
            keepAliveThread = new Thread(this::keepAliveLoop, "FTPClientConnector keep-alive " + host);
            keepAliveThread.setDaemon(true);
            keepAliveThread.start();
        }
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    /**
     * Logs out and closes the connection; does nothing when not connected.
     */
    public synchronized void disconnect() throws ConnectionException {
        // An interrupt ends the loop while it sleeps; otherwise, once the field is null, the loop
        // finds it is no longer current and returns.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }
        if (ftp.isConnected()) {
            try {
                ftp.logout();
                ftp.disconnect();
            } catch (IOException e) {
                // The socket is closed even when logout fails.
                close();
                throw new ConnectionException("Failed to close FTP connection: " + e.getMessage(), e);
            }
        }
    }

    /** Stops the keep-alive NOOPs until resumeKeepAliveThread() is called. */
    public void pauseKeepAliveThread() {
        // Volatile flag read by the loop; a NOOP already being sent is not stopped.
        keepAlivePaused = true;
    }

    public void resumeKeepAliveThread() {
        keepAlivePaused = false;
    }

    /**
     * Sets whether a transfer waits for the server's reply that it is complete (default true).
     * Without waiting, the server's reply is left unread, so only a disconnect should follow.
     */
    public void setWaitForCompleteCommand(boolean waitForCompleteCommand) {
        this.waitForCompleteCommand = waitForCompleteCommand;
    }

    /**
     * Changes the working directory.
     * 
     * @return true if the directory was changed
     */
    public synchronized boolean cwd(String dir) throws ConnectionException {
        try {
            return ftp.changeWorkingDirectory(dir);
        } catch (IOException e) {
            throw new ConnectionException("Failed to change directory to '" + dir + "': " + e.getMessage(), e);
        }
    }

    /**
     * @return true if a file of this name is in the working directory
     */
    public synchronized boolean checkFileExists(String name) throws ConnectionException {
        try {
            // listNames() gives null when the listing fails, which counts as not found; some
            // servers return names with a path, hence the "/" + name match.
            String[] names = ftp.listNames();
            if (names != null) {
                for (String n : names) {
                    if (n.equals(name) || n.endsWith("/" + name)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new ConnectionException("Failed to list directory: " + e.getMessage(), e);
        }
    }

    /**
     * Downloads a file of the working directory in binary mode.
     */
    public synchronized void downloadBinaryFile(String remoteName, File localFile) throws ConnectionException {
        try {
            // Set on every download because uploadFile may have switched to ASCII.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            InputStream in = ftp.retrieveFileStream(remoteName);
            // null means the server refused the transfer; its reply text becomes the message.
            if (in == null) {
                throw new IOException(ftp.getReplyString().trim());
            }
            // The data stream must be closed before completeTransfer() reads the server's final
            // reply.
            try (in; OutputStream out = new FileOutputStream(localFile)) {
                in.transferTo(out);
            }
            completeTransfer();
        } catch (IOException e) {
            throw new ConnectionException("Download of '" + remoteName + "' failed: " + e.getMessage(), e);
        }
    }

    /**
     * Uploads a file.
     * 
     * @param remote
     *            the remote path; one ending with '/' is a directory, which gets the file's name
     * @param binary
     *            true for binary mode, false for ASCII
     */
    public void uploadFile(File file, String remote, boolean binary) throws ConnectionException {
        uploadFile(file, remote, binary, null);
    }

    /**
     * Uploads a file, telling the listener (may be null) about its progress.
     */
    public synchronized void uploadFile(File file, String remote, boolean binary, FileTransferListener listener)
            throws ConnectionException {
        // remote "/upload/" with file "fw.bin" gives "/upload/fw.bin".
        String target = remote.endsWith("/") ? remote + file.getName() : remote;
        // For an empty file the loop never runs, so the percent division never sees a zero length.
        long length = file.length();
        if (listener != null) {
            listener.fileTransferStarted(target, length);
        }
        // The error is held back so the listener hears fileTransferDone, with the error, before it
        // is thrown.
        ConnectionException error = null;
        try (InputStream in = new FileInputStream(file)) {
            ftp.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
            OutputStream out = ftp.storeFileStream(target);
            if (out == null) {
                throw new IOException(ftp.getReplyString().trim());
            }
            try (out) {
                byte[] buf = new byte[8192];
                long pos = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    long before = pos;
                    pos += n;
                    // progress is told once per percent
                    if (listener != null && (before * 100 / length) != (pos * 100 / length)) {
                        listener.fileTransferProgress(target, pos, length);
                    }
                }
            }
            completeTransfer();
        } catch (IOException e) {
            error = new ConnectionException("Upload of '" + file + "' to '" + target + "' failed: " + e.getMessage(), e);
        }
        if (listener != null) {
            listener.fileTransferDone(target, error);
        }
        if (error != null) {
            throw error;
        }
    }

    private void completeTransfer() throws IOException {
        // completePendingCommand() reads the server's final reply; false means the transfer
        // failed.
        if (waitForCompleteCommand && !ftp.completePendingCommand()) {
            throw new IOException(ftp.getReplyString().trim());
        }
    }

    private void keepAliveLoop() {
        while (true) {
            try {
                // Sleeps first, so the first NOOP goes out 30 s after connecting.
                Thread.sleep(KEEP_ALIVE_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            if (!keepAlivePaused) {
                // Takes the object's lock, so a NOOP never overlaps a transfer or a connect and
                // waits for one that is running.
                synchronized (this) {
                    // A thread dropped by disconnect() that missed the interrupt ends here.
                    if (Thread.currentThread() != keepAliveThread) {
                        return;
                    }
                    try {
                        if (ftp.isConnected()) {
                            ftp.sendNoOp();
                        }
                    } catch (IOException e) {
                        logger.debug("FTP keep-alive failed: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Closes without logging out, for failure paths; an error while closing is only logged.
     */
    private void close() {
        try {
            if (ftp.isConnected()) {
                ftp.disconnect();
            }
        } catch (IOException e) {
            logger.debug("Closing FTP connection failed: " + e.getMessage());
        }
    }
}
