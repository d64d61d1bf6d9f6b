package com.ralletor.warping.hierarchic.dao;

/**
 * A grid of points (x, y), addressed by row and column. It holds either positions or
 * displacements, in pixels.
 */
public class WarpMatrix {

    /**
     * Two arrays of the same shape, read as x[row][col] and y[row][col].
     */
    private final double[][] x;
    private final double[][] y;

    public WarpMatrix(int rows, int cols) {
        x = new double[rows][cols];
        y = new double[rows][cols];
    }

    public int getRows() {
        return x.length;
    }

    public int getCols() {
        // A grid without rows reports 0 columns instead of failing on x[0].
        return x.length == 0 ? 0 : x[0].length;
    }

    public double getX(int row, int col) {
        return x[row][col];
    }

    public double getY(int row, int col) {
        return y[row][col];
    }

    public void setX(int row, int col, double value) {
        x[row][col] = value;
    }

    public void setY(int row, int col, double value) {
        y[row][col] = value;
    }

    /**
     * Deep copy: every row is copied, so the copy shares no arrays with this grid.
     */
    public WarpMatrix copy() {
        WarpMatrix m = new WarpMatrix(getRows(), getCols());
        for (int r = 0; r < getRows(); r++) {
            System.arraycopy(x[r], 0, m.x[r], 0, getCols());
            System.arraycopy(y[r], 0, m.y[r], 0, getCols());
        }
        return m;
    }
}
