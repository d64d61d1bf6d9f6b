package com.ralletor.plugin.projector.leopard.projectionconfig.ui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Factory to produce Various UI Componets
 */
public class UIFactory {
    
    /**
     * Sizes are in pixels.
     */
    public static final int DEFAULT_LABEL_WIDTH = 140;
    public static final int DEFAULT_LABEL_HEIGHT = 25;
    
    /**
     * creates a label with default width and height
     * @param str
     * @return newly constructed label
     */
    public synchronized static JLabel createLabel(String str) {
        return createLabel(str,DEFAULT_LABEL_WIDTH);
    }

    /**
     * creates a label with specified width and default height
     * @param str
     * @return newly constructed label
     */
    public synchronized static JLabel createLabel(String str, int width) {
        // Only the preferred size is set, so layouts may still stretch the label.
        final JLabel tmpLabel = new JLabel(str);
        tmpLabel.setPreferredSize(new Dimension(width,DEFAULT_LABEL_HEIGHT));
        tmpLabel.setHorizontalAlignment(JLabel.LEFT);
        return tmpLabel;
    }
    
    /**
     * creates a non-editable text field with specified width
     * @param width
     * @return newly constructed textfield
     */
    public synchronized static JTextField createTextField(int width) {
        final JTextField tmptextField = new JTextField();
        // The height is fixed at 24, one pixel below the label height.
        tmptextField.setPreferredSize(new Dimension(width,24));
        // Read-only: this is for showing values only.
        tmptextField.setEditable(false);
        return tmptextField;
    }
}
