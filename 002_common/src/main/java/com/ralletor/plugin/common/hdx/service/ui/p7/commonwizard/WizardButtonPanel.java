/*
 * Shows a "Show wizard" checkbox that reveals previous/next buttons, a step counter and a
 * description field, and drives a WizardListener through numbered steps. Ticking the box calls
 * doWizard02 with WIZARD_START, the arrows move currentWizardStep down or up, and unticking sends
 * WIZARD_RESET. Step descriptions must be registered through setMessage before the wizard is
 * shown, because every non-reset step reads the description for the current step.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class WizardButtonPanel extends JPanel {

	private JButton previous;
	private JButton next;
	private JTextField message01;
	private JTextField message02;

	/**
	 * Orientation codes for doWizard02; WIZARD_RESET is also the value passed to the listener when
	 * the wizard is hidden.
	 */
	static final int WIZARD_RESET = -1;
	static final int WIZARD_START = 0;
	static final int WIZARD_PREVIOUS = 1;
	static final int WIZARD_NEXT = 2;
	
	/**
	 * One-based step counter; hiding the wizard does not reset it, so showing it again resumes at
	 * the same step.
	 */
	private int currentWizardStep = 1;
	
	private int maxStep;

	private WizardListener listener;
	
	private List<String> descriptions;
	
	public WizardButtonPanel(WizardListener listener, int maxSteps) {
		this.listener = listener;
		this.maxStep = maxSteps;
		
		initUI();
	}
	
	/**
	 * index is zero-based and must be below maxStep. List.add inserts and shifts later entries, so
	 * calls should come in the order 0, 1, 2, and an index beyond the current size throws
	 * IndexOutOfBoundsException. The description at index i is shown for step i+1.
	 */
	public void setMessage(int index, String description){
		if (index>=maxStep){
			throw new IllegalStateException("Max nbr of steps for this wizard is "+this.maxStep+". Could not add step '" + description+"'");
		}
		
		if (descriptions==null){
			// maxStep is only the initial capacity, so the list still starts empty.
			descriptions = new ArrayList<String>(maxStep); 
		}
		
		descriptions.add(index, description);
	}

	private void initUI() {
		setLayout(new GridBagLayout());
		setOpaque(false);

		ImageIcon prevIcon = ImageLoader.getImageIcon("/images/arrow_left_blue.png", 20, 20);
		ImageIcon nextIcon = ImageLoader.getImageIcon("/images/arrow_right_blue.png", 20, 20);

		previous = new JButton(prevIcon);
		previous.setPreferredSize(new Dimension(45, 25));
		previous.setToolTipText("Show previous step");
		
		next = new JButton(nextIcon);
		next.setPreferredSize(new Dimension(45, 25));
		next.setToolTipText("Show next step");


		message01 = new JTextField();
		message01.setPreferredSize(new Dimension(30, 25));
		message01.setEditable(false);
		message01.setHorizontalAlignment(JTextField.CENTER);
		
		message02 = new JTextField();
		message02.setPreferredSize(new Dimension(250, 25));		
		message02.setEditable(false);

		Font font = new Font("Arial", Font.BOLD, 10);
		previous.setFont(font);
		next.setFont(font);
		message01.setFont(font);
		message02.setFont(font);

		// listeners
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doWizard02(WIZARD_PREVIOUS);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doWizard02(WIZARD_NEXT);
			}
		});

		// hide by default
		previous.setVisible(false);
		// Only the checkbox is visible until it is ticked.
		next.setVisible(false);
		message01.setVisible(false);
		message02.setVisible(false);

		// show extra UI if necessary
		final JCheckBox showWizard = new JCheckBox("Show wizard");
		showWizard.setOpaque(false);
		showWizard.setToolTipText("This will show a wizard to guide you through the setup");
		showWizard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previous.setVisible(showWizard.isSelected());
				next.setVisible(showWizard.isSelected());
				message01.setVisible(showWizard.isSelected());
				message02.setVisible(showWizard.isSelected());

				if (showWizard.isSelected()) {
					doWizard02(WIZARD_START);
				} else {
					doWizard02(WIZARD_RESET);
				}
			}
		});

		// row is pre-incremented, so the checkbox sits on grid row 1, the controls on row 2 and
		// the separator on row 3; col places previous, next, counter and description in columns 0
		// to 3.
		int row = 0;
		int col = 0;

		// layout
		add(showWizard, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(previous, new GridBagConstraints(col++, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(next, new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		add(message01, new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(message02, new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		JSeparator separator = new JSeparator();
		add(separator, new GridBagConstraints(0, ++row, 6, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	/**
	 * Clears both fields and disables both arrows, applies the step change, then re-enables the
	 * arrows except at the ends. Example with maxStep 3: pressing next at step 2 gives step 3, the
	 * text "3/3", next disabled and description index 2, and the listener receives 3. On reset the
	 * counter text is still written, but the arrows stay disabled and the listener gets -1.
	 */
	private void doWizard02(int orientation) {
		message01.setText("");
		message02.setText("");
		previous.setEnabled(false);
		next.setEnabled(false);

		if (orientation == WIZARD_PREVIOUS) {
			currentWizardStep--;
		} else if (orientation == WIZARD_NEXT) {
			currentWizardStep++;
		}
		message01.setText(currentWizardStep + "/" + maxStep);

		if (orientation != WIZARD_RESET) {
			previous.setEnabled(true);
			next.setEnabled(true);

			if (currentWizardStep == 1) {
				previous.setEnabled(false);
			} else if (currentWizardStep == maxStep) {
				next.setEnabled(false);
			}
			
			message02.setText(descriptions.get(currentWizardStep - 1));

			listener.doWizardStep(currentWizardStep);
		} else {
			listener.doWizardStep(WIZARD_RESET);
		}
	}
}
