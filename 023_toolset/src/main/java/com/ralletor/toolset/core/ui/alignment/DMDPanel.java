package com.ralletor.toolset.core.ui.alignment;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A small picture of the DMD (the image area of the projector) at a scale, with shapes drawn on it
 * in DMD pixel coordinates. Subclasses add their shapes in {@link #initUI()} and change them as
 * the settings change.
 */
public abstract class DMDPanel extends JPanel implements RefreshablePanel, CleanablePanel {

    private static final long serialVersionUID = 1L;

    /** The resolution of the DMD, in DMD pixels. */
    protected Dimension dmdDimension;

    private final float scaling;
    private final List<ShapeEntry> shapes = new ArrayList<ShapeEntry>();
    private Color backgroundcolor = Color.WHITE;
    private transient Logger logger;

    /**
     * @param resolution the resolution of the DMD
     * @param scaling the size on screen of one DMD pixel (for example 0.1 shows 1920 pixels as 192)
     */
    protected DMDPanel(Dimension resolution, float scaling) {
        // Copies the resolution, so later changes to the caller's Dimension do not move the
        // picture. A null resolution gives an empty 0 x 0 DMD area.
        this.dmdDimension = resolution == null ? new Dimension() : new Dimension(resolution);
        this.scaling = scaling;
        setOpaque(false);
        // The extra pixel leaves room for the outline drawn at x = w and y = h. For example, 1920
        // x 1080 at 0.1 gives a size of 193 x 109.
        Dimension size = new Dimension(Math.round(dmdDimension.width * scaling) + 1,
                Math.round(dmdDimension.height * scaling) + 1);
        setPreferredSize(size);
        setMinimumSize(size);
    }

    /** Creates the shapes of the panel. */
    protected abstract void initUI();

    /** Sets the colour of the DMD area. */
    public void setBackgroundcolor(Color color) {
        this.backgroundcolor = color;
        repaint();
    }

    /**
     * Adds a shape (in DMD pixels) to draw on the DMD area; shapes are drawn in the order added.
     * The shape object stays in use, so changing it and repainting shows the change.
     *
     * @param filled true to fill the shape, false to draw its outline
     */
    public void addShape(Shape shape, Color color, boolean filled) {
        shapes.add(new ShapeEntry(shape, color, filled));
        repaint();
    }

    /** Drops the shapes; the panel is not used afterwards. */
    public void cleanUp() {
        shapes.clear();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Draws on a copy, so the rendering hint does not leak into the Graphics that Swing passes
        // on. The copy is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int w = Math.round(dmdDimension.width * scaling);
            int h = Math.round(dmdDimension.height * scaling);
            // A disabled panel shows the DMD area in light grey instead of its background colour.
            g2.setColor(isEnabled() ? backgroundcolor : Color.LIGHT_GRAY);
            g2.fillRect(0, 0, w, h);
            Graphics2D dmd = (Graphics2D) g2.create();
            // The clip is set in screen pixels before scaling. Shapes that reach past the DMD are
            // cut at the outline.
            dmd.clipRect(0, 0, w + 1, h + 1);
            dmd.scale(scaling, scaling);
            // A width of 1 / scaling in DMD pixels becomes one screen pixel after the scale. For
            // example, at 0.1 the stroke is 10 DMD pixels. A scaling of zero or less falls back to
            // 1, which avoids a division by zero.
            dmd.setStroke(new BasicStroke(scaling > 0 ? 1f / scaling : 1f));
            for (ShapeEntry e : shapes) {
                dmd.setColor(e.color);
                if (e.filled) {
                    dmd.fill(e.shape);
                } else {
                    dmd.draw(e.shape);
                }
            }
            dmd.dispose();
            // Drawn on the unscaled copy, after the shapes, so the outline stays one pixel wide
            // and lies on top.
            g2.setColor(Color.DARK_GRAY);
            g2.drawRect(0, 0, w, h);
        } finally {
            g2.dispose();
        }
    }

    /**
     * The logger is created on first use because the field is transient. After deserialisation it
     * is null again and gets recreated here.
     */
    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }

    private static final class ShapeEntry {
        final Shape shape;
        final Color color;
        final boolean filled;

        ShapeEntry(Shape shape, Color color, boolean filled) {
            this.shape = shape;
            this.color = color;
            this.filled = filled;
        }
    }
}
