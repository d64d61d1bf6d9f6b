/*
 * Static helpers that build Swing labels and text fields at fixed preferred sizes. Labels are left
 * aligned, 25 pixels high and 140 wide unless a width is given. Text fields are 24 pixels high.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Simple UI Factory for generic components.
 *
 *
 */
public class UIFactory {
	
	public static final int DEFAULT_LABEL_WIDTH = 140;
	
	public static final int DEFAULT_LABEL_HEIGHT = 25;
	
	public static synchronized JLabel createLabel(String text) {
		return createLabel(text, DEFAULT_LABEL_WIDTH);
	}
	
	public static synchronized JLabel createLabel(String text, int width) {
		JLabel tmpLabel = new JLabel(text);
		tmpLabel.setPreferredSize(new Dimension(width, DEFAULT_LABEL_HEIGHT));
		tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		return tmpLabel;
	}
	
	public static synchronized JTextField createTextField(int width) {
		JTextField tmptextField = new JTextField();
		int height = 24;
		tmptextField.setPreferredSize(new Dimension(width, height));
		// Fields start read-only; callers must enable editing themselves to allow typing.
		tmptextField.setEditable(false);
		return tmptextField;
	}
}
