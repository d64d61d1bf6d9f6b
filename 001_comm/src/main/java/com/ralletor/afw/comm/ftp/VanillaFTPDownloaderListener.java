package com.ralletor.afw.comm.ftp;

/**
 * Told about the progress of the bulk transfers of a {@link VanillaFTPDownloader}; called on the
 * thread that runs the transfer.
 */
public interface VanillaFTPDownloaderListener {

    /** A line describing the step being done. */
    void debugTracer(String debug);

    /** All directories of downloadFiles() have been downloaded. */
    void downloadComplete();

    /** All files of uploadFiles() have been uploaded. */
    void uploadComplete();
}
