package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.ui.PropertiesPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The part of the core desktop that shows the properties of the activated graph component: it
 * holds one {@link PropertiesPanel} at a time, in a scroll pane.
 */
public class PropertiesSection extends JPanel {

    private static final long serialVersionUID = 1L;

    public PropertiesSection() {
        // BorderLayout lets the single scroll pane, put in CENTER, fill the whole section.
        super(new BorderLayout());
    }

    /** Removes what the section shows (the panel shown stays usable; its owner may show it again). */
    public void reset() {
        // This only removes the content; the section is neither laid out nor redrawn until
        // refreshUI is called.
        removeAll();
    }

    /** Shows the given panel in the section, in place of what it showed before. */
    public void setPropertiesPanel(PropertiesPanel panel) {
        // A null panel leaves the section empty.
        reset();
        if (panel != null) {
            JScrollPane scroll = new JScrollPane(panel);
            scroll.setBorder(null);
            // Scrolls 16 pixels per arrow click or wheel step, in both directions.
            scroll.getVerticalScrollBar().setUnitIncrement(16);
            scroll.getHorizontalScrollBar().setUnitIncrement(16);
            add(scroll, BorderLayout.CENTER);
        }
    }

    /** Lays out and redraws the section after its content changed. */
    public void refreshUI() {
        // revalidate lays out the added or removed scroll pane; repaint redraws the area it
        // covered.
        revalidate();
        repaint();
    }
}
