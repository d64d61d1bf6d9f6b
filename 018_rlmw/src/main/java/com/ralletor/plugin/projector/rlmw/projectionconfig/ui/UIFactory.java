package com.ralletor.plugin.projector.rlmw.projectionconfig.ui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Static factory methods for UI objects.
 * <br/>
 */
public class UIFactory
{

	public static final int DEFAULT_LABEL_WIDTH = 140;

	public static final int DEFAULT_LABEL_HEIGHT = 25;

	/**
	 * Static factory method which creates a (properties panel) label 
	 * @param text the label's text
	 * @return label
	 */
	public static synchronized JLabel createLabel(String text)
	{
		return createLabel(text, DEFAULT_LABEL_WIDTH);
	}

	/**
	 * Static factory method which creates a (properties panel) label with predefined dimensions. Height is <code>25</code>.
	 * @param text the label's text
	 * @param width the label's width
	 * @return label
	 */
	public static synchronized JLabel createLabel(String text, int width)
	{
		final JLabel tmpLabel = new JLabel(text);
		tmpLabel.setPreferredSize(new Dimension(width, DEFAULT_LABEL_HEIGHT));
		tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		return tmpLabel;
	}

	/**
	 * Static factory method which creates a (properties panel) textfield with a predefined height and a fixed width
	 * @param width the width for the textfield
	 * @return textfield
	 */
	public static synchronized JTextField createTextField(int width)
	{
		JTextField tmptextField = new JTextField();
		// Text fields are one pixel shorter than labels, 24 against 25, and are always read-only.
		tmptextField.setPreferredSize(new Dimension(width, DEFAULT_LABEL_HEIGHT - 1));
		tmptextField.setEditable(false);
		return tmptextField;
	}

}
