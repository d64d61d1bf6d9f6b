/*
 * Draws a small preview of the projector's DMD area showing how one axis of keystone correction
 * trims the image, as two black triangles with a red line along each slanted edge. The constructor
 * stores the data object and axis, then initUI registers the four shapes with the base panel once
 * and fills them. adjustPolygons empties and refills those same Polygon instances from the data
 * object's current keystone value, so it can be rerun any number of times. refreshUI reruns it and
 * repaints, and is how the owning panel pushes a new value into the preview.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.ui.alignment.DMDPanel;

import java.awt.Color;
import java.awt.Polygon;

public class CLMWHDKeystoneDMDPanel extends DMDPanel {

	private static final long serialVersionUID = -5657172205338136971L;

	private static final Color BACKGROUND = new Color(145, 213, 115);

	private ProjectorAlignmentDataObject dao;

	/**
	 * Picks the axis this preview draws; any value other than Vertical falls into the horizontal
	 * drawing branch.
	 */
	private ProjectorAlignmentDataObject.KeystoneCorrection correction;

	/**
	 * Each triangle is paired with a line along its slanted edge: the "1" shapes sit on the left
	 * (vertical) or top (horizontal) edge, the "2" shapes on the right or bottom edge.
	 */
	private Polygon skewPolygon1, skewLine1, skewPolygon2, skewLine2;

	public CLMWHDKeystoneDMDPanel(ProjectorAlignmentDataObject dao, float scaling,
			ProjectorAlignmentDataObject.KeystoneCorrection correction) {
		super(dao.getProjector().getProjectorResolution(), scaling);
		this.dao = dao;
		this.correction = correction;
		// Runs only after dao and correction are set, because adjustPolygons reads both.
		initUI();
	}

	protected void initUI() {
		setBackgroundcolor(BACKGROUND);
		skewPolygon1 = new Polygon();
		skewPolygon2 = new Polygon();
		skewLine1 = new Polygon();
		skewLine2 = new Polygon();
		addShape(skewPolygon1, Color.BLACK, true);
		addShape(skewLine1, Color.RED, false);
		addShape(skewPolygon2, Color.BLACK, true);
		addShape(skewLine2, Color.RED, false);
		adjustPolygons();
	}

	private void adjustPolygons() {
		getLogger().debug("Adjusting polygon for " + correction);

		// Stays 0 if the axis is neither value, and with 0 no slanted point is added below.
		int keystoneCorr = 0;
		if (correction.equals(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal))
			keystoneCorr = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
		else if (correction.equals(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical))
			keystoneCorr = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);

		int leftMargin = 0;
		int topMargin = 0;
		// Right and bottom margins are the last pixel indices, e.g. a 1920x1080 dmdDimension gives
		// 1919 and 1079.
		int rightMargin = dmdDimension.width - 1;
		int bottomMargin = dmdDimension.height - 1;
		// The magnitude sets how far the triangle reaches in; the sign of keystoneCorr alone picks
		// which end it narrows.
		int pixels = Math.abs(keystoneCorr);

		// Resetting first keeps repeated refreshes from piling points onto the previous outline.
		skewPolygon1.reset();
		skewLine1.reset();
		skewPolygon2.reset();
		skewLine2.reset();

		// Example, keystone -30 on 1920x1080: left triangle (0,0),(0,1079),(30,1079) and right
		// triangle (1919,0),(1919,1079),(1889,1079), so the bottom is narrowed; +30 moves the
		// inner point to the top row instead.
		if (correction.equals(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical)) {
			skewPolygon1.addPoint(leftMargin, topMargin);
			skewPolygon1.addPoint(leftMargin, bottomMargin);
			// With a value of 0 neither branch runs, leaving each polygon a two-point edge and
			// each line empty.
			if (keystoneCorr < 0) {
				skewPolygon1.addPoint(leftMargin + pixels, bottomMargin);
				skewLine1.addPoint(leftMargin, topMargin);
				skewLine1.addPoint(leftMargin + pixels, bottomMargin);
			} else if (keystoneCorr > 0) {
				skewPolygon1.addPoint(pixels, topMargin);
				// skewPoly1 = {{0,0},{0,H-1},{pixel2move,0}}
				skewLine1.addPoint(pixels, topMargin);
				// skewLine1 = {{pixel2move, 0}, {0, H-1}}
				skewLine1.addPoint(leftMargin, bottomMargin);
			}

			skewPolygon2.addPoint(rightMargin, topMargin);
			skewPolygon2.addPoint(rightMargin, bottomMargin);

			if (keystoneCorr < 0) {
				skewPolygon2.addPoint(rightMargin - pixels, bottomMargin);
				skewLine2.addPoint(rightMargin, topMargin);
				skewLine2.addPoint(rightMargin - pixels, bottomMargin);
			} else if (keystoneCorr > 0) {
				skewPolygon2.addPoint(rightMargin - pixels, topMargin);
				skewLine2.addPoint(rightMargin - pixels, topMargin);
				skewLine2.addPoint(rightMargin, bottomMargin);
			}
		} else {
			// Horizontal correction puts the triangles along the top and bottom edges; negative
			// values deepen the left side, positive the right.
			skewPolygon1.addPoint(0, 0);
			skewPolygon1.addPoint(rightMargin, 0);

			if (keystoneCorr < 0) {
				skewPolygon1.addPoint(0, pixels);
				// skewPoly1 = {0,0 ; W-1, 0 ; 0, pixel2use};
				skewLine1.addPoint(0, pixels);
				skewLine1.addPoint(rightMargin, topMargin);
				// skewLine = 0, pixel2use ; W-1, 0
			} else if (keystoneCorr > 0) {
				skewPolygon1.addPoint(rightMargin, pixels);
				// skewPoly1 = 0,0 ; W-1, 0 ; W-1, pixel2use
				skewLine1.addPoint(0, 0);
				skewLine1.addPoint(rightMargin, pixels);
				// skewLine1 = 0,0 ; W-1 , pixel2use
			}

			// Example, keystone +40 on a height of 1080: skewPolygon2 becomes
			// (1919,1039),(0,1079),(1919,1079), a wedge rising on the right.
			if (keystoneCorr < 0) {
				skewPolygon2.addPoint(0, bottomMargin - pixels);
				// skewPoly2 = {0 H-1 ; 0,H-1-pixel2use; W-1 , H-1}
				skewLine2.addPoint(0, bottomMargin - pixels);
				skewLine2.addPoint(rightMargin, bottomMargin);
			} else if (keystoneCorr > 0) {
				skewPolygon2.addPoint(rightMargin, bottomMargin - pixels);
				// skewPoly2 = {0 H-1 ; W-1,H-1 ; W-1, H-1-pixel2use }
				skewLine2.addPoint(0, bottomMargin);
				skewLine2.addPoint(rightMargin, bottomMargin - pixels);
				// skewLine2 = 0 , H-1 ; W-1, H-1-pixel2use
			}

			// The bottom corners are appended after the shifted point, so at 0 this polygon holds
			// only those two corners.
			skewPolygon2.addPoint(0, bottomMargin);
			skewPolygon2.addPoint(rightMargin, bottomMargin);
		}
	}

	public void refreshUI() {
		adjustPolygons();
		repaint();
	}

	/**
	 * Does nothing; hardware values reach the preview through the owning panel's refreshUI.
	 */
	public void refreshFromHardware() {

	}

}
