package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.warping.hierarchic.WarpMatrixValidation;
import com.ralletor.warping.hierarchic.dao.WarpMatrix;

/**
 * What the geometry board of an RLMW projector can show: a grid of at most 33 x 33 points with
 * (n - 1) divisible by 4 on both axes, whose points keep their order along each row and column,
 * and whose cells, seen from the projected image back to the source (the board works with the
 * inverse grid), are scaled by 0.68 to 1.32 and span at most 2048 source pixels.
 */
public class RLMWWarpMatrixValidation implements WarpMatrixValidation {

    private static final int MAX_GRID = 33;
    private static final double MAX_SCALE_FACTOR = 1.32;
    private static final double MIN_SCALE_FACTOR = 0.68;
    private static final double MAX_PATCH_SIZE = 2048;

    /** @return the largest deviation of the scale factor from 1, in percent (32) */
    @Override
    public double getMaxDistortionLimit() {
        // Both limits lie 0.32 from 1, so either term gives 32.
        return Math.max(Math.abs(1. - MAX_SCALE_FACTOR), Math.abs(1. - MIN_SCALE_FACTOR)) * 100;
    }

    /** The matrix holds the target position of each grid point: row v, column u. */
    @Override
    public boolean isValidWarpMatrix(WarpMatrix warpMatrix, int Gu, int Gv, int W, int H) {
        // Only 5, 9, ... 33 points pass. A size of 1 would pass the modulo test, but it is
        // rejected because the loops read point 1 of each row and column.
        if (Gu < 2 || Gv < 2 || Gu > MAX_GRID || Gv > MAX_GRID || (Gu - 1) % 4 != 0 || (Gv - 1) % 4 != 0) {
            return false;
        }
        // This is the source size of one cell; a width of 1920 over 33 points gives 60 pixels.
        double cellW = (double) W / (Gu - 1);
        double cellH = (double) H / (Gv - 1);
        for (int v = 0; v < Gv; v++) {
            // The first step of a row sets the direction that every later step must keep. A zero
            // first step (two coinciding points) rejects the grid, which also keeps isValidCell
            // from dividing by zero.
            double sign = Math.signum(warpMatrix.getX(v, 1) - warpMatrix.getX(v, 0));
            for (int u = 1; u < Gu; u++) {
                double d = warpMatrix.getX(v, u) - warpMatrix.getX(v, u - 1);
                if (sign == 0 || Math.signum(d) != sign || !isValidCell(Math.abs(d), cellW)) {
                    return false;
                }
            }
        }
        for (int u = 0; u < Gu; u++) {
            // Same rule along each column, for y.
            double sign = Math.signum(warpMatrix.getY(1, u) - warpMatrix.getY(0, u));
            for (int v = 1; v < Gv; v++) {
                double d = warpMatrix.getY(v, u) - warpMatrix.getY(v - 1, u);
                if (sign == 0 || Math.signum(d) != sign || !isValidCell(Math.abs(d), cellH)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param target the size of the cell in the projected image
     * @param source the size of the cell in the source image
     */
    private static boolean isValidCell(double target, double source) {
        // This is the scale from the projected cell back to the source. A 60-pixel cell shown 50
        // wide gives 1.2, within range, and a patch of 60 * 1.2 = 72, well under 2048.
        double inverseScale = source / target;
        return inverseScale >= MIN_SCALE_FACTOR && inverseScale <= MAX_SCALE_FACTOR && source * inverseScale <= MAX_PATCH_SIZE;
    }
}
