package com.ralletor.warping.hierarchic.dao;

/**
 * A warp described on several levels: level k is a square grid of 2^k + 1 points per side (2, 3,
 * 5, ... 33) of displacements in pixels. The displacement of a place of the image is the sum over
 * all levels of each level's displacement interpolated there, so moving a point of a coarse level
 * moves a whole region, and the finer levels correct the details.
 */
public class WarpHierarchicMatrix {

    /** Number of points per side of each level. */
    public static final int[] LEVEL_SIZES = { 2, 3, 5, 9, 17, 33 };

    /**
     * One grid per entry of LEVEL_SIZES, coarsest first; every level is square.
     */
    private final WarpMatrix[] levels = new WarpMatrix[LEVEL_SIZES.length];

    /** Creates a warp without displacement on any level. */
    public WarpHierarchicMatrix() {
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new WarpMatrix(LEVEL_SIZES[i], LEVEL_SIZES[i]);
        }
    }

    public int getLevelCount() {
        return levels.length;
    }

    /** @return the displacements of the given level (row, column), to read or change */
    public WarpMatrix getLevel(int level) {
        return levels[level];
    }

    /**
     * Deep copy: each level grid is copied, so changes to the copy leave this matrix as it was.
     */
    public WarpHierarchicMatrix copy() {
        WarpHierarchicMatrix m = new WarpHierarchicMatrix();
        for (int i = 0; i < levels.length; i++) {
            m.levels[i] = levels[i].copy();
        }
        return m;
    }

    /**
     * Sums the displacement of all levels at a place of the image.
     *
     * @param u horizontal place, 0 (left) to 1 (right)
     * @param v vertical place, 0 (top) to 1 (bottom)
     */
    public void displacementAt(double u, double v, PassDoubleByRef dx, PassDoubleByRef dy) {
        // Holders for one level's result, reused for every level.
        PassDoubleByRef lx = new PassDoubleByRef(0);
        PassDoubleByRef ly = new PassDoubleByRef(0);
        // Reset first: the caller's holders may carry an earlier result, and the loop only adds to
        // them.
        dx.theValue = 0;
        dy.theValue = 0;
        for (WarpMatrix level : levels) {
            int n = level.getRows();
            // Maps u and v from 0..1 to grid places: with n = 5 and u = 0.5 the column place is
            // 2.0, the middle point. The row place comes from v, so levels are addressed (row,
            // column).
            interpolate(level, n, n, v * (n - 1), u * (n - 1), lx, ly);
            dx.theValue += lx.theValue;
            dy.theValue += ly.theValue;
        }
    }

    /**
     * Polynomial (Lagrange) interpolation through n points, also used to extrapolate: n = 2 is a
     * straight line. When two positions coincide, the value of the position nearest to x is taken.
     *
     * @param pos the positions of the points
     * @param val the values at those positions
     * @param n the number of points used (2 to 4)
     * @param x the position to interpolate at
     */
    public static double interpolate(double[] pos, double[] val, int n, double x) {
        // Equal positions would divide by zero in the Lagrange terms, so the value of the point
        // nearest x is taken instead. The search covers all n points, and on a tie the lower index
        // wins.
        for (int k = 0; k < n; k++) {
            for (int l = k + 1; l < n; l++) {
                if (pos[k] == pos[l]) {
                    int nearest = 0;
                    for (int i = 1; i < n; i++) {
                        if (Math.abs(pos[i] - x) < Math.abs(pos[nearest] - x)) {
                            nearest = i;
                        }
                    }
                    return val[nearest];
                }
            }
        }
        double result = 0;
        // Sums val[k] times the polynomial that is 1 at pos[k] and 0 at the other positions.
        // Example: pos {0, 1}, val {2, 4}, x = 0.5 gives 2 * 0.5 + 4 * 0.5 = 3.
        for (int k = 0; k < n; k++) {
            double term = val[k];
            for (int l = 0; l < n; l++) {
                if (l != k) {
                    term *= (x - pos[l]) / (pos[k] - pos[l]);
                }
            }
            result += term;
        }
        return result;
    }

    /**
     * Bilinear interpolation of a grid at a place between its points.
     *
     * @param m the grid, addressed (i, j)
     * @param Gu number of points along the first index
     * @param Gv number of points along the second index
     * @param fi place along the first index (0 to Gu - 1; outside it the edge cells extrapolate)
     * @param fj place along the second index (0 to Gv - 1)
     * @param x receives the interpolated x
     * @param y receives the interpolated y
     */
    public static void interpolate(WarpMatrix m, int Gu, int Gv, double fi, double fj, PassDoubleByRef x,
            PassDoubleByRef y) {
        // The cell index is clamped to 0..G-2 so both corners exist. Places outside the grid keep
        // a t outside 0..1 and extrapolate from the edge cell: fi = -0.5 gives i0 = 0 and ti =
        // -0.5. A side with one point uses index 0 and t = 0, so that side is constant.
        int i0 = Gu < 2 ? 0 : Math.max(0, Math.min(Gu - 2, (int) Math.floor(fi)));
        int j0 = Gv < 2 ? 0 : Math.max(0, Math.min(Gv - 2, (int) Math.floor(fj)));
        int i1 = Gu < 2 ? 0 : i0 + 1;
        int j1 = Gv < 2 ? 0 : j0 + 1;
        double ti = Gu < 2 ? 0 : fi - i0;
        double tj = Gv < 2 ? 0 : fj - j0;
        // The four weights always sum to 1: with ti = 0.25 and tj = 0 the result is 0.75 of (i0,
        // j0) plus 0.25 of (i1, j0).
        x.theValue = (1 - ti) * (1 - tj) * m.getX(i0, j0) + ti * (1 - tj) * m.getX(i1, j0)
                + (1 - ti) * tj * m.getX(i0, j1) + ti * tj * m.getX(i1, j1);
        y.theValue = (1 - ti) * (1 - tj) * m.getY(i0, j0) + ti * (1 - tj) * m.getY(i1, j0)
                + (1 - ti) * tj * m.getY(i0, j1) + ti * tj * m.getY(i1, j1);
    }
}
