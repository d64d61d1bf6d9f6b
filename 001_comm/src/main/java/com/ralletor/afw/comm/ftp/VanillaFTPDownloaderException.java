package com.ralletor.afw.comm.ftp;

/**
 * Raised when a {@link VanillaFTPDownloader} cannot connect or a transfer fails.
 */
public class VanillaFTPDownloaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public VanillaFTPDownloaderException(String message) {
        super(message);
    }

    /**
     * The cause keeps the IOException from the FTP client or from the local file.
     */
    public VanillaFTPDownloaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
