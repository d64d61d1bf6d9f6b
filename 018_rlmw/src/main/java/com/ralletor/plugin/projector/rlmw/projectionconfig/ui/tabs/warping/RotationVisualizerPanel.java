package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/** Shows the projected image turned by the rotation (degrees) of the warping. */
public class RotationVisualizerPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private int rotation;

    public RotationVisualizerPanel() {
        setBackground(new Color(145, 213, 115));
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(96, 60);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth();
        int h = getHeight();
        g2d.setColor(Color.WHITE);
        // The white frame is drawn before the rotation, so it stays as the unturned reference
        // under the red one.
        g2d.drawRect(w / 6, h / 6, w * 2 / 3, h * 2 / 3);
        // The turn is about the panel centre. With y growing downward, positive degrees turn
        // clockwise on screen.
        g2d.rotate(Math.toRadians(rotation), w / 2.0, h / 2.0);
        g2d.setStroke(new BasicStroke(1.5f));
        g2d.setColor(isEnabled() ? Color.RED : Color.GRAY);
        g2d.drawRect(w / 6, h / 6, w * 2 / 3, h * 2 / 3);
        g2d.dispose();
    }
}
