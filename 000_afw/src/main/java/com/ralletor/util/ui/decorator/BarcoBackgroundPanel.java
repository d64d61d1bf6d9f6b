package com.ralletor.util.ui.decorator;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel painted with the dark blue gradient of the program's dialogs; put light text on it.
 */
public class BarcoBackgroundPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Color TOP = new Color(45, 65, 100);
    private static final Color BOTTOM = new Color(10, 15, 30);

    public BarcoBackgroundPanel() {
        // Opaque because paintComponent fills every pixel itself and does not call super.
        setOpaque(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Paints on a copy, so the changed paint does not carry over to other painting done with
        // g.
        Graphics2D g2 = (Graphics2D) g.create();
        // The gradient runs from top to bottom; max(1, ...) keeps its two points apart when the
        // height is 0.
        g2.setPaint(new GradientPaint(0, 0, TOP, 0, Math.max(1, getHeight()), BOTTOM));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
