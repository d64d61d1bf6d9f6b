package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * A CIE 1931 chromaticity diagram (x from 0 to 0.8, y from 0 to 0.9) showing the points of a
 * {@link GraphDataObject}. Coordinates are chromaticity times the weight of the graph. When the
 * graph is enabled the user drags the "edit" points; a point only moves inside the region of its
 * colour, and the data object tells its listeners of each move.
 */
public class ScatterGraph extends JComponent implements GraphDataChangeListener {

    private static final long serialVersionUID = 1L;

    private static final String EDIT = "edit";
    private static final String MEASURE = "measure";
    /**
     * Axis range in chromaticity. A graph value maps to the screen as value / (MAX * weight) *
     * size. For example, with weight 10000 and a width of 400, x = 6300 lies at 6300 / 8000 * 400
     * = 315 px.
     */
    private static final double MAX_X = 0.8;
    private static final double MAX_Y = 0.9;
    private static final int POINT_SIZE = 8;
    /**
     * A press farther than this many screen pixels from every edit point starts no drag.
     */
    private static final int GRAB_DISTANCE = 8;
    /**
     * The range searched, in 50 K steps, when a dragged white point is kept on the daylight locus.
     */
    private static final int MIN_TEMPERATURE = 3000;
    private static final int MAX_TEMPERATURE = 25000;

    private final GraphDataObject data;
    private final float weight;
    private Image backgroundImage;
    private boolean globalRegionShown;
    private boolean targetRegionShown;
    private boolean whiteOnTrack;
    private DataPoint dragged;

