/*
 * Label that paints a 20-pixel swatch in its top-left corner, drawn over any label content. The
 * swatch colour is chosen by the component name, not by its text or background.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignmentcolor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

class ColorLabel extends JLabel {

    public ColorLabel() {
        // An empty name paints the default light grey swatch.
        this.setName("");
        this.setPreferredSize(new Dimension(40, 25));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The outline is drawn first; the later 20 by 20 fill covers all of it except its right
        // and bottom lines.
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, 20, 20);

        // Matching ignores case. A name not in this list leaves the colour black, so the swatch is
        // painted solid black.
        if (this.getName() == null || this.getName().equals("") || this.getName().equalsIgnoreCase("grey")) {
            g.setColor(Color.LIGHT_GRAY);
        } else if (this.getName().equalsIgnoreCase("Red")) {
            g.setColor(Color.RED);
        } else if (this.getName().equalsIgnoreCase("Blue")) {
            g.setColor(Color.BLUE);
        } else if (this.getName().equalsIgnoreCase("Green")) {
            g.setColor(Color.GREEN);
        } else if (this.getName().equalsIgnoreCase("Magenta")) {
            g.setColor(Color.MAGENTA);
        } else if (this.getName().equalsIgnoreCase("Cyan")) {
            g.setColor(Color.CYAN);
        } else if (this.getName().equalsIgnoreCase("Yellow")) {
            g.setColor(Color.YELLOW);
        } else if (this.getName().equalsIgnoreCase("White")) {
            g.setColor(Color.WHITE);
        }
        g.fillRect(0, 0, 20, 20);
    }
}
