package com.ralletor.warping.hierarchic.ui;

import com.ralletor.warping.ui.UIRunnerListener;

/**
 * A listener of the hierarchic warp UI that also shows the warp grid on the device itself while
 * the user edits it. The calls come from a worker thread.
 */
public interface UIExtendedRunnerListener extends UIRunnerListener {

    /** @return true when warp files can be sent to the device on other systems than Windows too */
    boolean isUploadSupportedForNonWinOs();

    /** Shows the background for the warp grid on the device. */
    void showOsdWarpBackground();

    /** Hides the background for the warp grid on the device. */
    void hideOsdWarpBackground();

    /** Shows the lines of the warp grid on the device. */
    void showWarpGrid();

    /**
     * Counterpart of showWarpGrid: hides the lines of the warp grid on the device.
     */
    void hideWarpGrid();

    /** Shows the points of a grid of Gx columns and Gy rows on the device. */
    void showWarpGridPoints(int Gx, int Gy);

    /**
     * Counterpart of showWarpGridPoints: removes the grid points from the device.
     */
    void hideWarpGridPoints();

    /** Marks the point (column x, row y) as the selected one on the device. */
    void showWarpGridSelectionPoint(int x, int y);

    /** Marks the point (column x, row y) as selected for a move along one axis on the device. */
    void showWarpGridAxisSelectionPoint(int x, int y);

    /** Removes the selection mark on the device. */
    void clearWarpGridSelection();
}
