package com.ralletor.warping.hierarchic.ui.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.warping.hierarchic.dao.WarpMatrix;
import com.ralletor.warping.hierarchic.dao.WarpSurface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Reads and writes warp files. A warp file is text, one item per line: whether the grid is
 * inverted (0 or 1), the number of rows and of columns of the grid, the width and height of the
 * surface, the width and height of the output, then for each grid point, row by row, its target
 * position "x y" in pixels of the surface.
 */
public final class WarpFileConfiguratorUtil {

    /** Number of rows and columns of the grid of a written file. */
    public static final int FILE_ROWS = 25;
    /**
     * A written file always uses this grid size; a file that is read may have any grid of at least
     * 2 x 2.
     */
    public static final int FILE_COLS = 33;

    private static final Logger logger = Logger.getInstanceFor(WarpFileConfiguratorUtil.class);

    /**
     * Only static methods; no instances.
     */
    private WarpFileConfiguratorUtil() {
    }

    /**
     * Reads a warp file into the surface (scaled to its resolution).
     *
     * @return false when the file cannot be read or is no valid warp file; the surface is then unchanged
     */
    public static boolean readConfigFile(File file, WarpSurface surface) {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            // The header order must match writeConfigFile: inverted, rows, cols, surface width and
            // height, then output width and height.
            int inverted = Integer.parseInt(next(in));
            int rows = Integer.parseInt(next(in));
            int cols = Integer.parseInt(next(in));
            int width = Integer.parseInt(next(in));
            int height = Integer.parseInt(next(in));
            // Output width and height are parsed so that a malformed value rejects the file; their
            // values are not used.
            Integer.parseInt(next(in));
            Integer.parseInt(next(in));
            // Width and height become divisors in setGrid, so they must be positive; rows and cols
            // must be at least 2 for the bilinear cells.
            if ((inverted != 0 && inverted != 1) || rows < 2 || cols < 2 || width <= 0 || height <= 0) {
                logger.info("Invalid header in warp file '" + file + "'");
                return false;
            }
            WarpMatrix grid = new WarpMatrix(rows, cols);
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // Splits on any run of whitespace, so tabs and repeated spaces are accepted
                    // between x and y.
                    String[] xy = next(in).trim().split("\\s+");
                    if (xy.length != 2) {
                        logger.info("Invalid point in warp file '" + file + "'");
                        return false;
                    }
                    grid.setX(r, c, Double.parseDouble(xy[0]));
                    grid.setY(r, c, Double.parseDouble(xy[1]));
                }
            }
            // The surface is first touched here, after every point has parsed, so any earlier
            // failure leaves it unchanged.
            surface.setGrid(grid, width, height);
            surface.setInverted(inverted == 1);
            return true;
        } catch (IOException | RuntimeException e) {
            logger.info("Cannot read warp file '" + file + "': " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the warp of the surface, as a grid of {@link #FILE_ROWS} x {@link #FILE_COLS} points.
     *
     * @return false when the file cannot be written
     */
    public static boolean writeConfigFile(File file, WarpSurface surface) {
        // Sampled before the file is opened, so a failure while sampling leaves an existing file
        // untouched.
        WarpMatrix grid = surface.sample(FILE_ROWS, FILE_COLS);
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println(surface.isInverted() ? 1 : 0);
            out.println(FILE_ROWS);
            out.println(FILE_COLS);
            // The surface resolution is written twice, once as the surface size and once as the
            // output size.
            for (int i = 0; i < 2; i++) {
                out.println(surface.getResolutionWidth());
                out.println(surface.getResolutionHeight());
            }
            for (int r = 0; r < FILE_ROWS; r++) {
                for (int c = 0; c < FILE_COLS; c++) {
                    // Locale.ROOT keeps '.' as the decimal sign, which Double.parseDouble reads
                    // back whatever the default locale.
                    out.println(String.format(Locale.ROOT, "%.3f %.3f", grid.getX(r, c), grid.getY(r, c)));
                }
            }
            // PrintWriter does not throw on write errors; checkError flushes and reports them.
            return !out.checkError();
        } catch (IOException e) {
            logger.error("Cannot write warp file '" + file + "'", e);
            return false;
        }
    }

    private static String next(BufferedReader in) throws IOException {
        // A missing line raises IOException, so a short file is rejected like one that cannot be
        // read.
        String line = in.readLine();
        if (line == null) {
            throw new IOException("unexpected end of file");
        }
        return line.trim();
    }
}
