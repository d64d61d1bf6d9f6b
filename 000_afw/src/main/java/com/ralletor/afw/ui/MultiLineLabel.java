package com.ralletor.afw.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label that shows text over several lines, wrapped at word boundaries.
 */
public class MultiLineLabel extends JTextArea {

    private static final long serialVersionUID = 1L;

    public MultiLineLabel() {
        init();
    }

    public MultiLineLabel(int rows, int columns) {
        super(rows, columns);
        init();
    }

    private void init() {
        setEditable(false);
        // Not focusable, so Tab skips it like a label.
        setFocusable(false);
        setLineWrap(true);
        // Both flags are needed to wrap at word boundaries instead of at any character.
        setWrapStyleWord(true);
        // Transparent, so the parent's background shows through as it does behind a JLabel.
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setBorder(null);
    }
}
