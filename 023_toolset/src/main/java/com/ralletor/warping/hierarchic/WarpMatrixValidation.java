package com.ralletor.warping.hierarchic;

import com.ralletor.warping.hierarchic.dao.WarpMatrix;

/**
 * Checks whether a device can show a warp grid.
 */
public interface WarpMatrixValidation {

    /** @return the largest distortion the device accepts, in percent */
    double getMaxDistortionLimit();

    /**
     * @param warpMatrix the target positions of the grid points
     * @param Gu number of grid columns
     * @param Gv number of grid rows
     * @param W width of the image in pixels
     * @param H height of the image in pixels
     * @return true when the device can show the warp
     */
    boolean isValidWarpMatrix(WarpMatrix warpMatrix, int Gu, int Gv, int W, int H);
}
