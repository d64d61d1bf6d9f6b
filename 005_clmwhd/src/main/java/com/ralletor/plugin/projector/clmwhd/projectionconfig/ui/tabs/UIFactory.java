/*
 * Creates Swing labels and display-only text fields with preset preferred sizes for the tab
 * panels. createLabel(String) delegates with the 140-pixel default width, and labels are 25 pixels
 * high and left-aligned.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UIFactory {

	public static final int DEFAULT_LABEL_WIDTH = 140;
	public static final int DEFAULT_LABEL_HEIGHT = 25;

	public synchronized static JLabel createLabel(String label) {
		return createLabel(label, DEFAULT_LABEL_WIDTH);
	}

	public synchronized static JLabel createLabel(String label, int width) {
		final JLabel tmpLabel = new JLabel(label);
		tmpLabel.setPreferredSize(new Dimension(width, DEFAULT_LABEL_HEIGHT));
		tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		return tmpLabel;
	}
	
	public synchronized static JTextField createTextField(int width){
		final JTextField tmptextField = new JTextField();
		// The field height is fixed at 24 here, not taken from DEFAULT_LABEL_HEIGHT, and
		// setEditable(false) makes the field show values only.
		tmptextField.setPreferredSize(new Dimension(width, 24));
		tmptextField.setEditable(false);
		return tmptextField;
	}

}
