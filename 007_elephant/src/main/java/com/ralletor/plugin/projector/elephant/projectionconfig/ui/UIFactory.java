package com.ralletor.plugin.projector.elephant.projectionconfig.ui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class provides an easy way to access UI components that can be reused all over this code.
 * It provides a default size and alignment. This class also allows to centralize and remove
 * duplicate code. It also provides a way to ensure that all components have a same specific layout.
 */
public class UIFactory
{   
	/**
	 * Default label size in pixels; the height is used for every label even when a custom width is
	 * given.
	 */
	public static final int DEFAULT_LABEL_WIDTH = 140;
    public static final int DEFAULT_LABEL_HEIGHT = 25;
    
    /**
     * Returns a left-aligned label with the default width
     * @param text the label text
     * @return the created label
     */
    public static synchronized JLabel createLabel(String text)
    {
        return createLabel(text, DEFAULT_LABEL_WIDTH);
    }
    
    /**
     * Creates a left-aligned label with the given width and the default height.
     */
    public static synchronized JLabel createLabel(String  text, int  width)
    {
        JLabel tmpLabel = new JLabel(text);
        tmpLabel.setPreferredSize(new Dimension(width,DEFAULT_LABEL_HEIGHT));
        tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
        return tmpLabel;
    }
    
    /**
     * Returns a non-editable text field with a predefined width
     * @param width the preferred width
     * @return the created text field
     */
    public static synchronized JTextField createTextField(int  width)
    {
        JTextField tmptextField = new JTextField();
        // Text fields use a fixed height of 24, one pixel lower than labels.
        tmptextField.setPreferredSize(new Dimension(width,24));
        tmptextField.setEditable(false);
        return tmptextField; 
    }
    
}
