package com.ralletor.afw.comm.ftp;

/**
 * Told about the progress of a file transfer of an {@link FTPClientConnector}.
 */
public interface FileTransferListener {

    /**
     * fileLength is the size in bytes; the upload test sees 300000 for a 300,000-byte file.
     */
    void fileTransferStarted(String remoteFilename, long fileLength);

    void fileTransferProgress(String remoteFilename, long currentFilePos, long fileLength);

    /**
     * @param e
     *            the error that ended the transfer, or null if it succeeded
     */
    void fileTransferDone(String remoteFilename, Exception e);
}
