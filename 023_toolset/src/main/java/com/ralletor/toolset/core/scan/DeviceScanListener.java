package com.ralletor.toolset.core.scan;

/**
 * Told about the progress of a {@link DeviceScanner}; called on the event thread.
 */
public interface DeviceScanListener {

    /** @param totalEffort the number of steps the scan takes */
    void onScanEstimatedEffort(int totalEffort);

    /** @param done the number of steps done */
    void onScanEstimatedDone(int done);

    /** A device was found (the scan goes on). */
    void onScanIntermediate(DeviceScanner scanner, Exception error);

    /** The scan is over; <code>error</code> is null if it went well. */
    void onScanFinished(DeviceScanner scanner, Exception error);
}
