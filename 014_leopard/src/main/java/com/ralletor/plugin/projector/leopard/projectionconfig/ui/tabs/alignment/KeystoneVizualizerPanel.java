/*
 * Draws a small preview of keystone correction as a green-to-white rectangle whose opposite edges
 * are pulled in by an amount that grows with the keystone value. setKeystone scales and stores the
 * value and requests a repaint. paintComponent reads the stored value and picks one of three
 * drawings per type: straight red double edges for zero, or black corner triangles with red
 * slanted edges for positive and negative values.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.alignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class KeystoneVizualizerPanel extends JPanel {

	private KeystoneVizualizerType typeOfCorrection;
	/** Scale factor from the keystone value to the pixel offset in the drawing */
	private float correctionCoeff;
	/**
	 * Pixel offset already scaled by correctionCoeff; its sign picks which edge is shortened.
	 */
	private int currentValue; 

	public enum KeystoneVizualizerType {
		Horizontal,
		Vertical
	}

	public KeystoneVizualizerPanel(KeystoneVizualizerType typeOfCorrection) {
		// With the default scale of 0.25, a keystone value of 40 becomes a 10-pixel offset.
		this(typeOfCorrection, 0.25f);
	}
	public KeystoneVizualizerPanel(KeystoneVizualizerType typeOfCorrection, float correctionCoeff) {
		super();

		this.typeOfCorrection = typeOfCorrection;
		this.correctionCoeff = correctionCoeff;

		Color backgroundColor = new Color(145, 213, 115);
		setBackground(backgroundColor);
	}

	public void setKeystone(int keystoneValue) {
		// The int cast truncates toward zero, so with 0.25 the values -3 to 3 draw as uncorrected.
		currentValue = (int) (keystoneValue * this.correctionCoeff);
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(96, 60);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setStroke(new BasicStroke(1.5f));
		g2d.setColor(Color.RED);

		int tmpValue = currentValue;

		// Drawing uses the preferred 96x60 size, not the actual component size, so any extra space
		// the layout gives the panel stays plain background.
		int width = (int) getPreferredSize().getWidth();
		int height = (int) getPreferredSize().getHeight();

		if (typeOfCorrection == KeystoneVizualizerType.Horizontal) {
			// paint gradient
			GradientPaint gradient = new GradientPaint(5, height, new Color(145, 213, 115), width, height, Color.white, false);
			g2d.setPaint(gradient);
			g2d.fillRect(0, 0, width, height);

			if (currentValue == 0) {
				g2d.setColor(Color.RED);
				g2d.drawLine(0, 0, 0, height);
				g2d.drawLine(1, 0, 1, height);
				g2d.drawLine(width - 1, 0, width - 1, height);
				g2d.drawLine(width - 2, 0, width - 2, height);
			} else if (currentValue > 0) {
				g2d.setColor(Color.BLACK);

				Polygon poly01 = new Polygon();
				poly01.addPoint(0, 0);
				poly01.addPoint(tmpValue, 0);
				poly01.addPoint(0, height);
				poly01.addPoint(0, 0);

				Polygon poly02 = new Polygon();
				poly02.addPoint(width, 0);
				poly02.addPoint(width - tmpValue, 0);
				poly02.addPoint(width, height);
				poly02.addPoint(width, 0);

				g2d.fillPolygon(poly01);
				g2d.fillPolygon(poly02);

				g2d.setColor(Color.RED);
				g2d.drawLine(tmpValue, 0, 0, height);
				g2d.drawLine(width - tmpValue, 0, width, height);
			} else if (currentValue < 0) {
				// Negative offsets mirror this at the bottom edge, using the magnitude as the
				// inset.
				tmpValue = currentValue * -1;
				g2d.setColor(Color.BLACK);

				Polygon poly01 = new Polygon();
				poly01.addPoint(0, height);
				poly01.addPoint(0, 0);
				poly01.addPoint(tmpValue, height);
				poly01.addPoint(0, height);

				Polygon poly02 = new Polygon();
				poly02.addPoint(width, height);
				poly02.addPoint(width, 0);
				poly02.addPoint(width - tmpValue, height);
				poly02.addPoint(width, height);

				g2d.fillPolygon(poly01);
				g2d.fillPolygon(poly02);

				g2d.setColor(Color.RED);
				g2d.drawLine(0, 0, tmpValue, height);
				g2d.drawLine(width, 0, width - tmpValue, height);
			}
		} else {
			// paint gradient
			GradientPaint gradient = new GradientPaint(width, 5, new Color(145, 213, 115), width, height, Color.white, false);
			g2d.setPaint(gradient);
			g2d.fillRect(0, 0, width, height);

			// For the vertical type the gradient runs top to bottom and a side edge is shortened
			// instead: a positive offset moves the left edge's ends inward by the offset, and a
			// negative one does the same to the right edge.
			if (currentValue == 0) {
				g2d.setColor(Color.RED);
				g2d.drawLine(0, 0, width, 0);
				g2d.drawLine(1, 1, width, 1);
				g2d.drawLine(0, height - 1, width, height - 1);
				g2d.drawLine(0, height - 2, width, height - 2);
			} else if (currentValue > 0) {
				g2d.setColor(Color.BLACK);

				Polygon poly01 = new Polygon();
				poly01.addPoint(0, 0);
				poly01.addPoint(width, 0);
				poly01.addPoint(0, tmpValue);
				poly01.addPoint(0, 0);

				Polygon poly02 = new Polygon();
				poly02.addPoint(0, height);
				poly02.addPoint(width, height);
				poly02.addPoint(0, height - tmpValue);
				poly02.addPoint(0, height);

				g2d.fillPolygon(poly01);
				g2d.fillPolygon(poly02);

				g2d.setColor(Color.RED);
				g2d.drawLine(width, 0, 0, tmpValue);
				g2d.drawLine(width, height, 0, height - tmpValue);
			} else if (currentValue < 0) {
				tmpValue = currentValue * -1;
				g2d.setColor(Color.BLACK);

				Polygon poly01 = new Polygon();
				poly01.addPoint(width, 0);
				poly01.addPoint(0, 0);
				poly01.addPoint(width, tmpValue);
				poly01.addPoint(width, 0);

				Polygon poly02 = new Polygon();
				poly02.addPoint(width, height);
				poly02.addPoint(0, height);
				poly02.addPoint(width, height - tmpValue);
				poly02.addPoint(width, height);

				g2d.fillPolygon(poly01);
				g2d.fillPolygon(poly02);

				g2d.setColor(Color.RED);
				g2d.drawLine(0, 0, width, tmpValue);
				g2d.drawLine(0, height, width, height - tmpValue);
			}
		}
	}

}
