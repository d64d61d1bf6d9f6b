/*
 * Builds a service panel with one Apply button in a GridBagLayout, and pressing it only shows a
 * message dialog, with nothing sent to the device; lazyInitUI has to call initActions before it
 * creates the button, because the button is built from applyAction.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class Other06ReCalibrateColorPointsServicePanel extends AbstractServicePanel {

	// Components: Actions
	private AbstractAction applyAction;

	// Components: Input
	private NumericValidatingTextField xInput;
	private NumericValidatingTextField yInput;


	public void lazyInitUI() {
		this.initActions();
		this.setLayout(new GridBagLayout());

		JButton apply = new JButton(this.applyAction);
		apply.setToolTipText("Applies the lamp calibration values to the device");

		int row = 0;
		// row is pre-incremented, so the button goes to grid row 1, column 1, and its weights of
		// 1.0 let that cell take all spare space while NORTHWEST keeps the button in the top-left
		// corner.
		this.add(apply, new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));

	}

	public void refreshUI() {

	}

	private void initActions() {
		this.applyAction = new AbstractAction("Apply") {

			public void actionPerformed(ActionEvent e) {
				doApply();
			}
		};
	}

	private void doApply() {
		boolean hasValidationError = false;

		JOptionPane.showMessageDialog(this, "Not yet implemented.");
	}
}
