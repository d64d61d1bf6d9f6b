package com.ralletor.warping.hierarchic.dao;

/**
 * The warp of an image of a given resolution: a {@link WarpHierarchicMatrix} of displacements,
 * and the 33 x 33 grid of target positions derived from it (see
 * {@link #ConvertHierarchicToDispalcements()}), which the device checks and uses.
 */
public class WarpSurface {

    /** Number of points per side of the grid of target positions. */
    public static final int GRID_SIZE = 33;

    private final int width;
    private final int height;
    private boolean inverted;
    /**
     * Every level starts at zero displacement, which is the unwarped image.
     */
    private WarpHierarchicMatrix hierarchicMatrix = new WarpHierarchicMatrix();
    /**
     * Derived from hierarchicMatrix. It is null until ConvertHierarchicToDispalcements runs, and
     * null again after every setHierarchicMatrix. Edits made through getHierarchicMatrix leave it
     * as it is until it is computed again.
     */
    private WarpMatrix warpMatrix;

    /** Creates a surface without warp for an image of the given resolution. */
    public WarpSurface(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getResolutionWidth() {
        return width;
    }

    public int getResolutionHeight() {
        return height;
    }

    /** @return true when the grid maps the projected image onto the source (the device's own form) */
    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public WarpHierarchicMatrix getHierarchicMatrix() {
        return hierarchicMatrix;
    }

    public void setHierarchicMatrix(WarpHierarchicMatrix matrix) {
        this.hierarchicMatrix = matrix;
        // Drops the derived grid so that a grid computed from the old levels is never returned.
        this.warpMatrix = null;
    }

    /** Computes the target position of a place of the image (u, v from 0 to 1). */
    public void positionAt(double u, double v, PassDoubleByRef x, PassDoubleByRef y) {
        // Displacement plus the unwarped pixel place: u = 0.5 on an image 1920 pixels wide with no
        // displacement gives x = 960.
        hierarchicMatrix.displacementAt(u, v, x, y);
        x.theValue += u * width;
        y.theValue += v * height;
    }

    /** @return the target positions of an even grid of the given size over the image */
    public WarpMatrix sample(int rows, int cols) {
        WarpMatrix m = new WarpMatrix(rows, cols);
        PassDoubleByRef x = new PassDoubleByRef(0);
        PassDoubleByRef y = new PassDoubleByRef(0);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Columns run along u and rows along v, end points included: with cols = 33,
                // column 16 is u = 0.5. rows and cols must be at least 2; with 1 the place is 0.0
                // / 0.0, which is NaN.
                positionAt(c / (double) (cols - 1), r / (double) (rows - 1), x, y);
                m.setX(r, c, x.theValue);
                m.setY(r, c, y.theValue);
            }
        }
        return m;
    }

    /**
     * Takes over a grid of target positions (as read from a file): its displacements become the
     * finest level, the coarser levels are cleared.
     *
     * @param grid target positions of an even grid over an image of gridWidth x gridHeight pixels,
     *        scaled to the resolution of this surface
     */
    public void setGrid(WarpMatrix grid, int gridWidth, int gridHeight) {
        // Built on a new matrix and swapped in at the end, so the surface keeps its old warp until
        // the whole grid is taken over.
        WarpHierarchicMatrix m = new WarpHierarchicMatrix();
        WarpMatrix fine = m.getLevel(m.getLevelCount() - 1);
        int n = fine.getRows();
        // Scale from the file's image size to this surface: a grid made for a width of 960 on a
        // surface 1920 wide doubles every x.
        double sx = width / (double) gridWidth;
        double sy = height / (double) gridHeight;
        PassDoubleByRef x = new PassDoubleByRef(0);
        PassDoubleByRef y = new PassDoubleByRef(0);
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                double u = c / (double) (n - 1);
                double v = r / (double) (n - 1);
                // Resamples the file grid, whatever its size, at each of the 33 x 33 fine points,
                // bilinear in between.
                WarpHierarchicMatrix.interpolate(grid, grid.getRows(), grid.getCols(), v * (grid.getRows() - 1),
                        u * (grid.getCols() - 1), x, y);
                // Keeps only the displacement, the scaled target minus the unwarped place, because
                // positionAt adds that place back.
                fine.setX(r, c, x.theValue * sx - u * width);
                fine.setY(r, c, y.theValue * sy - v * height);
            }
        }
        // This also clears the derived grid of target positions.
        setHierarchicMatrix(m);
    }

    /** Computes the 33 x 33 grid of target positions (see {@link #getWarpMatrix()}) from the levels. */
    public void ConvertHierarchicToDispalcements() {
        warpMatrix = sample(GRID_SIZE, GRID_SIZE);
    }

    /** @return the grid of target positions (row, column), or null before it is computed */
    public WarpMatrix getWarpMatrix() {
        return warpMatrix;
    }

    /**
     * @return true when the grid of target positions is computed and every point is a number that
     *         lies within one image size around the image
     */
    public boolean isWarpMatrixValid() {
        if (warpMatrix == null) {
            return false;
        }
        for (int r = 0; r < warpMatrix.getRows(); r++) {
            for (int c = 0; c < warpMatrix.getCols(); c++) {
                double x = warpMatrix.getX(r, c);
                double y = warpMatrix.getY(r, c);
                // NaN fails every comparison, so it needs its own test. The allowed range is
                // -width to 2 * width (and likewise for height), which is one image size past each
                // edge.
                if (Double.isNaN(x) || Double.isNaN(y) || x < -width || x > 2 * width || y < -height
                        || y > 2 * height) {
                    return false;
                }
            }
        }
        return true;
    }
}
