/*
 * Decides whether a projector warp grid is acceptable by first building an inverse grid and then
 * checking that inverse. isValidWarpMatrix runs invertGrid into a 33 by 33 buffer and then hands
 * the result to is_valid_inverse_gridmap, so the inversion has to finish before validation starts.
 * invertGrid works one axis at a time: it finds where each source grid line crosses each target
 * line, then interpolates those crossings back into source coordinates. The validator rejects bad
 * grid sizes and rows or columns that change direction. It then samples the grid in steps of one
 * thirty-second of W and H and checks each small patch against the scale-factor and patch-size
 * constants.
 */
package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.log.Logger;
import com.ralletor.warping.hierarchic.WarpMatrixValidation;
import com.ralletor.warping.hierarchic.dao.PassDoubleByRef;
import com.ralletor.warping.hierarchic.dao.WarpHierarchicMatrix;
import com.ralletor.warping.hierarchic.dao.WarpMatrix;

/**
 * RLSW implementation of the warp grid validation.
 * 
 * The warp grid is inverted and the inverse grid is checked for monotonic ordering,
 * horizontal and vertical scale factors and maximum patch size.
 */
public class RLSWWarpMatrixValidation implements WarpMatrixValidation {

	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Allowed range for the ratio of a warped sample spacing to its undistorted spacing, 1 plus or
	 * minus 0.32 on each axis; is_valid_inverse_gridmap tests every patch edge against these, and
	 * getMaxDistortionLimit turns them into a percentage.
	 */
	private static final double max_scale_factor_hor = 1.32;
	private static final double min_scale_factor_hor = 0.68;
	private static final double max_scale_factor_ver = 1.32;
	private static final double min_scale_factor_ver = 0.68;

	/**
	 * Upper bound on a patch's width or height, in the same units as W and H, measured after
	 * sample points are clamped to 0..W and 0..H.
	 */
	private static final double max_patch_size = 2048;

	/*
	 * Returns the maximum allowed distortion in percent, derived from the scale factor limits.
	 */
	@Override
	public double getMaxDistortionLimit() {

		// Starting at zero keeps the result non-negative; each following line widens it to the
		// largest deviation of a limit from 1. With the current limits every term is 0.32, so the
		// method returns about 32.
		double temp = 0.;
		/*
		 * These are the maximum extreme values allowed for one value of scale factor for each
		 * axis.
		 */
		temp = Math.max(temp, Math.abs(1. - max_scale_factor_hor));
		temp = Math.max(temp, Math.abs(1. - min_scale_factor_hor));
		temp = Math.max(temp, Math.abs(1. - max_scale_factor_ver));
		temp = Math.max(temp, Math.abs(1. - min_scale_factor_ver));

		/* Maximum distortion in percent */
		return temp * 100;
	}

	/**
	 * Builds the inverse grid first, because the checks in is_valid_inverse_gridmap run on the
	 * inverse, not on the grid passed in.
	 */
	@Override
	public boolean isValidWarpMatrix(WarpMatrix warpMatrix, final int Gu, final int Gv, final int W,
			final int H) {
		// 33 by 33 matches the largest Gu and Gv that is_valid_inverse_gridmap accepts.
		final WarpMatrix invWarpMatrix = new WarpMatrix(33, 33);

		boolean ok = invertGrid(warpMatrix, invWarpMatrix, Gu, Gv, W, H);
		if (!ok) {
			return false;
		}
		
		// Gu, Gv, W and H are passed on unchanged, so the inverse is checked with the same grid
		// size and output area as the forward grid.
		return is_valid_inverse_gridmap(invWarpMatrix, Gu, Gv, W, H);
	}

