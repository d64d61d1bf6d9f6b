package com.ralletor.plugin.projector.fseries.service.ui.p7;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel showing the colour gamut triangles of the projectors on the CIE 1931 map
 */
public class P7ColorGamutOverviewPanel extends JPanel implements P7ChangeListener {
	
	/**
	 * The logger
	 */
	private Logger logger = Logger.getInstanceFor(this);
	/**
	 * The maximum height of the panel (hardcoded)
	 */
	private final int MAX_HEIGHT = 350;
	/**
	 * The maximum width of the panel (hardcoded)
	 */
	private final int MAX_WIDTH = 350;
	/**
	 * The x-offset
	 */
	private int offset_x = 30;
	/**
	 * The y-offset
	 */
	private int offset_y = 30;
	/**
	 * The x-coordinate of the white point
	 */
	public static final int WHITE_X = 312;
	/**
	 * The y-coordinate of the white point
	 */
	public static final int WHITE_Y = 329;
	/**
	 * The calculated red point
	 */
	private Point calculatedR;
	/**
	 * The calculated green point
	 */
	private Point calculatedG;
	/**
	 * The calculated blue point
	 */
	private Point calculatedB;
	/**
	 * The forced white point
	 */
	private Point forcedWhite;
	/**
	 * The triangles of all the projectors (may contain null values)
	 */
	private List<P7Object> triangles;
	
	/**
	 * The file for the barco logo
	 */
	private static final String BARCO_LOGO = "/images/barco_logo.jpg";
	/**
	 * The file for the cropped cie map
	 */
	private static final String CIE_19313_CROPPED = "/images/cie/cie1931cropped.jpg";
	
	/**
	 * The barco logo
	 */
	private ImageIcon barcoLogo;
	/**
	 * The cie1931 map
	 */
	private ImageIcon cie1931;
	/**
	 * The font for the digits in the graph
	 */
	private Font graphDigits = new Font("arial", Font.PLAIN, 10);
	/**
	 * The font for the calculated common values in the graph
	 */
	private Font commonResults = new Font("arial", Font.BOLD, 12);
	
	/**
	 * The image buffer (prevents flickering)
	 */
	private BufferedImage imageBuffer;
	/**
	 * The graphicsBuffer to draw everything to (prevents flickering)
	 */
	private Graphics2D graphicsBuffer;
	
