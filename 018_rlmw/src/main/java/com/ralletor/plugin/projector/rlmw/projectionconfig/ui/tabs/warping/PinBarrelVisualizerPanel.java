package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

/**
 * Shows the projected image bent by the pincushion/barrel correction: the edges bow by the value
 * times the correction coefficient (pixels), outwards for a positive bow, inwards for a negative one.
 */
public class PinBarrelVisualizerPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private int value;
    private double correctionCoefficient = 1.0;

    public PinBarrelVisualizerPanel() {
        setBackground(new Color(145, 213, 115));
    }

    public void setValue(int value) {
        this.value = value;
        repaint();
    }

    public void setCorrectionCoefficient(double correctionCoefficient) {
        this.correctionCoefficient = correctionCoefficient;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(96, 60);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Painting on a copy keeps the antialiasing hint and the stroke from reaching later
        // painting. The copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The unbent image takes the middle three fifths of each axis. At the preferred 96 x 60 it
        // spans x 19.2 to 76.8 and y 12 to 48.
        float x0 = getWidth() / 5f;
        float y0 = getHeight() / 5f;
        float x1 = getWidth() - x0;
        float y1 = getHeight() - y0;
        float bow = (float) (value * correctionCoefficient);
        float mx = (x0 + x1) / 2;
        float my = (y0 + y1) / 2;
        GeneralPath p = new GeneralPath();
        p.moveTo(x0, y0);
        // A quadratic curve's midpoint lies half way to its control point, so the control sits 2 *
        // bow out and the edge middle moves by exactly bow pixels. Each control is offset away
        // from the centre, so a positive bow bulges outward on all four edges.
        p.quadTo(mx, y0 - 2 * bow, x1, y0);
        p.quadTo(x1 + 2 * bow, my, x1, y1);
        p.quadTo(mx, y1 + 2 * bow, x0, y1);
        p.quadTo(x0 - 2 * bow, my, x0, y0);
        g2d.setStroke(new BasicStroke(1.5f));
        g2d.setColor(isEnabled() ? Color.RED : Color.GRAY);
        g2d.draw(p);
        g2d.dispose();
    }
}