	/**
	 * Fills invWarpMatrix so that each target grid point (m, n) holds the source position that
	 * maps there. Pass one finds where each source column crosses each target row, and pass two
	 * turns those crossings into the inverse x. Passes three and four do the same for source rows
	 * and target columns to give the inverse y. warpMatrix is read as (index over Gv, index over
	 * Gu), while invWarpMatrix is written as (column m, row n).
	 */
	public boolean invertGrid(WarpMatrix warpMatrix, WarpMatrix invWarpMatrix, final int Gu, final int Gv,
			final int W, final int H) {
		boolean bOk = false;
		int m, n, u, v;
		// Scratch sample buffers reused by every interpolation; only the first two, three or four
		// entries are filled, matching the count passed to interpolate.
		double[] pos = new double[4];
		double[] val = new double[4];

		// Source and target grids share the same dimensions, so Gx equals Gu and Gy equals Gv.
		final int Gx = Gu;
		final int Gy = Gv;
		// Both arrays are laid out row by row: x_fwd_target_hgrid_line[Gx * n + u] belongs to
		// target row n and source column u, y_fwd_target_vgrid_line[Gu * v + m] to source row v
		// and target column m.
		double[] x_fwd_target_hgrid_line = new double[Gv * Gx]; // x pos of each source vgrid line on each target hgrid line
		double[] y_fwd_target_vgrid_line = new double[Gy * Gu]; // y pos of each source hgrid line on each target vgrid line

		double y_pos_desired, x_pos_desired;
		// Nominal pixel spacing of grid lines: for W = 1920 and Gu = 33 each x spacing is 1920 /
		// 32 = 60, and for H = 1080 and Gv = 33 each y spacing is 33.75.
		double src_hgrid_size = (double) W / (double) (Gx - 1);
		double src_vgrid_size = (double) H / (double) (Gy - 1);
		double hgrid_size = (double) W / (double) (Gu - 1);
		double vgrid_size = (double) H / (double) (Gv - 1);

		// Pass one: along each source column u, find the x at which that column reaches the height
		// of target row n.
		for (u = 0; u < Gx; u++) {
			for (n = 0; n < Gv; n++) {
				int src_hgrid_line = 0;
				// Target row n lies at y = n * vgrid_size, e.g. n = 4 gives 135 with the spacing
				// above.
				y_pos_desired = n * vgrid_size;
				// The direction is judged from rows 0 and 1 alone and then used for the whole
				// scan.
				boolean bInc = true;
				// Detect whether the grid is increasing or decreasing in y
				if (warpMatrix.getY(1, u) < warpMatrix.getY(0, u)) {
					bInc = false;
				}
				// The scan stops at the first row already past the wanted y, or at Gy - 1.
				// Example: column y values 0, 34, 68, 102, 136 and a wanted y of 135 stop it at
				// row 4, so the wanted y lies between rows 3 and 4.
				if (bInc) {
					while ((warpMatrix.getY(src_hgrid_line, u) <= y_pos_desired) && (src_hgrid_line < (Gy - 1))) {
						src_hgrid_line++;
					}
				} else {
					while ((warpMatrix.getY(src_hgrid_line, u) >= y_pos_desired) && (src_hgrid_line < (Gy - 1))) {
						src_hgrid_line++;
					}
				}

				// Interior case: rows s - 2 to s + 1 put the bracketing pair s - 1, s in the
				// middle of a four-point fit; in the example above rows 2 to 5 are used.
				if ((1 < src_hgrid_line) && (src_hgrid_line < (Gy - 1))) {
					pos[0] = warpMatrix.getY((src_hgrid_line - 2), u);
					pos[1] = warpMatrix.getY((src_hgrid_line - 1), u);
					pos[2] = warpMatrix.getY((src_hgrid_line), u);
					pos[3] = warpMatrix.getY((src_hgrid_line + 1), u);
					val[0] = warpMatrix.getX((src_hgrid_line - 2), u);
					val[1] = warpMatrix.getX((src_hgrid_line - 1), u);
					val[2] = warpMatrix.getX((src_hgrid_line), u);
					val[3] = warpMatrix.getX((src_hgrid_line + 1), u);
					x_fwd_target_hgrid_line[Gx * n + u] = WarpHierarchicMatrix.interpolate(pos, val, 4, y_pos_desired);
				} else if (src_hgrid_line == 1) {
					pos[0] = warpMatrix.getY((src_hgrid_line - 1), u);
					pos[1] = warpMatrix.getY((src_hgrid_line), u);
					pos[2] = warpMatrix.getY((src_hgrid_line + 1), u);
					val[0] = warpMatrix.getX((src_hgrid_line - 1), u);
					val[1] = warpMatrix.getX((src_hgrid_line), u);
					val[2] = warpMatrix.getX((src_hgrid_line + 1), u);
					x_fwd_target_hgrid_line[Gx * n + u] = WarpHierarchicMatrix.interpolate(pos, val, 3, y_pos_desired);
				}

				// Row 0 is already past the wanted y, so the value lies before the first sample
				// and the first two rows are extended linearly.
				if (src_hgrid_line == 0) // Do a simple top border extrapolation
				{
					pos[0] = warpMatrix.getY((src_hgrid_line), u);
					pos[1] = warpMatrix.getY((src_hgrid_line + 1), u);
					val[0] = warpMatrix.getX((src_hgrid_line), u);
					val[1] = warpMatrix.getX((src_hgrid_line + 1), u);
					x_fwd_target_hgrid_line[Gx * n + u] = WarpHierarchicMatrix.interpolate(pos, val, 2, y_pos_desired);
				}
				// The scan reached the last row and that row's y is not below the wanted y; for an
				// increasing column this puts the wanted y in the last interval, which is fitted
				// from the last three rows.
				if ((src_hgrid_line == (Gy - 1))
						&& (warpMatrix.getY((src_hgrid_line), u) >= y_pos_desired)) {
					pos[0] = warpMatrix.getY((src_hgrid_line - 2), u);
					pos[1] = warpMatrix.getY((src_hgrid_line - 1), u);
					pos[2] = warpMatrix.getY((src_hgrid_line), u);
					val[0] = warpMatrix.getX((src_hgrid_line - 2), u);
					val[1] = warpMatrix.getX((src_hgrid_line - 1), u);
					val[2] = warpMatrix.getX((src_hgrid_line), u);
					x_fwd_target_hgrid_line[Gx * n + u] = WarpHierarchicMatrix.interpolate(pos, val, 3, y_pos_desired);
				}
				// For an increasing column every sample fell short of the wanted y, so the last
				// two rows are extended past it.
				if ((src_hgrid_line == (Gy - 1))
						&& (warpMatrix.getY((src_hgrid_line), u) < y_pos_desired)) // Do a simple bottom border extrapolation
				{
					pos[0] = warpMatrix.getY((src_hgrid_line - 1), u);
					pos[1] = warpMatrix.getY((src_hgrid_line), u);
					val[0] = warpMatrix.getX((src_hgrid_line - 1), u);
					val[1] = warpMatrix.getX((src_hgrid_line), u);
					x_fwd_target_hgrid_line[Gx * n + u] = WarpHierarchicMatrix.interpolate(pos, val, 2, y_pos_desired);
				}
			} // for each fwd target hgrid line
		}

		// Pass two: within target row n, the crossing x values from pass one are searched for
		// target column m, and the source column position is interpolated from them to give the
		// inverse x at (m, n).
		for (n = 0; n < Gv; n++) {// horizontal lines
			for (m = 0; m < Gu; m++) {
				int src_vgrid_line = 0;
				x_pos_desired = m * hgrid_size;
				boolean bInc = true;
				// Detect whether the grid is increasing or decreasing in x
				if (x_fwd_target_hgrid_line[Gx * n + 1] < x_fwd_target_hgrid_line[Gx * n + 0]) {
					bInc = false;
				}
				if (bInc) {
					// Same scan as pass one, but over the crossings of row n; it needs pass one
					// complete for every u, which is why the passes are separate loops.
					while ((x_fwd_target_hgrid_line[Gx * n + src_vgrid_line] <= x_pos_desired)
							&& (src_vgrid_line < (Gx - 1))) {
						src_vgrid_line++;
					}
				} else {
					while ((x_fwd_target_hgrid_line[Gx * n + src_vgrid_line] >= x_pos_desired)
							&& (src_vgrid_line < (Gx - 1))) {
						src_vgrid_line++;
					}
				}

				// val holds the undistorted x of each source column (index times src_hgrid_size),
				// so the fit maps a warped x back to a source x.
				if ((1 < src_vgrid_line) && (src_vgrid_line < (Gx - 1))) {
					pos[0] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line - 2)];
					pos[1] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line - 1)];
					pos[2] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)];
					pos[3] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line + 1)];
					val[0] = (src_vgrid_line - 2) * src_hgrid_size;
					val[1] = (src_vgrid_line - 1) * src_hgrid_size;
					val[2] = (src_vgrid_line) * src_hgrid_size;
					val[3] = (src_vgrid_line + 1) * src_hgrid_size;
					// Written as (m, n), column index first, unlike the forward grid.
					invWarpMatrix.setX(m, n, WarpHierarchicMatrix.interpolate(pos, val, 4, x_pos_desired));
				} else if (src_vgrid_line == 1) {
					pos[0] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line - 1)];
					pos[1] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)];
					pos[2] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line + 1)];
					val[0] = (src_vgrid_line - 1) * src_hgrid_size;
					val[1] = (src_vgrid_line) * src_hgrid_size;
					val[2] = (src_vgrid_line + 1) * src_hgrid_size;
					invWarpMatrix.setX(m, n, WarpHierarchicMatrix.interpolate(pos, val, 3, x_pos_desired));
				}
				if (src_vgrid_line == 0) // Do a simple left border extrapolation
				{
					pos[0] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)];
					pos[1] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line + 1)];
					val[0] = (src_vgrid_line) * src_hgrid_size;
					val[1] = (src_vgrid_line + 1) * src_hgrid_size;
					invWarpMatrix.setX(m, n, WarpHierarchicMatrix.interpolate(pos, val, 2, x_pos_desired));
				}
				if ((src_vgrid_line == (Gx - 1))
						&& (x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)] >= x_pos_desired)) {
					pos[0] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line - 2)];
					pos[1] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line - 1)];
					pos[2] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)];
					val[0] = (src_vgrid_line - 2) * src_hgrid_size;
					val[1] = (src_vgrid_line - 1) * src_hgrid_size;
					val[2] = (src_vgrid_line) * src_hgrid_size;
					invWarpMatrix.setX(m, n, WarpHierarchicMatrix.interpolate(pos, val, 3, x_pos_desired));
				}
				if ((src_vgrid_line == (Gx - 1))
						&& (x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)] < x_pos_desired)) {
					pos[0] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line - 1)];
					pos[1] = x_fwd_target_hgrid_line[Gx * n + (src_vgrid_line)];
					val[0] = (src_vgrid_line - 1) * src_hgrid_size;
					val[1] = (src_vgrid_line) * src_hgrid_size;
					invWarpMatrix.setX(m, n, WarpHierarchicMatrix.interpolate(pos, val, 2, x_pos_desired));
				}
			} // for each fwd target vgrid line
		}

		// y positions of the source hgrid lines at each target vgrid position
		for (v = 0; v < Gy; v++) {
			// Mirror of pass one with x and y swapped: source row v is scanned by x, and its y is
			// interpolated at x = m * hgrid_size.
			for (m = 0; m < Gu; m++) {
				int src_vgrid_line = 0;
				x_pos_desired = m * hgrid_size;
				boolean bInc = true;
				// Detect whether the grid is increasing or decreasing in x
				if (warpMatrix.getX(v, 1) < warpMatrix.getX(v, 0)) {
					bInc = false;
				}
				if (bInc) {
					while ((warpMatrix.getX(v, src_vgrid_line) <= x_pos_desired)
							&& (src_vgrid_line < (Gx - 1))) {
						src_vgrid_line++;
					}
				} else {
					while ((warpMatrix.getX(v, src_vgrid_line) >= x_pos_desired)
							&& (src_vgrid_line < (Gx - 1))) {
						src_vgrid_line++;
					}
				}

				// Same four, three and two point choice as pass one; here positions are warped x
				// values and values are warped y values.
				if ((1 < src_vgrid_line) && (src_vgrid_line < (Gx - 1))) {
					pos[0] = warpMatrix.getX(v, src_vgrid_line - 2);
					pos[1] = warpMatrix.getX(v, src_vgrid_line - 1);
					pos[2] = warpMatrix.getX(v, src_vgrid_line);
					pos[3] = warpMatrix.getX(v, src_vgrid_line + 1);
					val[0] = warpMatrix.getY(v, src_vgrid_line - 2);
					val[1] = warpMatrix.getY(v, src_vgrid_line - 1);
					val[2] = warpMatrix.getY(v, src_vgrid_line);
					val[3] = warpMatrix.getY(v, src_vgrid_line + 1);
					y_fwd_target_vgrid_line[Gu * v + m] = WarpHierarchicMatrix.interpolate(pos, val, 4, x_pos_desired);
				} else if (src_vgrid_line == 1) {
					pos[0] = warpMatrix.getX(v, src_vgrid_line - 1);
					pos[1] = warpMatrix.getX(v, src_vgrid_line);
					pos[2] = warpMatrix.getX(v, src_vgrid_line + 1);
					val[0] = warpMatrix.getY(v, src_vgrid_line - 1);
					val[1] = warpMatrix.getY(v, src_vgrid_line);
					val[2] = warpMatrix.getY(v, src_vgrid_line + 1);
					y_fwd_target_vgrid_line[Gu * v + m] = WarpHierarchicMatrix.interpolate(pos, val, 3, x_pos_desired);
				}
				if (src_vgrid_line == 0) // Do a simple left border extrapolation
				{
					pos[0] = warpMatrix.getX(v, src_vgrid_line);
					pos[1] = warpMatrix.getX(v, src_vgrid_line + 1);
					val[0] = warpMatrix.getY(v, src_vgrid_line);
					val[1] = warpMatrix.getY(v, src_vgrid_line + 1);
					y_fwd_target_vgrid_line[Gu * v + m] = WarpHierarchicMatrix.interpolate(pos, val, 2, x_pos_desired);
				}
				if ((src_vgrid_line == (Gx - 1))
						&& (warpMatrix.getX(v, src_vgrid_line) >= x_pos_desired)) {
					pos[0] = warpMatrix.getX(v, src_vgrid_line - 2);
					pos[1] = warpMatrix.getX(v, src_vgrid_line - 1);
					pos[2] = warpMatrix.getX(v, src_vgrid_line);
					val[0] = warpMatrix.getY(v, src_vgrid_line - 2);
					val[1] = warpMatrix.getY(v, src_vgrid_line - 1);
					val[2] = warpMatrix.getY(v, src_vgrid_line);
					y_fwd_target_vgrid_line[Gu * v + m] = WarpHierarchicMatrix.interpolate(pos, val, 3, x_pos_desired);
				}
				if ((src_vgrid_line == (Gx - 1))
						&& (warpMatrix.getX(v, src_vgrid_line) < x_pos_desired)) {
					pos[0] = warpMatrix.getX(v, src_vgrid_line - 1);
					pos[1] = warpMatrix.getX(v, src_vgrid_line);
					val[0] = warpMatrix.getY(v, src_vgrid_line - 1);
					val[1] = warpMatrix.getY(v, src_vgrid_line);
					y_fwd_target_vgrid_line[Gu * v + m] = WarpHierarchicMatrix.interpolate(pos, val, 2, x_pos_desired);
				}
			} // for each fwd target vgrid line
		}

		// Pass four needs every y_fwd_target_vgrid_line entry from pass three, since it scans
		// target column m through all source rows.
		for (m = 0; m < Gu; m++) {
			for (n = 0; n < Gv; n++) {
				int src_hgrid_line = 0;
				y_pos_desired = n * vgrid_size;
				boolean bInc = true;
				// Detect whether the grid is increasing or decreasing in y
				if (y_fwd_target_vgrid_line[Gu * 1 + m] < y_fwd_target_vgrid_line[Gu * 0
						+ m]) {
					bInc = false;
				}
				if (bInc) {
					while ((y_fwd_target_vgrid_line[Gu * src_hgrid_line + m] <= y_pos_desired)
							&& (src_hgrid_line < (Gy - 1))) {
						src_hgrid_line++;
					}
				} else {
					while ((y_fwd_target_vgrid_line[Gu * src_hgrid_line + m] >= y_pos_desired)
							&& (src_hgrid_line < (Gy - 1))) {
						src_hgrid_line++;
					}
				}

				// val holds the undistorted y of each source row, so the fit returns the source y
				// that lands on target row n.
				if ((1 < src_hgrid_line) && (src_hgrid_line < (Gy - 1))) {
					pos[0] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line - 2) + m];
					pos[1] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line - 1) + m];
					pos[2] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line) + m];
					pos[3] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line + 1) + m];
					val[0] = (src_hgrid_line - 2) * src_vgrid_size;
					val[1] = (src_hgrid_line - 1) * src_vgrid_size;
					val[2] = (src_hgrid_line) * src_vgrid_size;
					val[3] = (src_hgrid_line + 1) * src_vgrid_size;
					// After this pass both coordinates of every (m, n) with m below Gu and n below
					// Gv are set.
					invWarpMatrix.setY(m, n, WarpHierarchicMatrix.interpolate(pos, val, 4, y_pos_desired));
				} else if (src_hgrid_line == 1) {
					pos[0] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line - 1) + m];
					pos[1] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line) + m];
					pos[2] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line + 1) + m];
					val[0] = (src_hgrid_line - 1) * src_vgrid_size;
					val[1] = (src_hgrid_line) * src_vgrid_size;
					val[2] = (src_hgrid_line + 1) * src_vgrid_size;
					invWarpMatrix.setY(m, n, WarpHierarchicMatrix.interpolate(pos, val, 3, y_pos_desired));
				}
				if (src_hgrid_line == 0) // Do a simple top border extrapolation
				{
					pos[0] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line) + m];
					pos[1] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line + 1) + m];
					val[0] = (src_hgrid_line) * src_vgrid_size;
					val[1] = (src_hgrid_line + 1) * src_vgrid_size;
					invWarpMatrix.setY(m, n, WarpHierarchicMatrix.interpolate(pos, val, 2, y_pos_desired));
				}
				if ((src_hgrid_line == (Gy - 1))
						&& (y_fwd_target_vgrid_line[Gu * src_hgrid_line + m] >= y_pos_desired)) {
					pos[0] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line - 2) + m];
					pos[1] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line - 1) + m];
					pos[2] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line) + m];
					val[0] = (src_hgrid_line - 2) * src_vgrid_size;
					val[1] = (src_hgrid_line - 1) * src_vgrid_size;
					val[2] = (src_hgrid_line) * src_vgrid_size;
					invWarpMatrix.setY(m, n, WarpHierarchicMatrix.interpolate(pos, val, 3, y_pos_desired));
				}
				if ((src_hgrid_line == (Gy - 1))
						&& (y_fwd_target_vgrid_line[Gu * src_hgrid_line + m] < y_pos_desired)) { // Do a simple bottom border extrapolation
					pos[0] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line - 1) + m];
					pos[1] = y_fwd_target_vgrid_line[Gu * (src_hgrid_line) + m];
					val[0] = (src_hgrid_line - 1) * src_vgrid_size;
					val[1] = (src_hgrid_line) * src_vgrid_size;
					invWarpMatrix.setY(m, n, WarpHierarchicMatrix.interpolate(pos, val, 2, y_pos_desired));
				}
			} // for each fwd target hgrid line
		}

		// No step in the passes reports failure, so the method returns true once they finish.
		bOk = true;
		return bOk;
	}

	/**
	 * Checks an inverse grid in three stages: grid size, monotonic rows and columns, then a
	 * patch-by-patch scan comparing warped spacings to the nominal W / 32 by H / 32. Size and
	 * ordering failures return at once. Most patch failures only clear retVal so the scan goes on,
	 * but an over-wide edge a1 to a2 returns immediately.
	 */
	public boolean is_valid_inverse_gridmap(WarpMatrix warpMatrix, final int Gu, final int Gv,
			final int W, final int H) {
		// Matches the 33 by 33 buffer built by isValidWarpMatrix.
		if (Gu > 33
				|| Gv > 33) {
			return false;
		}
		// Each grid must have 4k + 1 points, e.g. 5, 9, 17 or 33: 17 passes since 16 % 4 = 0,
		// while 16 fails since 15 % 4 = 3.
		if ((Gu - 1) % 4 != 0 || (Gv - 1) % 4 != 0) {
			return false;
		}
		/*
		 * Check that grid x continuously increases or decreases along each row.
		 */
		for (int j = 0; j < Gv; j++) {
			// Each row's direction comes from its first two x values; equal neighbours are
			// accepted and only a step against that direction fails, so 0, 60, 60, 120 passes
			// while 0, 60, 50 fails.
			boolean increasingData = true;
			if (warpMatrix.getX(0, j) > warpMatrix.getX(1, j)) {
				increasingData = false;
			}
			for (int i = 1; i < Gu; i++) {
				if (increasingData) {
					if (warpMatrix.getX(i - 1, j) > warpMatrix.getX(i, j)) {
						return false;
					}
				} else {
					if (warpMatrix.getX(i - 1, j) < warpMatrix.getX(i, j)) {
						return false;
					}
				}
			}
		}

		// Assuming that grid y should continuously increase or decrease
		for (int i = 0; i < Gu; i++) {
			// Same rule for y along each j, indexed (i, j) with i over Gu.
			boolean increasingData = true;
			if (warpMatrix.getY(i, 0) > warpMatrix.getY(i, 1)) {
				increasingData = false;
			}
			for (int j = 1; j < Gv; j++) {
				if (increasingData) {
					if (warpMatrix.getY(i, j - 1) > warpMatrix.getY(i, j)) {
						return false;
					}
				} else {
					if (warpMatrix.getY(i, j - 1) < warpMatrix.getY(i, j)) {
						return false;
					}
				}
			}
		}

		// Cleared by any failed patch check below while the scan continues.
		boolean retVal = true;

		int stepX = 1;

		int stepY = 1;

		double fMaxDeltaX1 = 0.;

		double fMaxDeltaY1 = 0.;

		double fMaxDeltaX2 = 0.;

		double fMaxDeltaY2 = 0.;

		// these factors are used to sample the warping grid for stretching detection

		double stepFactorx = (double) (Gu - 1) / 32;

		// Grid cells per sampling step, (Gu - 1) / 32, e.g. 1.0 for Gu = 33 and 0.5 for Gu = 17,
		// so one step is always one thirty-second of the grid's span.
		double stepFactory = (double) (Gv - 1) / 32;

		// Number of sample columns. For Gu = 33, (int)((32 + 1) / 1.0) = 33 and 33 % 1.0 = 0 adds
		// nothing, so pc = 33 and the loop below visits ki = 1 to 32. For Gu = 17, (int)(0.5) = 0,
		// (16 + 0) / 0.5 = 32 and 17 % 0.5 = 0, giving pc = 32. pr is derived the same way from
		// Gv.
		int pc = (int) (((Gu - 1) + (int) (stepX * stepFactorx)) / (stepX * stepFactorx))
				+ (((Gu - 1) + stepX) % (stepX * stepFactorx) == 0 ? 0 : 1);
		// check for accuracy due to stepFactor

		int pr = (int) (((Gv - 1) + (int) (stepY * stepFactory)) / (stepY * stepFactory))
				+ (((Gv - 1) + stepY) % (stepY * stepFactory) == 0 ? 0 : 1);
		// check for accuracy due to stepFactor

		double[][] fTotalDeltaX = new double[pr][pc];

		double[][] fTotalDeltaY = new double[pr][pc];

		// interpolate writes its results into these holders, which are read back through theValue.
		// For sample (fi, fj), a1 is that point, a2 is one step back in i, b2 one step back in j,
		// and c is one step back in both.
		PassDoubleByRef xa1 = new PassDoubleByRef(0.0);
		PassDoubleByRef xa2 = new PassDoubleByRef(0.0);
		PassDoubleByRef ya1 = new PassDoubleByRef(0.0);
		PassDoubleByRef ya2 = new PassDoubleByRef(0.0);
		PassDoubleByRef xb1 = new PassDoubleByRef(0.0);
		PassDoubleByRef xb2 = new PassDoubleByRef(0.0);
		PassDoubleByRef yb1 = new PassDoubleByRef(0.0);
		PassDoubleByRef yb2 = new PassDoubleByRef(0.0);
		PassDoubleByRef xc = new PassDoubleByRef(0.0);
		PassDoubleByRef yc = new PassDoubleByRef(0.0);
		double delta = 0.;
		double deltaAx = 0.;
		double deltaAy = 0.;
		double deltaBx1 = 0.;
		double deltaBy1 = 0.;
		double deltaBx2 = 0.;
		double deltaBy2 = 0.;
		// Nominal pixel length of one sampling step: (W / (Gu - 1)) * (Gu - 1) / 32 = W / 32, e.g.
		// 60 for W = 1920 and 33.75 for H = 1080; the scale factors below divide warped step
		// lengths by this.
		double _1_1_factorx = (((double) W / (double) (Gu - 1)) * stepX * stepFactorx);
		double _1_1_factory = (((double) H / (double) (Gv - 1)) * stepY * stepFactory);

		// Initialize max_tdr_x, max_tdr_y to zero
		PassDoubleByRef max_tdr_x = new PassDoubleByRef(0.);
		PassDoubleByRef max_tdr_y = new PassDoubleByRef(0.);

		// The minimums start at 1000 and the maximums at 0, so the first sampled ratios replace
		// them.
		PassDoubleByRef max_HorScaleFactor = new PassDoubleByRef(0.);
		PassDoubleByRef min_HorScaleFactor = new PassDoubleByRef(1000.);
		PassDoubleByRef max_VerScaleFactor = new PassDoubleByRef(0.);
		PassDoubleByRef min_VerScaleFactor = new PassDoubleByRef(1000.);
		double fHorScaleFactor, fVerScaleFactor;

		for (int r = 0; r < pr; r++) {
			for (int c = 0; c < pc; c++) {
				fTotalDeltaX[r][c] = fTotalDeltaY[r][c] = 0.0;
			}
		}

		// Starting at 1 keeps fi - step and fj - step at or above zero, so each sample forms a
		// patch with the samples behind it in both directions.
		for (int ki = 1; ki < pc; ki++) {
			double fi = 1. * ki * stepX * stepFactorx;
			for (int kj = 1; kj < pr; kj++) {
				deltaAx = 0.;
				deltaAy = 0.;
				deltaBx1 = 0.;
				deltaBy1 = 0.;
				deltaBx2 = 0.;
				deltaBy2 = 0.;
				double fj = 1. * kj * stepY * stepFactory;
				WarpHierarchicMatrix.interpolate(warpMatrix, Gu, Gv, fi, fj, xa1, ya1);

				// Assigns references, not values: xb1 and yb1 are the same holders as xa1 and ya1,
				// so clamping either pair below clamps both.
				xb1 = xa1;
				yb1 = ya1;
				WarpHierarchicMatrix.interpolate(warpMatrix, Gu, Gv, fi - 1. * stepX * stepFactorx, fj, xa2, ya2);
				WarpHierarchicMatrix.interpolate(warpMatrix, Gu, Gv, fi, fj - 1. * stepY * stepFactory, xb2, yb2);
				WarpHierarchicMatrix.interpolate(warpMatrix, Gu, Gv, fi - 1. * stepX * stepFactorx, fj - 1. * stepY * stepFactory, xc, yc);

				// map positions to current output active region
				CalcMaxTdr(max_tdr_x, max_tdr_y, fi * _1_1_factorx, fj * _1_1_factory,
						xa1.theValue, ya1.theValue, W, H);
				// The other three corners go through CalcMaxTdr too, each undistorted position
				// being its fractional grid position times the step length.
				CalcMaxTdr(max_tdr_x, max_tdr_y, (fi - 1. * stepX * stepFactorx) * _1_1_factorx, fj
						* _1_1_factory, xa2.theValue, ya2.theValue, W, H);
				CalcMaxTdr(max_tdr_x, max_tdr_y, fi * _1_1_factorx, (fj - 1. * stepY * stepFactory)
						* _1_1_factory, xb2.theValue, yb2.theValue, W, H);
				CalcMaxTdr(max_tdr_x, max_tdr_y,
						(fi - 1. * stepX * stepFactorx) * _1_1_factorx,
						(fj - 1. * stepY * stepFactory) * _1_1_factory, xc.theValue, yc.theValue,
						W, H);

				// Signed ratio of the warped horizontal step to the nominal step, kept for the
				// spread check at the end. Example: xa1 = 130, xa2 = 60 and a nominal step of 60
				// give 70 / 60, about 1.17.
				max_HorScaleFactor.theValue = Math.max(max_HorScaleFactor.theValue, (xa1.theValue - xa2.theValue)
						/ _1_1_factorx);
				min_HorScaleFactor.theValue = Math.min(min_HorScaleFactor.theValue, (xa1.theValue - xa2.theValue)
						/ _1_1_factorx);
				delta = Math.abs(xa1.theValue - xa2.theValue);
				fHorScaleFactor = delta / _1_1_factorx;
				// The limit test uses the absolute step, so 70 / 60 passes while 85 / 60, about
				// 1.42, clears retVal; a reversed step is judged by its size alone.
				if (fHorScaleFactor < min_scale_factor_hor
						|| fHorScaleFactor > max_scale_factor_hor) {
					retVal = false;
				}

				// Second horizontal edge of the patch, from c to b2, one step back in j.
				max_HorScaleFactor.theValue = Math.max(max_HorScaleFactor.theValue, (xb2.theValue - xc.theValue)
						/ _1_1_factorx);
				min_HorScaleFactor.theValue = Math.min(min_HorScaleFactor.theValue, (xb2.theValue - xc.theValue)
						/ _1_1_factorx);
				delta = Math.abs(xb2.theValue - xc.theValue);
				fHorScaleFactor = delta / _1_1_factorx;
				if (fHorScaleFactor < min_scale_factor_hor
						|| fHorScaleFactor > max_scale_factor_hor) {
					retVal = false;
				}

				// Vertical edges: b1 to b2 at fi, then c to a2 at fi - step.
				max_VerScaleFactor.theValue = Math.max(max_VerScaleFactor.theValue, (yb1.theValue - yb2.theValue)
						/ _1_1_factory);
				min_VerScaleFactor.theValue = Math.min(min_VerScaleFactor.theValue, (yb1.theValue - yb2.theValue)
						/ _1_1_factory);
				delta = Math.abs(yb1.theValue - yb2.theValue);
				fVerScaleFactor = delta / _1_1_factory;
				if (fVerScaleFactor < min_scale_factor_ver
						|| fVerScaleFactor > max_scale_factor_ver) {
					retVal = false;
				}

				max_VerScaleFactor.theValue = Math.max(max_VerScaleFactor.theValue, (ya2.theValue - yc.theValue)
						/ _1_1_factory);
				min_VerScaleFactor.theValue = Math.min(min_VerScaleFactor.theValue, (ya2.theValue - yc.theValue)
						/ _1_1_factory);
				delta = Math.abs(ya2.theValue - yc.theValue);
				fVerScaleFactor = delta / _1_1_factory;
				if (fVerScaleFactor < min_scale_factor_ver
						|| fVerScaleFactor > max_scale_factor_ver) {
					retVal = false;
				}

				// Clamp sample points
				int maxH = W;
				// Corners are clamped to 0..W and 0..H so patch sizes only measure the part inside
				// the output area; e.g. xa1 = 2000 with W = 1920 becomes 1920.
				int maxV = H;

				ya1.theValue = Math.max(0., ya1.theValue);
				ya1.theValue = Math.min(ya1.theValue, maxV);

				xa1.theValue = Math.max(0., xa1.theValue);
				xa1.theValue = Math.min(xa1.theValue, maxH);

				ya2.theValue = Math.max(0., ya2.theValue);
				ya2.theValue = Math.min(ya2.theValue, maxV);

				xa2.theValue = Math.max(0., xa2.theValue);
				xa2.theValue = Math.min(xa2.theValue, maxH);

				yb1.theValue = Math.max(0., yb1.theValue);
				yb1.theValue = Math.min(yb1.theValue, maxV);

				xb1.theValue = Math.max(0., xb1.theValue);
				xb1.theValue = Math.min(xb1.theValue, maxH);

				yb2.theValue = Math.max(0., yb2.theValue);
				yb2.theValue = Math.min(yb2.theValue, maxV);

				xb2.theValue = Math.max(0., xb2.theValue);
				xb2.theValue = Math.min(xb2.theValue, maxH);

				yc.theValue = Math.max(0., yc.theValue);
				yc.theValue = Math.min(yc.theValue, maxV);

				xc.theValue = Math.max(0., xc.theValue);
				xc.theValue = Math.min(xc.theValue, maxH);

				// Width of the edge a1 to a2 after clamping; unlike the other size tests,
				// exceeding max_patch_size here returns false at once.
				delta = Math.abs(xa1.theValue - xa2.theValue);
				if (delta > max_patch_size) {
					return false;
				}
				fMaxDeltaX1 = Math.max(fMaxDeltaX1, delta);
				fTotalDeltaX[kj][ki] += delta;
				deltaAx += delta;

				// Height of the edge b2 to b1 at fi.
				delta = Math.abs(yb1.theValue - yb2.theValue);
				if (delta > max_patch_size) {
					retVal = false;
				}
				fMaxDeltaY1 = Math.max(fMaxDeltaY1, delta);
				fTotalDeltaY[kj][ki] += delta;
				deltaAy += delta;

				// When b2 lies right of b1, or c lies left of a2, the patch leans and that offset
				// is added to its horizontal extent.
				if (xb2.theValue > xb1.theValue) {
					delta = Math.abs(xb1.theValue - xb2.theValue);
					if (delta > max_patch_size) {
						retVal = false;
					}
					fMaxDeltaX2 = Math.max(fMaxDeltaX2, delta);
					fTotalDeltaX[kj][ki] += delta;
					deltaBx1 += delta;
				}

				if (xc.theValue < xa2.theValue) {
					delta = Math.abs(xa2.theValue - xc.theValue);
					if (delta > max_patch_size) {
						retVal = false;
					}
					fMaxDeltaX2 = Math.max(fMaxDeltaX2, delta);
					fTotalDeltaX[kj][ki] += delta;
					deltaBx2 += delta;
				}

				// Likewise for rows: ya2 above ya1 or yc below yb2 adds that offset to the
				// vertical extent.
				if (ya2.theValue > ya1.theValue) {
					delta = Math.abs(ya1.theValue - ya2.theValue);
					if (delta > max_patch_size) {
						retVal = false;
					}
					fMaxDeltaY2 = Math.max(fMaxDeltaY2, delta);
					fTotalDeltaY[kj][ki] += delta;
					deltaBy1 += delta;
				}

				if (yc.theValue < yb2.theValue) {
					delta = Math.abs(yb2.theValue - yc.theValue);
					if (delta > max_patch_size) {
						retVal = false;
					}
					fMaxDeltaY2 = Math.max(fMaxDeltaY2, delta);
					fTotalDeltaY[kj][ki] += delta;
					deltaBy2 += delta;
				}

				// Total horizontal extent is edge width plus any lean. Example: 1900 + 100 + 60 =
				// 2060 exceeds 2048 and clears retVal, although each part alone is within it.
				if (deltaAx + deltaBx1 + deltaBx2 > max_patch_size) {
					retVal = false;
				}

				if (deltaAy + deltaBy1 + deltaBy2 > max_patch_size) {
					retVal = false;
				}
			}

		}

		// Spread of the scale factors: the distances of the smallest and largest ratio from 1,
		// added. Example: 0.9 and 1.15 give 0.25, which passes; 0.8 and 1.2 give 0.4 and fail
		// although each ratio lies inside 0.68..1.32.
		double totHorScale = (Math.abs(min_HorScaleFactor.theValue - 1.0) + Math.abs(max_HorScaleFactor.theValue - 1.0));
		double totVerScale = (Math.abs(min_VerScaleFactor.theValue - 1.0) + Math.abs(max_VerScaleFactor.theValue - 1.0));

		// Compared with both distances from 1, so the tighter limit decides; with the current
		// constants both are 0.32.
		if (totHorScale > Math.abs(1 -min_scale_factor_hor)
				|| totHorScale > Math.abs(max_scale_factor_hor - 1)) {
			retVal = false;
		}
		if (totVerScale > Math.abs(1 -min_scale_factor_ver)
				|| totVerScale > Math.abs(max_scale_factor_ver - 1)) {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Records the largest positive displacement of a sample from its undistorted position: x, y is
	 * the undistorted point and ix, iy the interpolated one. Points whose undistorted position
	 * lies outside 0..W, 0..H are skipped, and a displacement counts only when the interpolated
	 * coordinate is inside the area and larger. Example: x = 60, ix = 75 raises max_tdr_x to at
	 * least 15, while ix = 50 leaves it.
	 */
	private void CalcMaxTdr(PassDoubleByRef max_tdr_x, PassDoubleByRef max_tdr_y, double x,
			double y, double ix, double iy, int W, int H) {
		// check if the x,y is inside the active area borders (0, 0, W, H)
		if (x < 0 || x > W || y < 0 || y > H)
			return;
		if (ix >= 0 && ix <= W && ix > x)
			max_tdr_x.theValue = Math.max(max_tdr_x.theValue, ix - x);

		if (iy >= 0 && iy <= H && iy > y)
			max_tdr_y.theValue = Math.max(max_tdr_y.theValue, iy - y);
	}

}
