package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.P7ChangeListener;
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
 *
 * The P7 color gamut is just the Projector color gamut triangle + the calculated common triangle
 *
 */
public class P7ColorGamutOverviewPanel extends JPanel implements P7ChangeListener {

	private Logger logger = Logger.getInstanceFor(this);


	// Size of the JPanel
	private final int MAX_HEIGHT = 350;
	private final int MAX_WIDTH = 350;


	// When painting, the actual painting area is smaller than the max. Offsets make room for the
	// axis and it's digits
	private int offset_x = 30;
	private int offset_y = 30;

	private Point calculatedR, calculatedG, calculatedB, forcedWhite;

	/**
	 *
	 * List of the color gamut triangles of the P7 devices
	 */
	private List<P7Object> triangles;

	// default files
	private static final String BARCO_LOGO = "/images/barco_logo.jpg";
	private static final String CIE_19313_CROPPED = "/images/cie/cie1931cropped.jpg";


	private ImageIcon barcoLogo;
	private ImageIcon cie1931;


	private Font graphDigits = new Font("arial", Font.PLAIN, 10);
	private Font commonResults = new Font("arial", Font.BOLD, 12);

	/**
	 *
	 * Image Buffer to allow double buffering painting
	 */
	private BufferedImage imageBuffer;
	/**
	 *
	 * Graphics Buffer to allow double buffering painting
	 */
	private Graphics2D graphicsBuffer;

	public static final int WHITE_X = 0x0C38;
	public static final int WHITE_Y = 0x0CDA;

	public P7ColorGamutOverviewPanel() {
		super();

		setBackground(Color.BLACK);

	}

	/**
	 * The size is fixed at 350x350 no matter what the layout manager assigns. All coordinate
	 * mapping and the buffer size rely on this value.
	 */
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


	/**
	 *
	 * Translate data point to the painter X coordinate
	 *
	 */
	private int getX(Point point) {
		return getX((int) point.getX());
	}

	/**
	 *
	 * Translate data point to the painter Y coordinate
	 *
	 */
	private int getY(Point point) {
		return getY((int) point.getY());
	}

	/**
	 *
	 * Translate data point to the painter X coordinate
	 *
	 */
	private int getX(int tmp) {
		// data range 0-10000
		double tmpW, tmpX = 0.0f;

		tmpW = (getWidth() - 2 * offset_x);
		tmpX = 	offset_x + (tmpW / 10000.000) * tmp;

		return (int) tmpX;

	}

	/**
	 *
	 * Translate data point to the painter Y coordinate
	 *
	 */
	private int getY(int tmp) {
		// data range 0-10000
		double tmpH, tmpY = 0.0f;

		tmpH = (getHeight() - 2 * offset_y);
		tmpY =  offset_y + (tmpH / 10000.000) * tmp;

		return (getHeight() - (int) tmpY);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);


