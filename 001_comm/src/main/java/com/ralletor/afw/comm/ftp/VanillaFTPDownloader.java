package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A plain FTP session with a device (port 21, passive, binary): the connection is made when the
 * object is created. Files are read and written in the remote working directory or a given one,
 * and to and from a local directory. Without an account, it logs in anonymously.
 */
public class VanillaFTPDownloader {

    /**
     * Every trace() line goes to this logger and also to the listener, when one is set.
     */
    private static Logger logger = Logger.getInstanceFor(VanillaFTPDownloader.class);

    private static final String ANONYMOUS_USER = "anonymous";

    private static final String ANONYMOUS_PASSWORD = "anonymous@";

    /** Milliseconds that making the connection may take. */
    private static final int CONNECT_TIMEOUT = 10000;

    /** Milliseconds that a read on the data connection may block. */
    private static final int DATA_TIMEOUT = 60000;

    /**
     * Several methods change this client's working directory, so later relative names depend on
     * the order of earlier calls.
     */
    private final FTPClient ftp = new FTPClient();

    /** Local directory that downloads go to and uploadFiles() uploads from. */
    private final File localDirectory;

    private VanillaFTPDownloaderListener listener;

    public VanillaFTPDownloader(String host) throws VanillaFTPDownloaderException {
        this(host, null, ANONYMOUS_USER, ANONYMOUS_PASSWORD);
    }

    public VanillaFTPDownloader(String host, String user, String password) throws VanillaFTPDownloaderException {
        this(host, null, user, password);
    }

    public VanillaFTPDownloader(String host, File localDirectory) throws VanillaFTPDownloaderException {
        this(host, localDirectory, ANONYMOUS_USER, ANONYMOUS_PASSWORD);
    }

