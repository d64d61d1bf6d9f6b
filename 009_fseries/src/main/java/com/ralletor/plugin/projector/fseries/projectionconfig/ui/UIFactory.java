/*
 * Builds Swing labels and read-only text fields with preset preferred sizes so that form rows line
 * up. Labels default to 140 by 25 pixels, and text fields take a caller-given width at a fixed
 * height of 24. The synchronized static methods lock on the class object.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UIFactory {
	public static final int DEFAULT_LABEL_WIDTH = 140;
	public static final int DEFAULT_LABEL_HEIGHT = 25;
	
	public synchronized static JLabel createLabel(String text) {
		return createLabel(text, DEFAULT_LABEL_WIDTH);
	}

	public synchronized static JLabel createLabel(String text, int width) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(width, DEFAULT_LABEL_HEIGHT));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		return label;
	}
	
	public synchronized static JTextField createTextField(int width) {
		JTextField textField = new JTextField();
		textField.setPreferredSize(new Dimension(width, 24));
		// Fields are display-only; callers fill them with setText rather than letting users type.
		textField.setEditable(false);
		return textField;
	}
}
