package com.ralletor.ptoolset.core.decorator;

import com.ralletor.toolset.core.decorator.DecoratorUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Drawing helpers for projector decorations: the lamp and shutter state as two small lights with
 * their labels.
 */
public class ProjectorDecoratorUtils extends DecoratorUtils {

    private static final String LAMP = "lamp";
    private static final String SHUTTER = "shutter";
    private static final int SPACING = 3;

    /**
     * Draws the lamp light (yellow when on, gray when off) and, when the projector has one, the
     * shutter light (white when open, gray when closed), each followed by its label, from x on
     * with the top at y.
     */
    public void drawLampShutterState(Graphics2D g2, int x, int y, boolean lampOn, boolean shutterOpen, boolean shutterSupported) {
        int left = drawLight(g2, x, y, LAMP, lampOn ? Color.YELLOW : Color.GRAY);
        if (shutterSupported) {
            // Without a shutter the drawn width is less than getLampShutterBounds, which always
            // counts the shutter.
            drawLight(g2, left + SPACING, y, SHUTTER, shutterOpen ? Color.WHITE : Color.GRAY);
        }
    }

    /** @return the size {@link #drawLampShutterState} takes (with the shutter light) */
    public Rectangle getLampShutterBounds(Graphics2D g2) {
        FontMetrics fm = g2.getFontMetrics();
        int light = fm.getAscent();
        // Mirrors drawLight twice with SPACING between. With ascent 10, "lamp" 20 wide and
        // "shutter" 35 wide: 2*(10+3) + 20 + 3 + 35 = 84, the x where the shutter label ends.
        int width = 2 * (light + SPACING) + fm.stringWidth(LAMP) + SPACING + fm.stringWidth(SHUTTER);
        return new Rectangle(0, 0, width, fm.getHeight());
    }

    /** Draws a light and its label; @return the x after the label */
    private int drawLight(Graphics2D g2, int x, int y, String label, Color color) {
        FontMetrics fm = g2.getFontMetrics();
        int size = fm.getAscent();
        // Centres the square light on the text line. With height 14 and ascent 10 it sits 2 px
        // below y.
        drawRectangle(g2, x, y + (fm.getHeight() - size) / 2, DrawOrigin.RIGHT, new Dimension(size, size), color, true, true);
        drawText(g2, x + size + SPACING, y, DrawOrigin.RIGHT, label, Color.WHITE);
        return x + size + SPACING + fm.stringWidth(label);
    }
}
