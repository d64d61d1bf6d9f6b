package com.ralletor.plugin.common.hdx.service.ui.p7.common;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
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
 * Draws the CIE 1931 chart with each device gamut triangle and fills the common triangle.
 * Coordinates use a 0..10000 grid, so 3128 means 0.3128.
 */
public class P7ColorGamutOverviewPanel extends JPanel implements P7ChangeListener {
	private Logger			logger					= Logger.getInstanceFor(this);
	/**
	 * Size is fixed: the size getters are overridden to return 350 whatever the layout assigns.
	 */
	private final int		MAX_HEIGHT				= 350;
	private final int		MAX_WIDTH				= 350;
	// 30 Pixels top and bottom (y-dimension), 30 pixels left and right
	// (x-dimension) -> white space for axis and labels
	private int				offset_x				= 30;
	private int				offset_y				= 30;

	private Point			calculatedR;
	private Point			calculatedG;
	private Point			calculatedB;
	private Point			forcedWhite;
	private List<P7Object>	triangles;
	private static final String BARCO_LOGO = "/images/barco_logo.jpg";
	private static final String CIE_19313_CROPPED = "/images/cie/cie1931cropped.jpg";
	private ImageIcon barcoLogo;
	private ImageIcon cie1931;
	private Font graphDigits = new Font("arial", Font.PLAIN,10);
	private Font commonResults = new Font("arial", Font.BOLD, 12);
	
	private BufferedImage imageBuffer;
	private Graphics2D graphicsBuffer;
	

	public P7ColorGamutOverviewPanel() {
		setBackground(Color.BLACK);
	}

	@Override
	public int getHeight() {
		return MAX_HEIGHT;
	}

	@Override
	public int getWidth() {
		return MAX_WIDTH;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(getWidth(), getHeight());
	}

	private int getX(Point point) {
		return getX((int) point.getX());
	}

	private int getY(Point point) {
		return getY((int) point.getY());
	}

	/**
	 * Translates a value from a 10000 grid to the local grid (according to panel
	 * size)
	 * 
	 * @param tmp
	 */
	private int getX(int tmp) {
		// Maps the 0..10000 grid to pixels: (350 - 60) / 10000 * 5000 + 30 = 175.
		double tmpW = (double) (getWidth() - (2 * offset_x));
		double tmpX = (tmpW / (double) 10000) * (double) tmp + (double) offset_x;
		return (int) tmpX;
	}

	/**
	 * Translates a value from a 10000 grid to the local grid (according to panel
	 * size)
	 * 
	 * @param tmp
	 */
	private int getY(int tmp) {
		// Same mapping as getX, but it is flipped so that a larger y is drawn higher. For example,
		// 10000 maps to 350 - 320 = 30.
		double tmpH = (double) (getHeight() - (2 * offset_y));
		double tmpY = (tmpH / (double) 10000) * (double) tmp + (double) offset_y;

		// 0 is top-left corner so mirror over x axis
		return getHeight() - (int) tmpY;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		doDrawing(g);
	}