	/**
	 * P7ColorGamutOverviewPanel
	 */
	public P7ColorGamutOverviewPanel() {
		setBackground(Color.BLACK);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getHeight()
	 */
	@Override
	public int getHeight() {
		// Fixed size regardless of layout. Every coordinate mapping uses these values, so changing
		// one moves the axes, the grid and the triangles together.
		return MAX_HEIGHT;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getWidth()
	 */
	@Override
	public int getWidth() {
		return MAX_WIDTH;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getHeight());
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(getWidth(), getHeight());
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(getWidth(), getHeight());
	}
	
	/**
	 * Returns the calculated (drawn) x-coordinate of a given point
	 * 
	 * @param point The given point
	 * @return int The calculated x-coordinate
	 */
	private int getX(Point point) {
		return getX((int) point.getX());
	}
	
	/**
	 * Returns the calculated (drawn) y-coordinate of a given point
	 * 
	 * @param point The given point
	 * @return int The calculated y-coordinate
	 */
	private int getY(Point point) {
		return getY((int) point.getY());
	}
	
	/**
	 * Returns the calculated (drawn) x-coordinate of a given value
	 * 
	 * @param tmp The given value
	 * @return int The calculated x-coordinate
	 */
	private int getX(int tmp) {
		// Coordinates are stored as thousandths, so 0..1000 spans the inner area between the
		// offsets. With width 350 and offset 30 the scale is 290/1000 per unit, so 312 maps to 30
		// + 90.48, drawn at pixel 120.
		double tmpW = getWidth() - (2 * offset_x);
		double tmpX = ((tmpW / 1000) * tmp) + offset_x;
		return (int) tmpX;
	}
	
	/**
	 * Returns the calculated (drawn) y-coordinate of a given value
	 * 
	 * @param tmp The given value
	 * @return int The calculated y-coordinate
	 */
	private int getY(int tmp) {
		// Same scale as getX, but the result is subtracted from the height because screen y grows
		// downwards. For example, 0 maps to 350 - 30 = 320 and 1000 maps to 30.
		double tmpH = getHeight() - (2 * offset_y);
		double tmpY = (tmpH / 1000) * tmp + offset_y;
		return getHeight() - (int) tmpY;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		doDrawing(g);
	}
	
	/**
	 * Do the actual drawing
	 * 
	 * @param g The graphics to draw to
	 */
	private void doDrawing(Graphics g) {
		// The off-screen buffer is created once, at the first paint, because createImage needs a
		// displayable component. Its size never follows later size changes, which is acceptable
		// only while the size is fixed.
		if (imageBuffer == null) {
			imageBuffer = (BufferedImage) createImage(getWidth(), getHeight());
			graphicsBuffer = (Graphics2D) imageBuffer.getGraphics();
			graphicsBuffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphicsBuffer.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}
		// The whole buffer is cleared on every paint so that shapes from an earlier data set do
		// not remain visible.
		graphicsBuffer.setColor(Color.BLACK);
		graphicsBuffer.fillRect(0, 0, getWidth(), getHeight());
		
		graphicsBuffer.setFont(graphDigits);
		
		if (barcoLogo == null) {
			barcoLogo = ImageLoader.getImageIcon(BARCO_LOGO, 60, 60);
		}
		
		if (cie1931 == null) {
			cie1931 = ImageLoader.getImageIcon(CIE_19313_CROPPED);
		}
		
		// The CIE map is stretched over the same inner area that getX and getY use for the range
		// 0..1000, so the drawn points line up with the map.
		graphicsBuffer.drawImage(cie1931.getImage(), 0 + offset_x, 0 + offset_y, getWidth() - (2 * offset_x), getHeight() - (2 * offset_y), null);
		
		graphicsBuffer.setColor(Color.WHITE);
		graphicsBuffer.drawLine(getX(0), getY(0), getX(1000), getY(0));
		graphicsBuffer.drawLine(getX(0), getY(0), getX(0), getY(1000));
		
		// Ticks are drawn every 0.05 for 21 steps, covering 0.00 to 1.00. Every second tick (a
		// multiple of 100) gets a label and a grid line; the grid line is skipped at 0 because the
		// axis is already there.
		for (int i = 0; i < 21; i++) {
			int tmp = i * 50;
			if ((tmp % 100) == 0) {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(0) + 5);
				graphicsBuffer.drawString(tmp / 1000.0 + "", getX(tmp) - 7, getY(0) + 20);
				if (tmp > 0) {
					graphicsBuffer.setColor(Color.DARK_GRAY);
					graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(1000));
				}
			} else {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(0) + 2);
			}
		}
		
		for (int i = 0; i < 21; i++) {
			int tmp = i * 50;
			if ((tmp % 100) == 0) {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(0), getY(tmp), getX(0) - 5, getY(tmp));
				graphicsBuffer.drawString(tmp / 1000.0 + "", getX(0) - 25, getY(tmp) + 5);
				if (tmp > 0) {
					graphicsBuffer.setColor(Color.DARK_GRAY);
					graphicsBuffer.drawLine(getX(0), getY(tmp), getX(1000), getY(tmp));
				}
			} else {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(0), getY(tmp), getX(0) - 2, getY(tmp));
			}
		}
		
		// Null entries are skipped because the list may hold devices whose values could not be
		// read.
		if (triangles != null) {
			for (P7Object tmp : triangles) {
				if (tmp != null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(getX(tmp.getRedX()), getY(tmp.getRedY()));
					tmpPoly.addPoint(getX(tmp.getGreenX()), getY(tmp.getGreenY()));
					tmpPoly.addPoint(getX(tmp.getBlueX()), getY(tmp.getBlueY()));
					graphicsBuffer.setColor(Color.WHITE);
					graphicsBuffer.drawPolygon(tmpPoly);
				}
			}
		}
		
		graphicsBuffer.setColor(Color.WHITE);
		graphicsBuffer.setFont(commonResults);
		
		if (calculatedR != null) {
			// Every block draws "Common " at the same spot, so the label appears once no matter
			// which points are set.
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Rx", 175, 45);
			graphicsBuffer.drawString("" + (calculatedR.x / 1000.0), 200, 45);
			graphicsBuffer.drawString("Ry", 255, 45);
			graphicsBuffer.drawString("" + (calculatedR.y / 1000.0), 280, 45);
		}
		
		if (calculatedG != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Gx", 175, 65);
			graphicsBuffer.drawString("" + (calculatedG.x / 1000.0), 200, 65);
			graphicsBuffer.drawString("Gy ", 255, 65);
			graphicsBuffer.drawString("" + (calculatedG.y / 1000.0), 280, 65);
		}
		
		if (calculatedB != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Bx", 175, 85);
			graphicsBuffer.drawString("" + (calculatedB.x / 1000.0), 200, 85);
			graphicsBuffer.drawString("By", 255, 85);
			graphicsBuffer.drawString("" + (calculatedB.y / 1000.0), 280, 85);
		}
		
		if (forcedWhite != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Wx", 175, 105);
			graphicsBuffer.drawString("" + (forcedWhite.x / 1000.0), 200, 105);
			graphicsBuffer.drawString("Wy", 255, 105);
			graphicsBuffer.drawString("" + (forcedWhite.y / 1000.0), 280, 105);
		}
		
		// The common triangle is filled only when all three corners are known. It is drawn after
		// the device outlines, so it covers them.
		if (calculatedR != null && calculatedG != null && calculatedB != null) {
			Polygon polyCommon = new Polygon();
			polyCommon.addPoint(getX(calculatedR), getY(calculatedR));
			polyCommon.addPoint(getX(calculatedG), getY(calculatedG));
			polyCommon.addPoint(getX(calculatedB), getY(calculatedB));
			
			graphicsBuffer.setColor(new Color(135, 15, 68));
			graphicsBuffer.fillPolygon(polyCommon);
			
			if (forcedWhite != null) {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawOval(getX(forcedWhite.x), getY(forcedWhite.y), 1, 1);
			}
		}
		
		g.drawImage(imageBuffer, 0, 0, null);
		imageBuffer.flush();
	}
	
	/**
	 * Detect common
	 * 
	 * @return P7Object The common
	 */
	public P7Object startDetection() {
		logger.debug("Detect common");
		
		P7Object common = null;
		calculatedR = null;
		calculatedG = null;
		calculatedB = null;
		
		// A null list is not checked here and fails with an exception. An empty list is rejected
		// outright, while a single device leaves the common as null and clears the previous
		// points.
		if (triangles.size() == 0) {
			logger.debug("No devices, cannot detect common");
			throw new IllegalStateException("Should add triangles");
		} else if (triangles.size() == 1) {
			logger.debug("Only 1 device, cannot detect common");
		} else {
			
			// A null entry anywhere in the list makes getCommonTriangle return null, and the fold
			// stops there, so the points are only read when a common was found.
			common = triangles.get(0);
			
			for (int i = 1; i < triangles.size() && common != null; i++) {
				// The common triangle is folded pairwise: the result of each step is
				// intersected with the next device.
				common = getCommonTriangle(common, triangles.get(i));
			}
			
			if (common != null) {
				
				logger.debug("Detected common: " + common);
				
				calculatedR = new Point(common.getRedX(), common.getRedY());
				calculatedG = new Point(common.getGreenX(), common.getGreenY());
				calculatedB = new Point(common.getBlueX(), common.getBlueY());
				
				// The white point is always forced to the fixed WHITE_X/WHITE_Y and is not derived
				// from the devices.
				forcedWhite = new Point(WHITE_X, WHITE_Y);
				common.setWhiteX(WHITE_X);
				common.setWhiteY(WHITE_Y);
				
			} else {
				logger.debug("Cannot detected common, missing values (Check connection to device)");
			}
		}
		
		invalidate();
		repaint();
		
		return common;
	}
	
	/**
	 * This function should calculate from two triangles the common
	 * 
	 * @param t1 The first triangle
	 * @param t2 The second triangle
	 * @return P7Object The common of the two triangles
	 */
	private P7Object getCommonTriangle(P7Object t1, P7Object t2) {
		P7Object commonTriangle = null;
		
		if (t1 != null && t2 != null) {
			
			// Look for R as the intersection of the edges (r1, g1) and (r2, b2)
			Point tmpCalculatedR = getIntersectionPoint(t1.getRedX(), t1.getRedY(), t1.getGreenX(), t1.getGreenY(), t2.getRedX(), t2.getRedY(), t2.getBlueX(), t2.getBlueY());
			
			if (tmpCalculatedR == null) {
				tmpCalculatedR = getIntersectionPoint(t1.getRedX(), t1.getRedY(), t1.getBlueX(), t1.getBlueY(), t2.getRedX(), t2.getRedY(), t2.getGreenX(), t2.getGreenY());
				
				if (tmpCalculatedR == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					// Polygon.contains uses an insideness rule that can treat a point exactly on
					// the boundary as outside, so a shared corner may fall through to the
					// exception.
					boolean tmp = tmpPoly.contains(new Point(t2.getRedX(), t2.getRedY()));
					if (tmp) {
						tmpCalculatedR = new Point(t2.getRedX(), t2.getRedY());
					} else {
						// Check if triangle 1 is inside triangle 2
						tmpPoly = new Polygon();
						tmpPoly.addPoint(t2.getRedX(), t2.getRedY());
						tmpPoly.addPoint(t2.getGreenX(), t2.getGreenY());
						tmpPoly.addPoint(t2.getBlueX(), t2.getBlueY());
						tmp = tmpPoly.contains(new Point(t1.getRedX(), t1.getRedY()));
						if (tmp) {
							tmpCalculatedR = new Point(t1.getRedX(), t1.getRedY());
						} else {
							throw new IllegalStateException("Could not detect R");
						}
					}
				}
			}
			
			// Look for G as the intersection of the edges (g1, b1) and (g2, r2)
			Point tmpCalculatedG = getIntersectionPoint(t1.getGreenX(), t1.getGreenY(), t1.getBlueX(), t1.getBlueY(), t2.getGreenX(), t2.getGreenY(), t2.getRedX(), t2.getRedY());
			
			if (tmpCalculatedG == null) {
				tmpCalculatedG = getIntersectionPoint(t1.getGreenX(), t1.getGreenY(), t1.getRedX(), t1.getRedY(), t2.getGreenX(), t2.getGreenY(), t2.getBlueX(), t2.getBlueY());
				
				if (tmpCalculatedG == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					boolean tmp = tmpPoly.contains(new Point(t2.getGreenX(), t2.getGreenY()));
					if (tmp) {
						tmpCalculatedG = new Point(t2.getGreenX(), t2.getGreenY());
					} else {
						// Check if triangle 1 is inside triangle 2
						tmpPoly = new Polygon();
						tmpPoly.addPoint(t2.getRedX(), t2.getRedY());
						tmpPoly.addPoint(t2.getGreenX(), t2.getGreenY());
						tmpPoly.addPoint(t2.getBlueX(), t2.getBlueY());
						tmp = tmpPoly.contains(new Point(t1.getGreenX(), t1.getGreenY()));
						if (tmp) {
							tmpCalculatedG = new Point(t1.getGreenX(), t1.getGreenY());
						} else {
							throw new IllegalStateException("Could not detect G");
						}
					}
				}
			}
			
			// Look for B as the intersection of the edges (b1, g1) and (b2, r2)
			Point tmpCalculatedB = getIntersectionPoint(t1.getBlueX(), t1.getBlueY(), t1.getGreenX(), t1.getGreenY(), t2.getBlueX(), t2.getBlueY(), t2.getRedX(), t2.getRedY());
			
			if (tmpCalculatedB == null) {
				tmpCalculatedB = getIntersectionPoint(t1.getBlueX(), t1.getBlueY(), t1.getRedX(), t1.getRedY(), t2.getBlueX(), t2.getBlueY(), t2.getGreenX(), t2.getGreenY());
				
				if (tmpCalculatedB == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					boolean tmp = tmpPoly.contains(new Point(t2.getBlueX(), t2.getBlueY()));
					if (tmp) {
						tmpCalculatedB = new Point(t2.getBlueX(), t2.getBlueY());
					} else {
						// Check if triangle 1 is inside triangle 2
						tmpPoly = new Polygon();
						tmpPoly.addPoint(t2.getRedX(), t2.getRedY());
						tmpPoly.addPoint(t2.getGreenX(), t2.getGreenY());
						tmpPoly.addPoint(t2.getBlueX(), t2.getBlueY());
						tmp = tmpPoly.contains(new Point(t1.getBlueX(), t1.getBlueY()));
						if (tmp) {
							tmpCalculatedB = new Point(t1.getBlueX(), t1.getBlueY());
						} else {
							throw new IllegalStateException("Could not detect B");
						}
					}
				}
			}
			
			// Now create the common triangle
			commonTriangle = new P7Object(tmpCalculatedR.x, tmpCalculatedR.y, tmpCalculatedG.x, tmpCalculatedG.y, tmpCalculatedB.x, tmpCalculatedB.y);
		}
		
		return commonTriangle;
	}
	
	/**
	 * This function will returns the x and y of the intersection of the line
	 * 
	 * @param p0_x Line1P1: point 1
	 * @param p0_y Line1P1: point 2
	 * @param p1_x Line1P2: point 1
	 * @param p1_y Line1P2: point 2
	 * @param p2_x Line2P1: point 1
	 * @param p2_y Line2P1: point 2
	 * @param p3_x Line2P2: point 1
	 * @param p3_y Line2P2: point 2
	 * @return Point with x,y the point of intersection, or null if the segments do not intersect
	 */
	private Point getIntersectionPoint(float p0_x, float p0_y, float p1_x, float p1_y, float p2_x, float p2_y, float p3_x, float p3_y) {
		Point tmpIntersectionPoint = null;
		
		float s1_x = p1_x - p0_x;
		float s1_y = p1_y - p0_y;
		float s2_x = p3_x - p2_x;
		float s2_y = p3_y - p2_y;
		
		// This solves p0 + t*s1 = p2 + s*s2. When the segments are parallel the denominator is
		// zero, s and t become NaN or infinity, the range check fails, and null is returned.
		float s = (-s1_y * (p0_x - p2_x) + s1_x * (p0_y - p2_y)) / (-s2_x * s1_y + s1_x * s2_y);
		float t = (s2_x * (p0_y - p2_y) - s2_y * (p0_x - p2_x)) / (-s2_x * s1_y + s1_x * s2_y);
		
		// Both parameters must lie in 0..1, so the intersection must fall within both segments and
		// not merely on the extended lines.
		if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
			// Collision detected
			float intersectionX = p0_x + (t * s1_x);
			float intersectionY = p0_y + (t * s1_y);
			tmpIntersectionPoint = new Point();
			// setLocation with doubles rounds to the nearest integer coordinate.
			tmpIntersectionPoint.setLocation(intersectionX, intersectionY);
		}
		
		return tmpIntersectionPoint;
	}
	
	/**
	 * Set the data
	 * 
	 * @param triangles The triangles with the data (may contain null values)
	 * @return The common
	 */
	public P7Object setP7Data(List<P7Object> triangles) {
		this.triangles = triangles;
		
		// Previous results are cleared first, so a failing detection does not leave the old common
		// on screen.
		this.calculatedR = null;
		this.calculatedG = null;
		this.calculatedB = null;
		this.forcedWhite = null;
		
		return calculateCommonRGB();
	}
	
	/**
	 * Calculates the common RGB triangle
	 * 
	 * @return The common
	 */
	public P7Object calculateCommonRGB() {
		return startDetection();
	}
	
	/**
	 * Not supported by this panel
	 * 
	 * @return Never returns
	 */
	public P7Object calculateCommonLuminocity() {
		// Luminosity is not handled by this panel. Calling this method always throws.
		throw new IllegalStateException("Not calculated here");
	}
	
	/**
	 * Does nothing in this panel
	 * 
	 * @param common The common
	 */
	public void applyCommonRGBToDevices(P7Object common) {
	}
	
	/**
	 * Does nothing in this panel
	 * 
	 * @param common The common
	 */
	public void applyCommonLuminocityToDevices(P7Object common) {
	}
	
	/**
	 * Shows the edited common values
	 * 
	 * @param commonEdited The edited common
	 */
	public void setP7CommonEdited(P7Object commonEdited) {
		// This overwrites the displayed common without validating it. A null argument throws
		// immediately.
		this.calculatedR = new Point(commonEdited.getRedX(), commonEdited.getRedY());
		this.calculatedG = new Point(commonEdited.getGreenX(), commonEdited.getGreenY());
		this.calculatedB = new Point(commonEdited.getBlueX(), commonEdited.getBlueY());
		this.forcedWhite = new Point(commonEdited.getWhiteX(), commonEdited.getWhiteY());
		
		invalidate();
		repaint();
	}
	
}