		doDrawing(g);
	}

	private void doDrawing(Graphics g) {

		// The off-screen buffer is created once and reused. This only works because the size never
		// changes, and createImage returns null while the panel is not displayable.
		if (imageBuffer == null) {
			imageBuffer = (BufferedImage) createImage(getWidth(), getHeight());
			graphicsBuffer = (Graphics2D) imageBuffer.getGraphics();
			graphicsBuffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphicsBuffer.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}

		graphicsBuffer.setColor(Color.BLACK);
		graphicsBuffer.fillRect(0, 0, getWidth(), getHeight());


		graphicsBuffer.setFont(graphDigits);

		if (barcoLogo == null) {
			barcoLogo = ImageLoader.getImageIcon(BARCO_LOGO, 60, 60);
		}

		if (cie1931 == null) {
			cie1931 = ImageLoader.getImageIcon(CIE_19313_CROPPED);
		}


		// The chromaticity image is stretched to exactly the plot area, so its edges line up with
		// data 0 and 10000 on both axes.
		graphicsBuffer.drawImage(cie1931.getImage(), 0 + offset_x, 0 + offset_y, getWidth() - 2* offset_x, getHeight() - 2* offset_y, null);



		/*
		 * Y (0,10000)
		 * |
		 * |
		 * |
		 * |_____________ X (10000, 0)
		 */
		// The x axis
		graphicsBuffer.setColor(Color.WHITE);

		graphicsBuffer.drawLine(getX(0), getY(0), getX(10000), getY(0));

		// The Y axis
		graphicsBuffer.drawLine(getX(0), getY(0), getX(0), getY(10000));


		// Ticks are drawn every 500 units, 21 in total. Multiples of 1000 get a longer tick, a
		// label such as "0.1", and a grid line. The grid line is skipped at 0 because the axis is
		// already drawn there.
		for (int i = 0; i <= 20; i++) {
			int tmp = i * 500;
			if (tmp % 1000 == 0) { // make the major steps longer and draw the digits, for the X axis
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(0) + 5);
				graphicsBuffer.drawString("" +  (double) (tmp / 10000.000), getX(tmp) - 7, getY(0) + 20);


				if (tmp > 0) {
					graphicsBuffer.setColor(Color.DARK_GRAY);
					graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(10000));

				}
			} else { // smaller step
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(tmp), getY(0), getX(tmp), getY(0) + 2);
			}
		}

		for (int i = 0; i <= 20; i++) {
			int tmp = i * 500;
			if (tmp % 1000 == 0) {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(0), getY(tmp), getX(0) - 5, getY(tmp));
				graphicsBuffer.drawString("" +  (double) (tmp / 10000.000), getX(0) - 25, getY(tmp) + 5);

				if (tmp > 0) {
					graphicsBuffer.setColor(Color.DARK_GRAY);
					graphicsBuffer.drawLine(getX(0), getY(tmp), getX(10000), getY(tmp));

				}
			} else {
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawLine(getX(0), getY(tmp), getX(0) - 2, getY(tmp));
			}
		}

		// Start painting the projector triangles

		if (triangles != null) {
			// Null entries are skipped when drawing, although startDetection still uses them.
			for (P7Object tmp : triangles) {
				if (tmp == null) {
					continue;
				}

				// in xy
				Polygon tmpPoly = new Polygon();
				tmpPoly.addPoint(getX(tmp.getRedX()), getY(tmp.getRedY()));
				tmpPoly.addPoint(getX(tmp.getGreenX()), getY(tmp.getGreenY()));
				tmpPoly.addPoint(getX(tmp.getBlueX()), getY(tmp.getBlueY()));
				graphicsBuffer.setColor(Color.WHITE);
				graphicsBuffer.drawPolygon(tmpPoly);
			}
		}

		graphicsBuffer.setColor(Color.WHITE);
		graphicsBuffer.setFont(commonResults);

		if (calculatedR != null) {
			// The "Common" label is drawn at the same spot by each of the following blocks, so
			// drawing it again just overprints it. The value rows are spaced 20 pixels apart.
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Rx", 175, 45);
			// The stored integers are shown as chromaticity fractions, so 6800 appears as 0.68.
			graphicsBuffer.drawString("" +  (double) (calculatedR.x / 10000.000), 200, 45);
			graphicsBuffer.drawString("Ry", 255, 45);
			graphicsBuffer.drawString("" +  (double) (calculatedR.y / 10000.000), 280, 45);
		}
		if (calculatedG != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Gx", 175, 65);
			graphicsBuffer.drawString("" +  (double) (calculatedG.x / 10000.000), 200, 65);
			graphicsBuffer.drawString("Gy ", 255, 65);
			graphicsBuffer.drawString("" +  (double) (calculatedG.y / 10000.000), 280, 65);
		}
		if (calculatedB != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Bx", 175, 85);
			graphicsBuffer.drawString("" +  (double) (calculatedB.x / 10000.000), 200, 85);
			graphicsBuffer.drawString("By", 255, 85);
			graphicsBuffer.drawString("" +  (double) (calculatedB.y / 10000.000), 280, 85);
		}
		if (forcedWhite != null) {
			graphicsBuffer.drawString("Common ", 100, 45);
			graphicsBuffer.drawString("Wx", 175, 105);
			graphicsBuffer.drawString("" +  (double) (forcedWhite.x / 10000.000), 200, 105);
			graphicsBuffer.drawString("Wy", 255, 105);
			graphicsBuffer.drawString("" +  (double) (forcedWhite.y / 10000.000), 280, 105);

		 }

		// draw the common triangle
		if (calculatedR != null && calculatedG != null && calculatedB != null) {
			Polygon polyCommon = new Polygon();
			polyCommon.addPoint(getX(calculatedR), getY(calculatedR));
			polyCommon.addPoint(getX(calculatedG), getY(calculatedG));
			polyCommon.addPoint(getX(calculatedB), getY(calculatedB));
			// The common triangle is filled after the device outlines, so it covers them where
			// they overlap.
			graphicsBuffer.setColor(new Color(0x87, 0x0F, 0x44));
			graphicsBuffer.fillPolygon(polyCommon);

			if (forcedWhite != null) {
				graphicsBuffer.setColor(Color.WHITE);
				// The white point is drawn only when all three common corners exist.
				graphicsBuffer.drawOval(getX(forcedWhite.x), getY(forcedWhite.y), 1, 1);
			}

		}




		// Everything is drawn into the buffer first and then copied in a single step, so a
		// partially drawn frame is never shown.
		g.drawImage(imageBuffer, 0, 0, null);

		imageBuffer.flush();

	}

	/**
	 *
	 * Detect the common triangle of all device triangles and repaint
	 */
	public P7Object startDetection() {
		logger.debug("Detect common");

		P7Object common = null;


		// Reset the common triangle result
		calculatedR = null;
		calculatedG = null;
		calculatedB = null;

		// A null list, before setP7Data has been called, fails here with a NullPointerException.
		// An empty list throws IllegalStateException.
		if (triangles.size() == 0) { // no devices added yet
			logger.debug("No devices, cannot detect common");
			throw new IllegalStateException("Should add triangles");
		} else if (triangles.size() == 1) {
			logger.debug("Only 1 device, cannot detect common");
		} else {
			/*
			 * There are minimum two devices -> iteratively calculate common between each
			 */
			common = triangles.get(0);
			for (int i = 1; common != null && i < triangles.size(); i++) {
				// The common triangle is folded pairwise: ((t0 with t1) with t2) and so on. A
				// null entry makes getCommonTriangle return null, and the fold stops there.
				common = getCommonTriangle(common, triangles.get(i));
			}
			if (common != null) {
    			logger.debug("Detected common: " + common);
    			calculatedR = new Point(common.getRedX(), common.getRedY());
    			calculatedG = new Point(common.getGreenX(), common.getGreenY());
    			calculatedB = new Point(common.getBlueX(), common.getBlueY());
    			// The white point always comes from WHITE_X and WHITE_Y, in the same 0-10000 units
    			// as the corners. It is also written into the returned object so callers get the
    			// same white.
    			forcedWhite = new Point(WHITE_X, WHITE_Y); // uses the default (not calculated) white
    			common.setWhiteX(WHITE_X);
    			common.setWhiteY(WHITE_Y);

			} else {
				logger.debug("Cannot detected common, missing values (Check connection to device)");
			}
		}

		invalidate();
		repaint();
		return  common;
	}

	/**
	 *
	 * Calculate the common triangle between the two given triangles
	 */
	private P7Object getCommonTriangle(P7Object t1, P7Object t2) {
		P7Object commonTriangle = null;

		if (t1 != null && t2 != null) {

			Point tmpCalculatedR, tmpCalculatedG, tmpCalculatedB;

			// Red
			// intersect red-green edge of t1 with red-blue edge of t2
			tmpCalculatedR = getIntersectionPoint(t1.getRedX(), t1.getRedY(), t1.getGreenX(), t1.getGreenY(),
													 t2.getRedX(), t2.getRedY(), t2.getBlueX(), t2.getBlueY());
			if (tmpCalculatedR == null) {
				// intersect red-blue edge of t1 with red-green edge of t2
				tmpCalculatedR = getIntersectionPoint(t1.getRedX(),  t1.getRedY(), t1.getBlueX(),  t1.getBlueY(),
													 t2.getRedX(),  t2.getRedY(), t2.getGreenX(), t2.getGreenY());
				// is red of t2 inside t1?
				if (tmpCalculatedR == null) {
					Polygon tmpPoly = new Polygon();
					tmpPoly.addPoint(t1.getRedX(), t1.getRedY());
					tmpPoly.addPoint(t1.getGreenX(), t1.getGreenY());
					tmpPoly.addPoint(t1.getBlueX(), t1.getBlueY());
					// Polygon.contains uses the AWT insideness rule, so a vertex lying exactly on
					// t1's boundary may not count as inside.
					boolean tmp = tmpPoly.contains(new Point(t2.getRedX(), t2.getRedY()));
					if (tmp) {
						tmpCalculatedR = new Point(t2.getRedX(), t2.getRedY());
					} else {
						// is red of t1 inside t2, then take red of t1
						tmpPoly = new Polygon();
						tmpPoly.addPoint(t2.getRedX(), t2.getRedY());
						tmpPoly.addPoint(t2.getGreenX(), t2.getGreenY());
						tmpPoly.addPoint(t2.getBlueX(), t2.getBlueY());
						tmp = tmpPoly.contains(new Point(t1.getRedX(), t1.getRedY()));
						if (tmp) {
							tmpCalculatedR = new Point(t1.getRedX(), t1.getRedY());
						} else {
							// This exception passes up through startDetection and setP7Data to the
							// caller. The common fields are already reset to null by then, so the
							// panel draws no common triangle.
							throw new IllegalStateException("Could not detect R");
						}
					}
				}
			}
    		// Green
			tmpCalculatedG = getIntersectionPoint(t1.getGreenX(), t1.getGreenY(), t1.getBlueX(), t1.getBlueY(),
					   t2.getGreenX(), t2.getGreenY(), t2.getRedX(), t2.getRedY());
			if (tmpCalculatedG == null) {
				// intersect green-red edge of t1 with green-blue edge of t2
				tmpCalculatedG = getIntersectionPoint(t1.getGreenX(),  t1.getGreenY(), t1.getRedX(),  t1.getRedY(),
						   t2.getGreenX(),  t2.getGreenY(), t2.getBlueX(), t2.getBlueY());
				// is green of t2 inside t1?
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
			tmpCalculatedB = getIntersectionPoint(t1.getBlueX(), t1.getBlueY(), t1.getGreenX(), t1.getGreenY(),
					   t2.getBlueX(), t2.getBlueY(), t2.getRedX(), t2.getRedY());
			if (tmpCalculatedB == null) {
				// intersect blue-red edge of t1 with blue-green edge of t2
				tmpCalculatedB = getIntersectionPoint(t1.getBlueX(),  t1.getBlueY(), t1.getRedX(),  t1.getRedY(),
						   t2.getBlueX(),  t2.getBlueY(), t2.getGreenX(), t2.getGreenY());
				// is blue of t2 inside t1?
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

			commonTriangle = new P7Object(tmpCalculatedR.x, tmpCalculatedR.y,
					                    tmpCalculatedG.x, tmpCalculatedG.y,
					                    tmpCalculatedB.x, tmpCalculatedB.y);
		}

		return commonTriangle;

	}

	private Point getIntersectionPoint(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {

		// intersection of segment (x0,y0)-(x1,y1) with segment (x2,y2)-(x3,y3), null if they don't cross
		Point tmpIntersectionPoint = null;

		float s1_x = x1 - x0;
		float s1_y =  y1 - y0;
		float s2_x = x3 - x2;
		float s2_y = y3 - y2;

		// Parametric segment intersection: s is the position along the second segment and t along
		// the first, each counted 0..1 from its start point. Both need to fall inside 0..1 for the
		// crossing to be on both segments. Parallel or collinear segments make the denominator 0,
		// so s and t become NaN or infinite, every comparison fails, and null is returned.
		float s = (-s1_y * (x0 - x2) + s1_x * (y0 - y2)) / (-s2_x * s1_y + s1_x * s2_y);
		float t = ( s2_x * (y0 - y2) - s2_y * (x0 - x2)) / (-s2_x * s1_y + s1_x * s2_y);

		if (s >= 0 && s <= 1 && t >= 0 && t <= 1)
		{
		    // Collision detected
		    float intersectionX = x0 + (t * s1_x);
		    float intersectionY = y0 + (t * s1_y);

			tmpIntersectionPoint = new Point();
			// Point.setLocation(double, double) rounds the float result to the nearest int, so a
			// common corner has the same integer precision as the device data.
			tmpIntersectionPoint.setLocation(intersectionX, intersectionY);
		}

		return tmpIntersectionPoint;

	}


	/**
	 *
	 * Sets the P7Object data of the devices
	 * -> Will auto-run the common detection
	 */
	public P7Object setP7Data(List<P7Object> triangles) {
		this.triangles = triangles;

		// reset the common data
		calculatedR = null;
		calculatedG = null;
		calculatedB = null;
		forcedWhite = null;

		return calculateCommon();
	}

	public P7Object calculateCommon() {
		return startDetection();
	}

	public void setP7CommonEdited(P7Object commonEdited) {
		/*
		 * Keep track of the edited common colors, especially the white point
		 * -> Repaint the stuff
		 */
		calculatedR = new Point(commonEdited.getRedX(), commonEdited.getRedY());
		calculatedG = new Point(commonEdited.getGreenX(), commonEdited.getGreenY());
		calculatedB = new Point(commonEdited.getBlueX(), commonEdited.getBlueY());
		forcedWhite = new Point(commonEdited.getWhiteX(), commonEdited.getWhiteY());

		invalidate();
		repaint();
	}

	public void applyCommonToDevices(P7Object commonApply) {
		setP7CommonEdited(commonApply);
	}

}
