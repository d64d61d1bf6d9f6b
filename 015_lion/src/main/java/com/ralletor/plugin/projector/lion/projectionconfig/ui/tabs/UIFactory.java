package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * The Class UIFactory simply helps creating UIElements with standard sizes.
 * 
 */
public class UIFactory {
    
    /**
     * Defines the standard width used in this panel.
     */
    public static final int DEFAULT_LABEL_WIDTH = 140;
    /**
     * Defines the standard label height used in this panel.
     */
    public static final int DEFAULT_LABEL_HEIGHT = 25;

    /**
     * Creates a label with standard dimensions and returns it.
     * 
     * @param text The text in the label, already taken from translator
     * 
     * @return the requested label
     */
    public synchronized static JLabel createLabel(String text) {
        // Delegates so that both label variants share the same fixed height.
        return createLabel(text, DEFAULT_LABEL_WIDTH);
    }

    /**
     * Creates a label, using a given size.
     * 
     * @param text The text in the label, already taken from translator
     * @param width The with of the label
     *            
     * @return the requested label
     */
    public synchronized static JLabel createLabel(String text, int width) {
        JLabel tmpLabel = new JLabel(text);
        // Only the preferred size is set, so the layout manager may still stretch or shrink the
        // label.
        tmpLabel.setPreferredSize(new Dimension(width, DEFAULT_LABEL_HEIGHT));
        tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
        return tmpLabel;
    }

    /**
     * Creates a text field with fixed Height and a given width.
     * Text cannot be edited in it.
     * 
     * @param width The with of the label
     * 
     * @return the requested text field
     */
    public synchronized static JTextField createTextField(int width) {
        JTextField tmptextField = new JTextField();
        // The height is fixed at 24, one pixel less than DEFAULT_LABEL_HEIGHT.
        tmptextField.setPreferredSize(new Dimension(width, 24));
        // The field is read only, so it can display values but the user cannot type into it.
        tmptextField.setEditable(false);
        return tmptextField;
    }

}
