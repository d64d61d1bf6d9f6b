package com.ralletor.warping.ui;

import java.io.File;

/**
 * Receives the requests of a running warp UI; the calls come from a worker thread, except
 * {@link #hasStoppedRunning()}, which comes from the event thread.
 */
public interface UIRunnerListener {

    /** Sends the given warp file to the device and makes it the active one, so the warp shows at once. */
    void doFastPreview(File fileToPreview);

    /** The warp UI has been closed. */
    void hasStoppedRunning();

    /** Resets the warp board of the device. */
    void resetWarpBoard();

    /** Sets the size and position of the image on the device, in pixels. */
    void doResizeAndPosition(int top, int left, int width, int height);
}
