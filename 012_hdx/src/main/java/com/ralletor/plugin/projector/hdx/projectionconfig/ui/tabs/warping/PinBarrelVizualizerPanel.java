package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

/**
 * Visualization of the pin cushion / barrel correction of both axes: the edges of the image bow
 * outwards for a positive value (barrel) and inwards for a negative one (pin cushion). The
 * horizontal value bends the left and right edges, the vertical value the top and bottom edges.
 */
public class PinBarrelVizualizerPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Color BACKGROUND = new Color(145, 213, 115);

    /** Pixels of bow per unit: 500 units bow an edge by 10 pixels. */
    private static final float CORRECTION_COEFF = 0.02f;

    private static final int WIDTH = 96;
    private static final int HEIGHT = 60;

    /** Bow of the left and right edges in pixels. */
    private int horizontalBow;
    /** Bow of the top and bottom edges in pixels. */
    private int verticalBow;

    public PinBarrelVizualizerPanel() {
        setBackground(BACKGROUND);
    }

    /** Sets the horizontal pin barrel value. */
    public void setHorizontalValue(int value) {
        // The cast truncates toward zero, so values from -49 to 49 draw no bow at all.
        horizontalBow = (int) (value * CORRECTION_COEFF);
        repaint();
    }

    /** Sets the vertical pin barrel value. */
    public void setVerticalValue(int value) {
        verticalBow = (int) (value * CORRECTION_COEFF);
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, HEIGHT);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // the image corners stay in place; the edges are inset by the largest bow so that an
        // outward bow still fits in the panel
        int m = Math.max(2, Math.max(Math.abs(horizontalBow), Math.abs(verticalBow)) + 2);
        // Example: a bow of 10 gives an inset of 12, so the right edge at 84 bulges out to 94 of
        // the 96 pixels.
        int left = m;
        int top = m;
        int right = WIDTH - m;
        int bottom = HEIGHT - m;
        int midX = WIDTH / 2;
        int midY = HEIGHT / 2;

        // control points are twice the bow away so that the middle of each edge moves by the bow
        GeneralPath shape = new GeneralPath();
        shape.moveTo(left, top);
        shape.quadTo(midX, top - 2 * verticalBow, right, top);
        shape.quadTo(right + 2 * horizontalBow, midY, right, bottom);
        shape.quadTo(midX, bottom + 2 * verticalBow, left, bottom);
        shape.quadTo(left - 2 * horizontalBow, midY, left, top);
        shape.closePath();

        g2d.setColor(Color.BLACK);
        g2d.fillRect(0, 0, WIDTH, HEIGHT);
        // The gradient runs horizontally from x 5 to the right edge, both points on the bottom
        // line.
        g2d.setPaint(new GradientPaint(5f, HEIGHT, BACKGROUND, WIDTH, HEIGHT, Color.WHITE, false));
        g2d.fill(shape);
        g2d.setStroke(new BasicStroke(1.5f));
        // A disabled panel draws its outline gray instead of red.
        g2d.setColor(isEnabled() ? Color.RED : Color.GRAY);
        g2d.draw(shape);
    }
}
