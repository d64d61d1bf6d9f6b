/*
 * Lays out three inputs with an Apply button beneath them. Hours and strikes are numeric fields
 * given bounds of 1 and 20, and the article number is free text. lazyInitUI must call initActions
 * first, because the button is built from applyAction. Pressing Apply calls doApply, which shows a
 * message dialog. The fields are created lazily by their getters and kept in fields.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Other03LampRuntimeServicePanel extends AbstractServicePanel {
	
	/**
	 * Set by initActions and null until lazyInitUI runs.
	 */
	private AbstractAction applyAction;
	
	private NumericValidatingTextField nbrOfHoursInput;
	private NumericValidatingTextField nbrOfStrikesInput;
	private JTextField articleNbrInput;
	
	/**
	 * Lazy init of ui.
	 */
	public void lazyInitUI() {
		initActions();
		
		this.setLayout(new GridBagLayout());
		JLabel nbrOfHours = new JLabel("nbr Of hours:", SwingConstants.RIGHT);
		JLabel nbrOfStrikes = new JLabel("nbr of strikes:", SwingConstants.RIGHT);
		JLabel articleNbr = new JLabel("article nbr:", SwingConstants.RIGHT);
		
		JButton apply = new JButton(applyAction);
		apply.setToolTipText("Applies the lamp calibration values to the device");
		
		// Rows start at 1 after the first increment, with labels in column 0 and fields in column
		// 1. Only the Apply button gets weights, so the form stays at the top left.
		int row = 0;
		row++;
		this.add(nbrOfHours, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		this.add(getNbrOfHoursInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		row++;
		this.add(nbrOfStrikes, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		this.add(getNbrOfStrikesInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		row++;
		this.add(articleNbr, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		this.add(getArticleNbrInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		row++;
		this.add(apply, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
	}
	
	
	
	private NumericValidatingTextField getNbrOfHoursInput() {
		if(nbrOfHoursInput == null) {
			nbrOfHoursInput = new NumericValidatingTextField();
			// The bounds 1 and 20 are passed to the field, and the strikes field uses the same
			// bounds.
			nbrOfHoursInput.setMinValue(1);
			nbrOfHoursInput.setMaxValue(20);
		}
		return nbrOfHoursInput;
	}
	
	private NumericValidatingTextField getNbrOfStrikesInput() {
		if(nbrOfStrikesInput == null) {
			nbrOfStrikesInput = new NumericValidatingTextField();
			nbrOfStrikesInput.setMinValue(1);
			nbrOfStrikesInput.setMaxValue(20);
		}
		return nbrOfStrikesInput;
	}
	
	private JTextField getArticleNbrInput() {
		if(articleNbrInput == null) {
			// A plain JTextField that is 10 columns wide, so the article number has no numeric
			// limits.
			articleNbrInput = new JTextField(10);
		}
		return articleNbrInput;
	}
	
	private void initActions() {
		applyAction = new AbstractAction("Apply") {

			public void actionPerformed(ActionEvent e) {
				doApply();
			}
			
		};
	}

	private void doApply() {
		boolean hasValidationError = false;

		JOptionPane.showMessageDialog(this, "Not yet implemented.");
	}
	
	/**
	 * There is nothing to reload, because the panel holds only user input.
	 */
	public void refreshUI() {
	}
	

}