    /**
     * Connects to the FTP server of the host and logs in.
     * 
     * @param localDirectory
     *            the local directory for downloads and uploadFiles()
     */
    public VanillaFTPDownloader(String host, File localDirectory, String user, String password)
            throws VanillaFTPDownloaderException {
        this.localDirectory = localDirectory;
        // Both timeouts are set before connect(): the connect timeout only applies to the socket
        // that connect() opens.
        ftp.setConnectTimeout(CONNECT_TIMEOUT);
        ftp.setDataTimeout(DATA_TIMEOUT);
        try {
            ftp.connect(host);
            // connect() returns normally even when the server's greeting refuses the session, so
            // the reply code has to be checked.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException("server refused the connection: " + reply());
            }
            if (!ftp.login(user, password)) {
                throw new IOException("login of '" + user + "' refused: " + reply());
            }
            // Passive mode and binary type come after login; binary keeps the bytes unchanged,
            // where the default ASCII type may rewrite line endings.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            // Closes the socket a successful connect() may have left open; an error while closing
            // is dropped so the first cause is the one reported.
            try {
                ftp.disconnect();
            } catch (IOException e2) {
                // already failed
            }
            throw new VanillaFTPDownloaderException("FTP connection to '" + host + "' failed: " + e.getMessage(), e);
        }
        logger.debug("FTP connected to " + host + " as " + user);
    }

    public void setListener(VanillaFTPDownloaderListener listener) {
        this.listener = listener;
    }

    public void disconnect() throws VanillaFTPDownloaderException {
        // Does nothing when never connected or already closed. Logout ends the session before the
        // socket is closed.
        if (ftp.isConnected()) {
            try {
                ftp.logout();
                ftp.disconnect();
            } catch (IOException e) {
                throw new VanillaFTPDownloaderException("Failed to close FTP connection: " + e.getMessage(), e);
            }
        }
    }

    public void changeWorkingDirectory(String dir) throws VanillaFTPDownloaderException {
        try {
            // A negative reply gives false rather than an exception; it is turned into one that
            // carries the server's reply text.
            if (!ftp.changeWorkingDirectory(dir)) {
                throw new IOException(reply());
            }
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Cannot change to directory '" + dir + "': " + e.getMessage(), e);
        }
    }

    /**
     * Reads a remote text file; the directory becomes the working directory.
     * 
     * @return the file's content, or null if the directory or file does not exist
     */
    public String getFileContent(String dir, String name) throws VanillaFTPDownloaderException {
        try {
            // Unlike changeWorkingDirectory(), a missing directory gives null here; the working
            // directory is then left as it was.
            if (!ftp.changeWorkingDirectory(dir)) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Any refused retrieval, not only a missing file, gives null.
            if (!ftp.retrieveFile(name, out)) {
                return null;
            }
            // Decoded as UTF-8, the charset uploadData() writes with.
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Cannot read '" + dir + "/" + name + "': " + e.getMessage(), e);
        }
    }

    /**
     * Writes the text as a file of the working directory.
     */
    public void uploadData(String data, String name) throws VanillaFTPDownloaderException {
        store(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), name);
    }

    /**
     * Writes the text as a file of the directory, which is made if missing and becomes the
     * working directory.
     */
    public void uploadData(String data, String dir, String name) throws VanillaFTPDownloaderException {
        // The directory must exist before the change into it, and the store then uses the bare
        // name in that directory.
        makeDirectories(dir);
        changeWorkingDirectory(dir);
        uploadData(data, name);
    }

    /** Uploads the file into the working directory under its own name. */
    public void uploadFile(File file) throws VanillaFTPDownloaderException {
        uploadFile(file, file.getName());
    }

    /** Uploads the file into the working directory under the given name. */
    public void uploadFile(File file, String remoteName) throws VanillaFTPDownloaderException {
        // Only opening or closing the local file can throw IOException here; store() failures keep
        // their own message. The stream is closed either way.
        try (InputStream in = new FileInputStream(file)) {
            store(in, remoteName);
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Cannot read '" + file + "': " + e.getMessage(), e);
        }
    }

    /** Renames a file of the working directory. */
    public void renameFile(String from, String to) throws VanillaFTPDownloaderException {
        try {
            if (!ftp.rename(from, to)) {
                throw new IOException(reply());
            }
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Cannot rename '" + from + "' to '" + to + "': " + e.getMessage(), e);
        }
    }

    public void deleteFile(String dir, String name) throws VanillaFTPDownloaderException {
        // Joined with exactly one slash; a relative dir is resolved against the working directory.
        String path = path(dir, name);
        trace("Deleting " + path);
        try {
            if (!ftp.deleteFile(path)) {
                throw new IOException(reply());
            }
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Cannot delete '" + path + "': " + e.getMessage(), e);
        }
    }

    /**
     * Downloads a remote file (or directory with all below it) into the local directory under
     * its own name.
     */
    public void downloadFile(String dir, String name, boolean directory) throws VanillaFTPDownloaderException {
        downloadFile(dir, name, directory, name);
    }

    /**
     * Downloads a remote file (or directory with all below it) into the local directory.
     * 
     * @param directory
     *            true if the remote entry is a directory
     * @param localName
     *            the name (or path relative to the local directory) to store it under
     */
    public void downloadFile(String dir, String name, boolean directory, String localName)
            throws VanillaFTPDownloaderException {
        // The constructors without a local directory leave it null.
        if (localDirectory == null) {
            throw new VanillaFTPDownloaderException("No local directory to download to.");
        }
        download(path(dir, name), new File(localDirectory, localName), directory);
    }

    /**
     * Downloads the remote directories with all below them; each is stored under its full remote
     * path below the local directory, where uploadFiles() finds it again. The listener is told
     * when all are done.
     */
    public void downloadFiles(List<String> directories) throws VanillaFTPDownloaderException {
        for (String dir : directories) {
            // Example: "/data/logs/" gives d "/data/logs", parent "/data", name "logs", stored as
            // data/logs below the local directory. "/logs" and "logs" both get parent "/".
            String d = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
            int slash = d.lastIndexOf('/');
            downloadFile(slash > 0 ? d.substring(0, slash) : "/", d.substring(slash + 1), true, d);
        }
        trace("Download complete.");
        // Reached only when every directory downloaded; any failure throws before the listener is
        // told.
        if (listener != null) {
            listener.downloadComplete();
        }
    }

    /**
     * Uploads every file below the local directory to the same path on the device (the layout
     * that downloadFiles() makes). The listener is told when all are done.
     */
    public void uploadFiles() throws VanillaFTPDownloaderException {
        // isDirectory() is also false for a path that does not exist.
        if (localDirectory == null || !localDirectory.isDirectory()) {
            throw new VanillaFTPDownloaderException("No local directory to upload from: " + localDirectory);
        }
        // The empty root makes the remote paths absolute: "/name", "/name/sub".
        uploadTree(localDirectory, "");
        trace("Upload complete.");
        if (listener != null) {
            listener.uploadComplete();
        }
    }

    private void uploadTree(File local, String remoteDir) throws VanillaFTPDownloaderException {
        // listFiles() gives null on an I/O error, which is treated as a failure rather than as an
        // empty directory.
        File[] files = local.listFiles();
        if (files == null) {
            throw new VanillaFTPDownloaderException("Cannot read local directory '" + local + "'.");
        }
        for (File f : files) {
            String remote = remoteDir + "/" + f.getName();
            if (f.isDirectory()) {
                uploadTree(f, remote);
            } else {
                trace("Uploading " + remote);
                // Remote directories are made only where a file needs them, so empty local
                // directories are not created on the device. For "" the root "/" has no parts and
                // nothing is made.
                makeDirectories(remoteDir.isEmpty() ? "/" : remoteDir);
                // The remote path is absolute, so the working directory does not matter for this
                // store.
                uploadFile(f, remote);
            }
        }
    }

    private void download(String remote, File local, boolean directory) throws VanillaFTPDownloaderException {
        try {
            if (directory) {
                trace("Downloading directory " + remote);
                // mkdirs() also returns false for a directory that already exists, hence the
                // isDirectory() check first.
                if (!local.isDirectory() && !local.mkdirs()) {
                    throw new IOException("cannot make local directory '" + local + "'");
                }
                FTPFile[] entries = ftp.listFiles(remote);
                if (entries == null) {
                    throw new IOException(reply());
                }
                for (FTPFile e : entries) {
                    // Entries can be null, and "." and ".." are listed by some servers; recursing
                    // into those would not end.
                    if (e != null && !".".equals(e.getName()) && !"..".equals(e.getName())) {
                        download(path(remote, e.getName()), new File(local, e.getName()), e.isDirectory());
                    }
                }
            } else {
                trace("Downloading " + remote);
                // getAbsoluteFile() so that a bare relative name still yields a parent directory
                // to create.
                File parent = local.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                boolean ok;
                // The stream is closed before the result is checked, so the delete below acts on a
                // closed file.
                try (OutputStream out = new FileOutputStream(local)) {
                    ok = ftp.retrieveFile(remote, out);
                }
                if (!ok) {
                    // Removes the empty or partial file a refused retrieval leaves behind.
                    local.delete();
                    throw new IOException(reply());
                }
            }
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Download of '" + remote + "' failed: " + e.getMessage(), e);
        }
    }

    private void store(InputStream in, String remoteName) throws VanillaFTPDownloaderException {
        trace("Uploading " + remoteName);
        try {
            // storeFile() reads the stream to its end; closing it is left to the caller.
            if (!ftp.storeFile(remoteName, in)) {
                throw new IOException(reply());
            }
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Upload of '" + remoteName + "' failed: " + e.getMessage(), e);
        }
    }

    /** Makes the remote directory and those above it where missing. */
    private void makeDirectories(String dir) throws VanillaFTPDownloaderException {
        // Absolute dirs build "/a", "/a/b"; relative ones build "./a", "./a/b", resolved against
        // the working directory.
        String path = dir.startsWith("/") ? "" : ".";
        try {
            // Each level is probed by changing into it and then back to this directory, so the
            // caller's working directory is unchanged afterwards.
            String home = ftp.printWorkingDirectory();
            for (String part : dir.split("/")) {
                if (!part.isEmpty()) {
                    path += "/" + part;
                    if (ftp.changeWorkingDirectory(path)) {
                        if (home == null || !ftp.changeWorkingDirectory(home)) {
                            throw new IOException(reply());
                        }
                    } else if (!ftp.makeDirectory(path)) {
                        throw new IOException(reply());
                    }
                }
            }
        } catch (IOException e) {
            throw new VanillaFTPDownloaderException("Cannot make directory '" + path + "': " + e.getMessage(), e);
        }
    }

    private static String path(String dir, String name) {
        // Example: ("/", "x") gives "/x" and ("/a", "x") gives "/a/x".
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    private String reply() {
        String r = ftp.getReplyString();
        // The reply string ends with the line break of the protocol, which is trimmed off.
        return r == null ? "no reply" : r.trim();
    }

    private void trace(String msg) {
        logger.debug(msg);
        if (listener != null) {
            listener.debugTracer(msg);
        }
    }
}