	private void doDrawing(Graphics g) {

		if(imageBuffer == null) {
			// The buffer is created once at the fixed size and reused on every paint.
			imageBuffer = (BufferedImage) createImage(getWidth(), getHeight());
			graphicsBuffer = (Graphics2D) imageBuffer.getGraphics();
			
			//Anti-aliasing shizzles
			graphicsBuffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphicsBuffer.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}

		graphicsBuffer.setColor(Color.BLACK);
		graphicsBuffer.fillRect(0, 0, getWidth(), getHeight());
		
		//set font for writing axis values
		graphicsBuffer.setFont(graphDigits);
		
		if(barcoLogo == null) {
			barcoLogo = ImageLoader.getImageIcon(BARCO_LOGO,60,60);
		}
		if(cie1931 == null) {
			cie1931 = ImageLoader.getImageIcon(CIE_19313_CROPPED);
		}

		// The chart image fills the plot area inside the 30 pixel margins.
		graphicsBuffer.drawImage(cie1931.getImage(), 0 + offset_x, 0 + offset_y, getWidth()-2*offset_x, getHeight() - 2*offset_y, null);

		graphicsBuffer.setColor(Color.WHITE);
		graphicsBuffer.drawLine(getX(0), getY(0), getX(10000), getY(0));
		graphicsBuffer.drawLine(getX(0), getY(0), getX(0), getY(10000));
		
		int length = 5;
		int tmp;
		// There are 21 ticks at steps of 500, from 0 to 10000. Every 1000 gets a long tick, a
		// label and a grid line; the others get a half-length tick.
		for (int i = 0; i < 21; i++) {
			tmp = i * 500;
			// The grid line is skipped at 0 because the axis is already drawn there.
			if(tmp % 1000 == 0) {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(0) + length);
				graphicsBuffer.drawString("" + (tmp/(double)10000), getX(tmp)-7, getY(0)+20);
				if(tmp > 0) {
					graphicsBuffer.setColor(Color.DARK_GRAY);
					graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(10000));
				}
			}
			else {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(0) + (int) (length/2));
			}
		}
		for (int i = 0; i < 21; i++) {
			tmp = i * 500;
			if(tmp % 1000 == 0) {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(0), getY(tmp), getX(0) - length, getY(tmp));
				graphicsBuffer.drawString("" + (tmp/(double)10000), getX(0)-25, getY(tmp) + 5);
				if(tmp > 0) {
					graphicsBuffer.setColor(Color.DARK_GRAY);
					graphicsBuffer.drawLine(getX(0), getY(tmp), getX(10000), getY(tmp));
				}
			}
			else {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(0), getY(tmp), getX(0) - (int) (length/2), getY(tmp));
			}
		}

		// Draw gamut
		if (triangles != null) {
			for (P7Object tmp2 : triangles) {
				// Null entries in the list are skipped.
				if (tmp2 != null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(getX(tmp2.getRedX()), getY(tmp2.getRedY()));
					tmpPoly.addPoint(getX(tmp2.getGreenX()), getY(tmp2.getGreenY()));
					tmpPoly.addPoint(getX(tmp2.getBlueX()), getY(tmp2.getBlueY()));
					graphicsBuffer.setColor(Color.WHITE);
					graphicsBuffer.drawPolygon(tmpPoly);
				}
			}
		}
		
		//Set font for writing out common Primaries
		graphicsBuffer.setColor(Color.WHITE);
		graphicsBuffer.setFont(commonResults);
		
		//Draw common values as text at the top
		if(calculatedR != null) {
			// The same "Common " label is drawn at one spot for each value, so it appears once
			// even when several values are set.
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Rx", 175, 45);
			graphicsBuffer.drawString("" + (calculatedR.x/(double)10000), 200, 45);
			graphicsBuffer.drawString("Ry", 255, 45);
			graphicsBuffer.drawString("" + (calculatedR.y/(double)10000), 280, 45);
		}
		if(calculatedG != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Gx", 175, 65);
			graphicsBuffer.drawString("" + (calculatedG.x/(double)10000), 200, 65);
			graphicsBuffer.drawString("Gy ", 255, 65);
			graphicsBuffer.drawString("" + (calculatedG.y/(double)10000), 280, 65);
		}
		if(calculatedB != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Bx", 175, 85);
			graphicsBuffer.drawString("" + (calculatedB.x/(double)10000), 200, 85);
			graphicsBuffer.drawString("By", 255, 85);
			graphicsBuffer.drawString("" + (calculatedB.y/(double)10000), 280, 85);
		}
		if(forcedWhite != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Wx", 175, 105);
			graphicsBuffer.drawString("" + (forcedWhite.x/(double)10000), 200, 105);
			graphicsBuffer.drawString("Wy", 255, 105);
			graphicsBuffer.drawString("" + (forcedWhite.y/(double)10000), 280, 105);
		}

		// The filled common triangle is drawn over the device outlines.
		if (calculatedR != null && calculatedG != null && calculatedB != null) {
			Polygon polyCommon = new Polygon();
			polyCommon.addPoint(this.getX(calculatedR), this.getY(calculatedR));
			polyCommon.addPoint(this.getX(calculatedG), this.getY(calculatedG));
			polyCommon.addPoint(this.getX(calculatedB), this.getY(calculatedB));
			graphicsBuffer.setColor(new Color(135,15,68));
			graphicsBuffer.fillPolygon(polyCommon);
			
			if (forcedWhite != null) {
				graphicsBuffer.setColor(Color.WHITE);
				// White is marked as a 1x1 oval at its own grid position.
				graphicsBuffer.drawOval(getX(forcedWhite.x), getY(forcedWhite.y), 1, 1);
			}
		}
		
		//draw imageBuffer onto Panel
		g.drawImage(imageBuffer, 0, 0, null);
		//Release the image's cached resources
		imageBuffer.flush();
	}

	/**
	 * First, triangles should be initialized -> add triangles
	 * @return Common triangle
	 */
	public P7Object startDetection() {
		// Folds the triangles pairwise into a common triangle. The result is null if there is only
		// one triangle or if any of them is null. The method throws if the list is empty and
		// throws NullPointerException if it was never set.
		logger.debug("Detect common");
		P7Object common = null;
		calculatedR = null;
		calculatedG = null;
		calculatedB = null;
		if (triangles.size() == 0) {
			logger.debug("No devices, cannot detect common");
			throw new IllegalStateException("Should add triangles");
		} else if (triangles.size() == 1) {
			logger.debug("Only 1 device, cannot detect common");
		} else {
			// A null entry anywhere in the list makes getCommonTriangle return null, which stops
			// the fold and leaves no common triangle.
			common = triangles.get(0);
			for (int i = 1; common != null && i < triangles.size(); i++) {
				common = getCommonTriangle(common, triangles.get(i));
			}

			if (common != null) {
				logger.debug("Detected common: " + common);
				calculatedR = new Point(common.getRedX(), common.getRedY());
				calculatedG = new Point(common.getGreenX(), common.getGreenY());
				calculatedB = new Point(common.getBlueX(), common.getBlueY());
				// White is always forced to the WHITE_X/WHITE_Y values (0.3128, 0.3290) and is
				// never taken from the devices.
				forcedWhite = new Point(3128,3290);
				common.setWhiteX(3128);
				common.setWhiteY(3290);
			} else {
				logger.debug("Cannot detected common, missing values (Check connection to device)");
			}
		}
		this.invalidate();
		this.repaint();
		return common;
	}

	/**
	 * Builds the overlap triangle of two gamuts, one corner at a time. Each corner comes from an
	 * edge intersection, or else from whichever primary lies inside the other triangle. Throws if
	 * neither works, and returns null if either input is null.
	 */
	private P7Object getCommonTriangle(P7Object t1, P7Object t2) {
		Point tmpCalculatedR;
		Point tmpCalculatedG;
		Point tmpCalculatedB;
		P7Object commonTriangle = null;
		if ((t1 != null) && (t2 != null)) {
			// Calculate first red, then green, and blue

			// Red
			// Calculate intersection of R-G of t1 with R-B of t2
			tmpCalculatedR = getIntersectionPoint(t1.getRedX(), t1.getRedY(), t1.getGreenX(), t1.getGreenY(), t2.getRedX(), t2.getRedY(), t2.getBlueX(), t2.getBlueY());

			// if no intersection is found check R-B of t1 with R-G of t2
			if (tmpCalculatedR == null) {
				tmpCalculatedR = getIntersectionPoint(t1.getRedX(), t1.getRedY(), t1.getBlueX(), t1.getBlueY(), t2.getRedX(), t2.getRedY(), t2.getGreenX(), t2.getGreenY());
				// if still no intersection is found, check if the R point of
				// one triangle lies within the other and use that point
				if (tmpCalculatedR == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					// Polygon.contains treats points exactly on the boundary according to the AWT
					// insideness rules, so a shared vertex may not count as inside.
					boolean tmp = tmpPoly.contains(new Point(t2.getRedX(), t2.getRedY()));
					if (tmp) {
						tmpCalculatedR = new Point(t2.getRedX(), t2.getRedY());
					} else {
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

			// Green
			// Calculate intersection of G-B of t1 with G-R of t2
			tmpCalculatedG = getIntersectionPoint(t1.getGreenX(), t1.getGreenY(), t1.getBlueX(), t1.getBlueY(), t2.getGreenX(), t2.getGreenY(), t2.getRedX(), t2.getRedY());

			// if no intersection is found check G-R of t1 with G-B of t2
			if (tmpCalculatedG == null) {
				tmpCalculatedG = getIntersectionPoint(t1.getGreenX(), t1.getGreenY(), t1.getRedX(), t1.getRedY(), t2.getGreenX(), t2.getGreenY(), t2.getBlueX(), t2.getBlueY());
				// if still no intersection is found, check if the G point of
				// one triangle lies within the other and use that point
				if (tmpCalculatedG == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					boolean tmp = tmpPoly.contains(new Point(t2.getGreenX(), t2.getGreenY()));
					if (tmp) {
						tmpCalculatedG = new Point(t2.getGreenX(), t2.getGreenY());
					} else {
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

			// Blue
			// Calculate intersection of B-G of t1 with B-R of t2
			tmpCalculatedB = getIntersectionPoint(t1.getBlueX(), t1.getBlueY(), t1.getGreenX(), t1.getGreenY(), t2.getBlueX(), t2.getBlueY(), t2.getRedX(), t2.getRedY());

			// if no intersection is found check B-R of t1 with B-G of t2
			if (tmpCalculatedB == null) {
				tmpCalculatedB = getIntersectionPoint(t1.getBlueX(), t1.getBlueY(), t1.getRedX(), t1.getRedY(), t2.getBlueX(), t2.getBlueY(), t2.getGreenX(), t2.getGreenY());
				// if still no intersection is found, check if the B point of
				// one triangle lies within the other and use that point
				if (tmpCalculatedB == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					boolean tmp = tmpPoly.contains(new Point(t2.getBlueX(), t2.getBlueY()));
					if (tmp) {
						tmpCalculatedB = new Point(t2.getBlueX(), t2.getBlueY());
					} else {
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

			commonTriangle = new P7Object(tmpCalculatedR.x, tmpCalculatedR.y, tmpCalculatedG.x, tmpCalculatedG.y, tmpCalculatedB.x, tmpCalculatedB.y);
		}
		return commonTriangle;

	}

	/**
	 * Intersects segment (x0,y0)-(x1,y1) with segment (x2,y2)-(x3,y3) and returns null when they
	 * do not cross. Parallel segments give a zero denominator, so s and t become NaN or infinite,
	 * the range checks fail, and the result is null.
	 */
	private Point getIntersectionPoint(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		Point tmpIntersectionPoint = null;

		float s1_x, s1_y, s2_x, s2_y;
		float s, t;
		s1_x = x1 - x0;
		s1_y = y1 - y0;
		s2_x = x3 - x2;
		s2_y = y3 - y2;

		s = (-s1_y * (x0 - x2) + s1_x * (y0 - y2)) / (-s2_x * s1_y + s1_x * s2_y);
		t = (s2_x * (y0 - y2) - s2_y * (x0 - x2)) / (-s2_x * s1_y + s1_x * s2_y);

		if ((s >= 0) && (s <= 1) && (t >= 0) && (t <= 1)) {
			// Collision detected
			float intersectionX = x0 + (t * s1_x);
			float intersectionY = y0 + (t * s1_y);
			tmpIntersectionPoint = new Point();
			// setLocation rounds the float coordinates to the nearest int grid value.
			tmpIntersectionPoint.setLocation(intersectionX, intersectionY);
		}

		return tmpIntersectionPoint;
	}

	public static final int	WHITE_X	= 3128;
	public static final int	WHITE_Y	= 3290;

	@Override
	public P7Object setP7Data(List<P7Object> triangles) {
		// The list is kept by reference. Earlier results are cleared before detection, so a failed
		// detection leaves nothing stale to draw.
		this.triangles = triangles;
		calculatedR = null;
		calculatedG = null;
		calculatedB = null;
		forcedWhite = null;
		return calculateCommon();
	}

	@Override
	public P7Object calculateCommon() {
		return startDetection();
	}

	@Override
	public void setP7CommonEdited(P7Object commonEdited) {
		// The commonEdited argument must not be null. Its white point replaces the forced default.
		calculatedR = new Point(commonEdited.getRedX(), commonEdited.getRedY());
		calculatedG = new Point(commonEdited.getGreenX(), commonEdited.getGreenY());
		calculatedB = new Point(commonEdited.getBlueX(), commonEdited.getBlueY());
		forcedWhite = new Point(commonEdited.getWhiteX(), commonEdited.getWhiteY());
		this.invalidate();
		this.repaint();
	}

	@Override
	public void applyCommonToDevices(P7Object common) {
		//nothing to do here
		
	}
}
