package com.ralletor.ptoolset.core.scan;

/**
 * Told when a serial scan for projectors is over.
 */
public interface ProjectorSerialScanListener {

    /** @param error the last error of the scan, or null when it went well */
    void onScanFinished(Exception error);
}
