/*
 * Builds a Swing service panel that shows a projector's current type, article number and serial
 * number and lets the user change the type. lazyInitUI reads the user level from accessLevelDAO:
 * super users and the dedicated downgrade level get a built-in dongle section with Change type and
 * Force Downgrade buttons and skip key validation, while other levels get a section supplied by
 * the subclass. A click on Change type repeats the same level check in doChangeType, and the
 * dongle route ends in the subclass's doSendAlteredType. accessLevelDAO must be assigned before
 * lazyInitUI runs.
 */
package com.ralletor.ptoolset.service.ui.upgrade;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Abstract class for the UpgradeTypeServicePanel.
 * 
 */
public abstract class AbstractUpgradeTypeServicePanel extends AbstractServicePanel {
	/**
	 * The access level DAO
	 */
	protected AccessLevelDAO accessLevelDAO;

	/**
	 * Built on the first call to getCurrentTypePanel and reused afterwards.
	 */
	private JPanel currentTypePanel;
	/**
	 * Built only through getChangeTypeViaDonglePanel, which lazyInitUI calls just for the super
	 * user and dedicated downgrade levels, so it stays null for other users.
	 */
	private JPanel changeTypeViaDonglePanel;
	/**
	 * Check if key is validated
	 */
	protected boolean isKeyValidated;
	/**
	 * Created on demand by getKeyReceivedInput; lazyInitUI disables it for dongle-level users
	 * because they are treated as already validated.
	 */
	private JTextField keyReceivedInput;
	/**
	 * Both buttons are created lazily by their getters, so each gets exactly one action listener
	 * however often the getter runs.
	 */
	private JButton applyChanges;
	private JButton downgradeApply;
	
	/**
	 * The current projector type article number
	 */
	protected JTextField articleNbrInput;
	/**
	 * The current projector type serial number
	 */
	protected JTextField serialNbrInput;
	/**
	 * The current projector type
	 */
	protected JTextField currentTypeInput;
	/**
	 * The altered projector type
	 */
	protected JTextField alteredTypeInput;
	/**
	 * The altered article number
	 */
	protected JTextField alteredArticleNbrInput;
	/**
	 * The check altered type
	 */
	protected JLabel checkAlteredType;

	/**
	 * The used inset in the panel
	 */
	protected int inset = 10;
	/**
	 * Preferred size for the Force Downgrade button only; Change type and Reload use 200 by 30
	 * instead.
	 */
	private Dimension buttonDimension = new Dimension(160, 30);

	/**
	 * Constructor of the AbstractUpgradeTypeServicePanel
	 */
	public AbstractUpgradeTypeServicePanel() {
		super();
	}

	/**
	 * Supplies the section shown below the current type panel for users without dongle-level
	 * access; lazyInitUI places it in grid row 2 with the same weights and 30-pixel top gap as the
	 * dongle section.
	 */
	protected abstract JPanel getChangeTypeViaKeyPanel();

	/**
	 * Run when Force Downgrade is clicked; this class asks for no confirmation before calling it.
	 */
	protected abstract void doSetDowngradeSettings();

	/**
	 * Run from doChangeType when the user level is neither super user nor the dedicated downgrade
	 * level.
	 */
	protected abstract void doChangeTypeViaKey();

	/**
	 * Return the receiver (the projector) the information send by the user
	 * 
	 * @param articleNbr
	 *            String
	 * @param serialNbr
	 *            String
	 */
	protected abstract void doSendAlteredType(String articleNbr, String serialNbr);

	@Override
	public boolean isServiceImplemented() {
		return true;
	}

