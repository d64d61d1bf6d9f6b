package com.ralletor.toolset.core.decorator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * Drawing helpers for graph component decorators. Positions are the top of what is drawn; the
 * {@link DrawOrigin} tells on which side of the x position it lies.
 */
public class DecoratorUtils {

    /** Alpha of the fill of a rectangle that is not opaque. */
    private static final float TRANSLUCENT_ALPHA = 0.5f;

    /** Side of the given x position on which a shape is drawn. */
    public enum DrawOrigin {
        /** The shape ends at x (x is its right edge). */
        LEFT,
        /** The shape starts at x (x is its left edge). */
        RIGHT,
        /** The shape is centred on x. */
        CENTER
    }

    /** The left edge of a shape of the given width drawn at x. */
    protected int left(int x, int width, DrawOrigin origin) {
        if (origin == DrawOrigin.LEFT) {
            return x - width;
        }
        if (origin == DrawOrigin.CENTER) {
            // Integer division: a width of 7 at x = 20 starts at 17, since 7 / 2 is 3.
            return x - width / 2;
        }
        return x;
    }

    /** Draws the outline of a rectangle with the current stroke. */
    public void drawRectangle(Graphics2D g2, int x, int y, DrawOrigin origin, Dimension size, Color color) {
        drawRectangle(g2, x, y, origin, size, color, false, true);
    }

    /**
     * Draws a rectangle.
     *
     * @param filled true to fill it, false to draw its outline with the current stroke
     * @param opaque false to fill it half transparent
     */
    public void drawRectangle(Graphics2D g2, int x, int y, DrawOrigin origin, Dimension size, Color color,
            boolean filled, boolean opaque) {
        // Colour and composite are put back at the end, so the caller's drawing state is
        // unchanged.
        Color oldColor = g2.getColor();
        Composite oldComposite = g2.getComposite();
        g2.setColor(color);
        if (!opaque) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, TRANSLUCENT_ALPHA));
        }
        int left = left(x, size.width, origin);
        if (filled) {
            g2.fillRect(left, y, size.width, size.height);
        } else {
            // drawRect covers one pixel more than its width and height, so one is taken off to
            // match the filled size.
            g2.drawRect(left, y, size.width - 1, size.height - 1);
        }
        g2.setComposite(oldComposite);
        g2.setColor(oldColor);
    }

    /** Draws a text in the current font with its top at y. */
    public void drawText(Graphics2D g2, int x, int y, DrawOrigin origin, String text, Color color) {
        if (text == null) {
            return;
        }
        FontMetrics fm = g2.getFontMetrics();
        Color oldColor = g2.getColor();
        g2.setColor(color);
        // drawString takes the baseline, so the ascent is added to put the top of the text at y.
        g2.drawString(text, left(x, fm.stringWidth(text), origin), y + fm.getAscent());
        g2.setColor(oldColor);
    }

    /** The size of a text in the current font, at the origin. */
    public Rectangle getTextBounds(Graphics2D g2, String text) {
        if (text == null) {
            return new Rectangle();
        }
        FontMetrics fm = g2.getFontMetrics();
        // The height is the full line height of the font, not only that of the glyphs in this
        // text.
        return new Rectangle(0, 0, fm.stringWidth(text), fm.getHeight());
    }

    /** The size of texts drawn one under the other, with the given space between the lines. */
    public Rectangle getStringListBounds(Graphics2D g2, List<String> texts, int spacing) {
        Rectangle bounds = new Rectangle();
        for (int i = 0; i < texts.size(); i++) {
            Rectangle r = getTextBounds(g2, texts.get(i));
            bounds.width = Math.max(bounds.width, r.width);
            // Spacing comes only between lines: two lines of height 15 with spacing 4 give 34.
            bounds.height += r.height + (i > 0 ? spacing : 0);
        }
        return bounds;
    }

    /** Draws texts one under the other, starting at x with the first top at y. */
    public void drawStringList(Graphics2D g2, int x, int y, List<String> texts, int spacing, Color color) {
        int top = y;
        for (String text : texts) {
            // Each line starts at x. A null entry draws nothing but still adds the spacing, as it
            // does in getStringListBounds.
            drawText(g2, x, top, DrawOrigin.RIGHT, text, color);
            top += getTextBounds(g2, text).height + spacing;
        }
    }
}