    /**
     * @param data the points and regions to show
     * @param weight the graph units of one chromaticity unit (10000: x 0.63 is 6300)
     */
    public ScatterGraph(GraphDataObject data, float weight) {
        this.data = data;
        this.weight = weight;
        setPreferredSize(new Dimension(400, 450));
        // Repaints whenever the data reports a change. This includes moves made through another
        // graph showing the same data.
        data.addChangeListener(this);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Points are picked only while the component is enabled. A press with nothing near
                // sets null, so the following drag does nothing.
                dragged = isEnabled() ? findEditPoint(e.getX(), e.getY()) : null;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragged != null) {
                    moveTo(dragged, e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragged = null;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /** Shows the given image (a CIE diagram of the same range) behind the points. */
    public void setBackgroundImage(Image image) {
        this.backgroundImage = image;
        repaint();
    }

    /** Shows or hides the triangle of the measured primaries (what the device can show). */
    public void showGlobalRegion(boolean show) {
        this.globalRegionShown = show;
        repaint();
    }

    /** Shows or hides the triangle of the target primaries and the regions the targets may lie in. */
    public void showTargetRegion(boolean show) {
        this.targetRegionShown = show;
        repaint();
    }

    /** With true, a dragged white target stays on the daylight locus (a colour temperature). */
    public void keepWhiteOnTrack(boolean keep) {
        // No repaint here, because the setting only affects later drags.
        this.whiteOnTrack = keep;
    }

    /**
     * @return true when the point (graph units) lies in the region of the given colour; a colour
     *         without a region must lie in the triangle of the measured primaries, when there is one
     */
    public boolean isWithinConnectionsRegion(Color color, double x, double y) {
        Path2D region = color == null ? null : data.getRegion(color);
        if (region == null) {
            // A colour without its own region is held to the triangle of the measured primaries.
            // With no such triangle, every position is accepted.
            region = triangle(MEASURE);
        }
        return region == null || region.contains(x, y);
    }

    /** @return true when the point (graph units) lies in the region of the colour of the given point */
    public boolean isWithinConnectionsRegion(DataPoint point, double x, double y) {
        return isWithinConnectionsRegion(point == null ? null : point.getColor(), x, y);
    }

    public void graphDataChanged(GraphDataObject changed) {
        repaint();
    }

    public void onPositionChanged(DataPoint dataPoint) {
        repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        repaint();
    }

    private DataPoint findEditPoint(int sx, int sy) {
        DataPoint best = null;
        // Starting at GRAB_DISTANCE keeps only points within 8 px. The nearest point wins, and on
        // a tie the later point in the list wins.
        double bestDistance = GRAB_DISTANCE;
        for (DataPoint p : data.getDataPoints()) {
            if (EDIT.equals(p.getType())) {
                Point2D s = toScreen(p.getX(), p.getY());
                double d = s.distance(sx, sy);
                if (d <= bestDistance) {
                    best = p;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    private void moveTo(DataPoint p, int sx, int sy) {
        // This is the inverse of toScreen, rounded to whole graph units. For example, with weight
        // 10000 and a width of 400, sx = 315 gives 6300. The y term is flipped because screen y
        // grows downwards.
        double x = Math.round((double) sx / getWidth() * MAX_X * weight);
        double y = Math.round((1.0 - (double) sy / getHeight()) * MAX_Y * weight);
        if (whiteOnTrack && Color.WHITE.equals(p.getColor())) {
            // The locus works in plain chromaticity, so the value is divided by the weight before
            // the search and multiplied back after it.
            double[] onTrack = nearestOnDaylightLocus(x / weight, y / weight);
            x = Math.round(onTrack[0] * weight);
            y = Math.round(onTrack[1] * weight);
        }
        // A move that would leave the region is ignored, and the point stays at its last accepted
        // place. A fast drag can therefore stop short of the border.
        if (!isWithinConnectionsRegion(p.getColor(), x, y)) {
            return;
        }
        // The shared DataPoint is changed in place, and listeners receive that same object.
        p.setX(x);
        p.setY(y);
        repaint();
        data.firePositionChanged(p);
    }

    /** The white point of the colour temperature closest to the given chromaticity. */
    private static double[] nearestOnDaylightLocus(double x, double y) {
        double[] best = null;
        double bestDistance = Double.MAX_VALUE;
        // This runs (25000 - 3000) / 50 + 1 = 441 steps for each drag event. The loop always runs
        // at least once, so the result is never null.
        for (int t = MIN_TEMPERATURE; t <= MAX_TEMPERATURE; t += 50) {
            double[] w = WhitePointCalculator.getWhitePointCoordinates(t);
            // The squared distance is enough to compare candidates.
            double d = Point2D.distanceSq(x, y, w[0], w[1]);
            if (d < bestDistance) {
                bestDistance = d;
                best = w;
            }
        }
        return best;
    }

    /** The triangle of the red, green and blue points of the given type, or null. */
    private Path2D triangle(String type) {
        // All three primaries of the type must exist. The path joins red, green and blue in that
        // order.
        DataPoint r = data.getDataPoint(type, Color.RED);
        DataPoint g = data.getDataPoint(type, Color.GREEN);
        DataPoint b = data.getDataPoint(type, Color.BLUE);
        if (r == null || g == null || b == null) {
            return null;
        }
        Path2D t = new Path2D.Double();
        t.moveTo(r.getX(), r.getY());
        t.lineTo(g.getX(), g.getY());
        t.lineTo(b.getX(), b.getY());
        t.closePath();
        return t;
    }

    private Point2D toScreen(double x, double y) {
        // Markers are placed with this point mapping rather than the transform, so their size
        // stays in screen pixels.
        return new Point2D.Double(x / (MAX_X * weight) * getWidth(), (1.0 - y / (MAX_Y * weight)) * getHeight());
    }

    /** Maps graph units to the component. */
    private AffineTransform graphToScreen() {
        AffineTransform t = new AffineTransform();
        // Translates and then flips y, so graph y = 0 lies at the bottom. For example, with weight
        // 10000, y = 9000 maps to the top edge.
        t.translate(0, getHeight());
        t.scale(getWidth() / (MAX_X * weight), -getHeight() / (MAX_Y * weight));
        return t;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int w = getWidth();
            int h = getHeight();
            if (backgroundImage != null) {
                // The image is stretched over the whole component. It lines up only if it spans x
                // 0..0.8 and y 0..0.9.
                g2.drawImage(backgroundImage, 0, 0, w, h, null);
            } else {
                g2.setColor(Color.WHITE);
                g2.fillRect(0, 0, w, h);
                g2.setColor(new Color(0xDD, 0xDD, 0xDD));
                for (int i = 1; i < 8; i++) {
                    // Grid lines fall every 0.1 chromaticity: 7 vertical and 8 horizontal, with
                    // the border lines left out.
                    int gx = (int) (i * 0.1 / MAX_X * w);
                    g2.drawLine(gx, 0, gx, h);
                }
                for (int i = 1; i < 9; i++) {
                    int gy = (int) (h - i * 0.1 / MAX_Y * h);
                    g2.drawLine(0, gy, w, gy);
                }
            }
            AffineTransform toScreen = graphToScreen();
            g2.setStroke(new BasicStroke(1.5f));
            if (targetRegionShown) {
                // Regions are drawn dashed. The stroke goes back to 1.5 for the target triangle.
                g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1, new float[] { 4, 4 }, 0));
                for (Color c : data.getRegionColors()) {
                    // A white region is drawn in grey so it shows on the white background.
                    g2.setColor(c.equals(Color.WHITE) ? Color.GRAY : c.darker());
                    g2.draw(toScreen.createTransformedShape(data.getRegion(c)));
                }
                g2.setStroke(new BasicStroke(1.5f));
                // The triangle of the edit points is the triangle of the target primaries.
                drawTriangle(g2, toScreen, triangle(EDIT), Color.DARK_GRAY);
            }
            if (globalRegionShown) {
                drawTriangle(g2, toScreen, triangle(MEASURE), Color.BLACK);
            }
            for (DataPoint p : data.getDataPoints()) {
                Point2D s = toScreen(p.getX(), p.getY());
                int sx = (int) Math.round(s.getX());
                int sy = (int) Math.round(s.getY());
                // Edit points are filled circles in their colour. All other points are black
                // crosses.
                if (EDIT.equals(p.getType())) {
                    g2.setColor(isEnabled() ? p.getColor() : Color.LIGHT_GRAY);
                    g2.fillOval(sx - POINT_SIZE / 2, sy - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
                    g2.setColor(Color.BLACK);
                    g2.drawOval(sx - POINT_SIZE / 2, sy - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
                } else {
                    g2.setColor(Color.BLACK);
                    g2.drawLine(sx - POINT_SIZE / 2, sy, sx + POINT_SIZE / 2, sy);
                    g2.drawLine(sx, sy - POINT_SIZE / 2, sx, sy + POINT_SIZE / 2);
                }
            }
            // The pale veil is drawn last, so it covers everything while the graph is disabled.
            if (!isEnabled()) {
                g2.setColor(new Color(255, 255, 255, 80));
                g2.fillRect(0, 0, w, h);
            }
        } finally {
            g2.dispose();
        }
    }

    private static void drawTriangle(Graphics2D g2, AffineTransform toScreen, Path2D triangle, Color color) {
        if (triangle != null) {
            g2.setColor(color);
            g2.draw(toScreen.createTransformedShape(triangle));
        }
    }
}