	@Override
	public void lazyInitUI() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		// row is raised before each add, so the current type panel sits at gridy 1 and the change
		// section at gridy 2.
		int row = 0;
		JPanel currentTypePanel = getCurrentTypePanel();
		row++;
		add(currentTypePanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
		        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		        new Insets(0, 0, 0, 0), 0, 0));
		
		// accessLevelDAO is dereferenced here, so a null value at this point throws a
		// NullPointerException.
		if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)
				|| accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES)) {
			JPanel changeTypeViaDonglePanel = getChangeTypeViaDonglePanel();
			row++;
			// Weights of 1.0 give this section all spare space, so the current type panel keeps
			// its preferred height at the top.
			add(changeTypeViaDonglePanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
			        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			        new Insets(30, 0, 0, 0), 0, 0));
		} else {
			JPanel changeTypeViaKeyPanel = getChangeTypeViaKeyPanel();
			row++;
			add(changeTypeViaKeyPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
			        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			        new Insets(30, 0, 0, 0), 0, 0));
		}
		
		//at this point, the current type fields have been created so refreshUI may be called
		refreshUI();
		
		// Dongle-level users are marked validated, both buttons are enabled and the key field is
		// switched off.
		if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)
				|| accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES)) {
			getLogger().debug("Access level via dongle is sufficient, no key validation is needed");
			isKeyValidated = true;
			getApplyButton().setEnabled(true);
			getDowngradeButton().setEnabled(true);
			getKeyReceivedInput().setEnabled(false);
		} else {
			// For other levels the getter creates the downgrade button here only to disable and
			// hide it.
			getDowngradeButton().setEnabled(false);
			getDowngradeButton().setVisible(false);
		}
		
	}

	/**
	 * Lazily builds the panel and, as a side effect, creates currentTypeInput, articleNbrInput and
	 * serialNbrInput, so those fields are null until the first call; all three are read-only, so
	 * their text comes only from code.
	 */
	private JPanel getCurrentTypePanel() {
		if (currentTypePanel==null){
			currentTypePanel = new JPanel(new GridBagLayout());
			currentTypePanel.setOpaque(false);
			
			JLabel currentType = createLabel("Current projector type");
			JLabel articleNbr = createLabel("Projector article nbr");
			JLabel serialNbr = createLabel("Projector serial nbr");
			
			
			currentTypeInput = new JTextField(20);
			currentTypeInput.setEditable(false);
			
			articleNbrInput = new JTextField(20);
			articleNbrInput.setEditable(false);
			
			serialNbrInput = new JTextField(20);
			serialNbrInput.setEditable(false);
			
			// Reload reruns refreshUI, the same call lazyInitUI makes once the panels exist.
			JButton refresh = new JButton("Reload",
					ImageLoader.getImageIcon("/images/service_refresh.png"));
			refresh.setPreferredSize(new Dimension(200, 30));
			refresh.setMinimumSize(new Dimension(200, 30));
			refresh.addActionListener(new ActionListener() {
		   		 public void actionPerformed(ActionEvent e) {
		   			refreshUI();
		        }
			});
			
			// ++row puts the three label/field pairs on rows 1 to 3, labels right-aligned in
			// column 0 and fields in column 1, with Reload under the fields on row 4.
			int row = 0;
			currentTypePanel.add(currentType, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			currentTypePanel.add(currentTypeInput, new GridBagConstraints(1, row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0)); 
			currentTypePanel.add(articleNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			currentTypePanel.add(articleNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0));
			currentTypePanel.add(serialNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			currentTypePanel.add(serialNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0));
			// Weights of 1 on this last cell take all spare room, pushing the rows above into the
			// top-left corner.
			currentTypePanel.add(refresh, new GridBagConstraints(1, ++row, 1, 1, 1, 1,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0));
			
		}
		return currentTypePanel;
	}
	
	/**
	 * Lazily builds the dongle section and creates alteredTypeInput, alteredArticleNbrInput and
	 * checkAlteredType; these stay null for users who never get this panel, so code reading them
	 * must run only on the dongle path.
	 */
	private JPanel getChangeTypeViaDonglePanel() {
		if(changeTypeViaDonglePanel == null){
			changeTypeViaDonglePanel = new JPanel(new GridBagLayout());
			changeTypeViaDonglePanel.setOpaque(false);
			changeTypeViaDonglePanel.setBorder(BorderFactory.createTitledBorder("Change type via dongle"));
			
			JLabel alteredType = createLabel("New projector type");
			JLabel alteredArticleNbr = createLabel("New article nbr");
			checkAlteredType = new JLabel();
			
			// The new values are read-only and shown in blue, so the user cannot type them and
			// their text must be set by code.
			alteredTypeInput = new JTextField(20);
			alteredTypeInput.setEditable(false);

			alteredArticleNbrInput = new JTextField(20);
			alteredArticleNbrInput.setEditable(false);
			
			alteredTypeInput.setForeground(Color.BLUE);
			alteredArticleNbrInput.setForeground(Color.BLUE);
			
			int row = 0;
			
			changeTypeViaDonglePanel.add(alteredType, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaDonglePanel.add(alteredTypeInput, new GridBagConstraints(1, row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaDonglePanel.add(checkAlteredType, new GridBagConstraints(2, row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaDonglePanel.add(alteredArticleNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaDonglePanel.add(alteredArticleNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, inset), 0, 0));
			
			// Both buttons share row 3, Change type under the fields and Force Downgrade beside it
			// in column 2; the 10-pixel bottom inset keeps them off the titled border.
			changeTypeViaDonglePanel.add(getApplyButton(), new GridBagConstraints(1, ++row, 1, 1, 0, 0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 10, inset), 0, 0));
			
			changeTypeViaDonglePanel.add(getDowngradeButton(), new GridBagConstraints(2, row, 1, 1, 1, 1,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 10, inset), 0, 0));
		}
		return changeTypeViaDonglePanel;
	}
	
	/**
	 * Returns a button to apply changes
	 * 
	 * @return a button for applying changes
	 */
	protected JButton getApplyButton(){
		if(applyChanges == null){
			applyChanges = new JButton("Change type", 
					ImageLoader.getImageIcon("/images/gears_run.png"));
			applyChanges.setToolTipText("Upgrades the type of the projector.");
			applyChanges.setPreferredSize(new Dimension(200, 30));
			applyChanges.setMinimumSize(new Dimension(200, 30));
			// Every click goes to doChangeType, which picks the dongle or key route at click time.
			applyChanges.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doChangeType();
				}
			});
		}
		return applyChanges;
	}

	protected JButton getDowngradeButton() {
		if (downgradeApply == null) {
			downgradeApply = new JButton("Force Downgrade", ImageLoader
					.getImageIcon("/images/general/warning16.gif"));
			downgradeApply.setToolTipText("Downgrades the type of the projector.");
			downgradeApply.setPreferredSize(buttonDimension);
			// The listener calls the subclass directly, with no check of the user level at click
			// time.
			downgradeApply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSetDowngradeSettings();
				}
			});
		}
		return downgradeApply;
	}

	private JTextField getKeyReceivedInput() {
		// Created on first call, so disabling it in lazyInitUI also creates it.
		if (keyReceivedInput == null) {
			keyReceivedInput = new JTextField(20);
		}
		return keyReceivedInput;
	}
	
	/**
	 * creates a JLabel with given text and default formatting
	 * @param text 
	 * @return JLabel
	 */
	protected JLabel createLabel(String text) {
		// A fixed 200 by 25 size with right alignment gives every column-0 label the same width,
		// so the fields in column 1 line up.
		JLabel tmp = new JLabel(text);
		tmp.setPreferredSize(new Dimension(200, 25));
		tmp.setMinimumSize(new Dimension(200, 25));
		tmp.setHorizontalAlignment(JLabel.RIGHT);
		return tmp;
	}
	
	/**
	 * creates a JRadioButton with given text and default formatting
	 * @param text 
	 * @return JRadioButton
	 */
	protected JRadioButton createRadioButton(String text) {
		// Not opaque, so the parent's background shows through, matching the non-opaque panels;
		// fixed at 300 by 25.
		JRadioButton tmp = new JRadioButton(text);
		tmp.setOpaque(false);
		tmp.setPreferredSize(new Dimension(300, 25));
		tmp.setMinimumSize(new Dimension(300, 25));
		return tmp;
	}
	
	
	/**
	 * Reads the user level again at click time instead of reusing the choice made in lazyInitUI.
	 */
	private void doChangeType() {
		if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)
				|| accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES)) {
			doChangeTypeViaDongle();
		} else {
			doChangeTypeViaKey();
		}	
	}
	
	private void doChangeTypeViaDongle() {
		String alteredType = this.alteredTypeInput.getText();
		// Checks run in order: a type equal to the current one is rejected first, so if both
		// fields are empty the user sees the same-type message rather than No type was given.
		if (alteredType.equals(currentTypeInput.getText())) {
			MessageDialog.showInfoDialog("The new type is the same as current type.");
		} else if (alteredType.length() == 0) {
			MessageDialog.showInfoDialog("No type was given.");
		} else if (MessageDialog.showConfirmDialog("Are you sure that the type should be changed from '"
						+ this.currentTypeInput.getText() + "' to '" + alteredType + "' ?")) {
			// Reached only after the user confirms; it passes the new article number and the
			// current serial, not the new type text.
			doSendAlteredType(alteredArticleNbrInput.getText(), serialNbrInput.getText());
		}
	}
	
}
