/*
 * Lets an operator move a projector to a higher type with an activation key, or to a lower type,
 * by writing a new article number to it. refreshUI reads article number, production date, serial
 * and type from the hardware, fills the inherited inputs, then enables and selects the type-change
 * radio buttons that fit the current type; doUpgradeTypeChanged turns that selection into a
 * request string of a fixed prefix plus the serial. doChangeTypeViaKey checks the key the operator
 * pastes in, regenerates the expected key from the same prefix, serial and a per-upgrade privilege
 * number, and on a match and confirmation doSendAlteredType writes the target article number after
 * re-checking the serial. populateTypeInput and doSetDowngradeSettings fill the inherited
 * altered-type fields with the next higher or lower type. The key panel is built lazily, so
 * refreshUI touches its buttons only once it exists.
 */
package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.service.keygen.BarcoKeyGeneratorUtil;
import com.ralletor.ptoolset.service.ui.upgrade.AbstractUpgradeTypeServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.InProgressListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This panel lets the operator change the HDX 'type' via an activation key,
 * or downgrade to a 'lower' type.
 * 
 * 12 -> 14 -> 18 -> FLEX
 */
public class HDXUpgradeTypeServicePanel extends AbstractUpgradeTypeServicePanel implements InProgressListener {
	
	/**
	 * Target article numbers for the W12, W14, W18 and FLEX types in that order; the upgrade,
	 * downgrade and key paths each write one of these as the new article number.
	 */
	private static final String ART_NBR_BARCO_HDX_12 = "R9014000";
	private static final String ART_NBR_BARCO_HDX_14 = "R9013000";
	private static final String ART_NBR_BARCO_HDX_18 = "R9012000";
	private static final String ART_NBR_BARCO_HDX_FLEX = "R9012005";
	
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	
	/** dialog for progress */
	private HDXUpgradeTypeProgressDialog progressDlg;
	
	/** Radio button for changing type from 12 -> 14 */
	private JRadioButton selectionHDXChange_12_14;
	/**
	 * One radio button per key upgrade; the button group keeps at most one selected, which the
	 * if-chain in doUpgradeTypeChanged relies on.
	 */
	private JRadioButton selectionHDXChange_14_18;
	private JRadioButton selectionHDXChange_12_18;
	private JRadioButton selectionHDXChange_18_FLEX;
	private JRadioButton selectionHDXChange_no_upgrade_possible;
	/**
	 * Read-only request string built from the selected upgrade and the serial.
	 */
	private JTextField dataToSendToBarco;
	/**
	 * Editable field where the operator pastes the returned activation key.
	 */
	private JTextField dataReceivedFromBarco;
	private JPanel changeTypeViaKeyPanel;
	
	/** Constructor */
	public HDXUpgradeTypeServicePanel(AccessLevelDAO accessLevelDAO) {
		// Only stores the inherited access-level source, which populateTypeInput and
		// doSetDowngradeSettings query; no Swing components are built here.
		this.accessLevelDAO = accessLevelDAO; // reference to accessLevelDAO
		
		
	}
	
	@Override
	protected JPanel getChangeTypeViaKeyPanel() {
		// Built once on first request; until then every field below is null, which is why
		// refreshUI checks dataToSendToBarco before touching the buttons.
		if (changeTypeViaKeyPanel == null) {
			
			changeTypeViaKeyPanel = new JPanel(new GridBagLayout());
			changeTypeViaKeyPanel.setOpaque(false);
			changeTypeViaKeyPanel.setBorder(BorderFactory.createTitledBorder("Change type via key"));
			
			// labels
			JLabel upgradeToPerform = createLabel("Upgrade type");
			JLabel send = createLabel("Send to Barco");
			JLabel received = createLabel("Received from Barco");
			
			// inputs
			dataToSendToBarco = new JTextField(20);
			// Read-only, but the focus listener selects all its text so the operator can copy the
			// request in one step.
			dataToSendToBarco.setEditable(false);
			dataToSendToBarco.setHorizontalAlignment(JTextField.CENTER);
			dataToSendToBarco.setPreferredSize(new Dimension(200, 25));
			dataToSendToBarco.setMinimumSize(new Dimension(200, 25));
			dataToSendToBarco.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusGained(FocusEvent e) {
					dataToSendToBarco.selectAll();
				}
				
			});
			dataReceivedFromBarco = new JTextField(20);
			dataReceivedFromBarco.setHorizontalAlignment(JTextField.CENTER);
			dataReceivedFromBarco.setPreferredSize(new Dimension(200, 25));
			dataReceivedFromBarco.setMinimumSize(new Dimension(200, 25));
			
			// Creation order differs from layout order: the layout puts the 12-to-18 button before
			// the 14-to-18 one.
			selectionHDXChange_12_14 = createRadioButton("Change type from HDX W12 to HDX W14");
			selectionHDXChange_14_18 = createRadioButton("Change type from HDX W14 to HDX W18");
			selectionHDXChange_12_18 = createRadioButton("Change type from HDX W12 to HDX W18");
			selectionHDXChange_18_FLEX = createRadioButton("Change type from HDX W18 to HDX FLEX");
			selectionHDXChange_no_upgrade_possible = createRadioButton("No upgrade possible");
			
			// the action to perform
			ItemListener listener = new ItemListener() {
				
				public void itemStateChanged(ItemEvent e) {
					
					doUpgradeTypeChanged();
					
				} // end itemStateChanged()
				
			};
			selectionHDXChange_12_14.addItemListener(listener);
			selectionHDXChange_12_18.addItemListener(listener);
			selectionHDXChange_14_18.addItemListener(listener);
			selectionHDXChange_18_FLEX.addItemListener(listener);
			// Clears the request text on every state change of this button, whether it is being
			// selected or deselected.
			selectionHDXChange_no_upgrade_possible.addItemListener(new ItemListener() {
				
				public void itemStateChanged(ItemEvent e) {
					
					dataToSendToBarco.setText("");
					
				} // end itemStateChanged()
				
			});
			ButtonGroup group = new ButtonGroup();
			group.add(selectionHDXChange_12_14);
			group.add(selectionHDXChange_14_18);
			group.add(selectionHDXChange_12_18);
			group.add(selectionHDXChange_18_FLEX);
			group.add(selectionHDXChange_no_upgrade_possible);
			
			// Row starts at 0 and is pre-incremented, so the first row is 1; components sharing a
			// line with a label reuse row without incrementing.
			int row = 0;
			
			changeTypeViaKeyPanel.add(upgradeToPerform, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(selectionHDXChange_12_14, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(selectionHDXChange_12_18, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(selectionHDXChange_14_18, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(selectionHDXChange_18_FLEX, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(selectionHDXChange_no_upgrade_possible, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0)); 
			
			// The 30-pixel top inset separates the request and key fields from the radio list.
			changeTypeViaKeyPanel.add(send, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(30, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(dataToSendToBarco, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(received, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(30, 0, 0, inset), 0, 0));
			changeTypeViaKeyPanel.add(dataReceivedFromBarco, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, inset), 0, 0));
			
			// Only this last cell has weights of 1.0, so it takes all spare space while its WEST
			// anchor keeps the button at the left.
			changeTypeViaKeyPanel.add(getApplyButton(), new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, inset), 0, 0));
			
		} // end if
		return changeTypeViaKeyPanel;
	}
	
	/**
	 * Runs the hardware reads synchronously behind a wait cursor, then fills the inherited inputs
	 * and adjusts the key panel.
	 */
	@Override
	public void refreshUI() {
		
		// show busy cursor
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// Must run first so the projector getters below return freshly read values.
		refreshFromHardware();
		
		String artNbrData = getProjector().getSetting("article.nbr");
		articleNbrInput.setText(artNbrData);
		
		populateTypeInput(getProjector().getRetrievedType());	
		
		// serial
		serialNbrInput.setText(getProjector().getSerial());
		
		// current type
		currentTypeInput.setText(getProjector().getRetrievedType());
		
		// Skipped when the key panel has not been built yet or the type could not be read.
		if (dataToSendToBarco != null && getProjector().getRetrievedType() != null) {
		
			// FLEX is tested first with a case-insensitive contains; the other branches use
			// case-sensitive endsWith. A type matching none of them leaves the buttons as they
			// were.
			if (getProjector().getRetrievedType().toUpperCase().contains("FLEX")) {
				selectionHDXChange_12_14.setEnabled(false);
				selectionHDXChange_12_18.setEnabled(false);
				selectionHDXChange_14_18.setEnabled(false);
				selectionHDXChange_18_FLEX.setEnabled(false);
				selectionHDXChange_no_upgrade_possible.setSelected(true);
				
			} else if (getProjector().getRetrievedType().endsWith("12")) {
				// For a W12 type the 12-to-14 and 12-to-18 buttons stay enabled, with 12-to-14
				// preselected.
				selectionHDXChange_14_18.setEnabled(false);
				selectionHDXChange_18_FLEX.setEnabled(false);
				selectionHDXChange_no_upgrade_possible.setEnabled(false);
				
				selectionHDXChange_12_14.setSelected(true);
				
			} else if (getProjector().getRetrievedType().endsWith("14")) {
				selectionHDXChange_12_14.setEnabled(false);
				selectionHDXChange_12_18.setEnabled(false);
				selectionHDXChange_18_FLEX.setEnabled(false);
				selectionHDXChange_no_upgrade_possible.setEnabled(false);
				
				selectionHDXChange_14_18.setSelected(true);
				
			} else if (getProjector().getRetrievedType().endsWith("18")) {
				selectionHDXChange_12_14.setEnabled(false);
				selectionHDXChange_12_18.setEnabled(false);
				selectionHDXChange_14_18.setEnabled(false);
				// For a W18 type only the 18-to-FLEX button is enabled.
				selectionHDXChange_18_FLEX.setEnabled(true);
				
				selectionHDXChange_18_FLEX.setSelected(true);
				
			}
		
			// Needed because setSelected on a button that is already selected fires no item event,
			// so the request text would not otherwise be rebuilt.
			doUpgradeTypeChanged();
			
		}
		
		// restore cursor
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
	} // end refreshUI()
	
	/**
	 * Fills in the data to send for the selected upgrade.
	 */
	private void doUpgradeTypeChanged() {
		
		// Each upgrade choice maps to its own prefix; doChangeTypeViaKey uses the same prefixes to
		// regenerate the key, so the two lists must stay in step.
		String prefix = null;
		
		if (selectionHDXChange_12_14.isSelected()) {
			prefix = "HDX_UPGRADE_1214_";
		
		} else if (selectionHDXChange_12_18.isSelected()) {
			prefix = "HDX_UPGRADE_1218_";
			
		} else if (selectionHDXChange_14_18.isSelected()) {
			prefix = "HDX_UPGRADE_1418_";
			
		} else if (selectionHDXChange_18_FLEX.isSelected()) {
			prefix = "HDX_UPGRADE_18FLEX_";
			
		} else if (selectionHDXChange_no_upgrade_possible.isSelected()) {
			// No-upgrade disables key entry and apply; prefix stays null, so the block below is
			// skipped.
			dataToSendToBarco.setText("No upgrade possible");
			dataReceivedFromBarco.setEnabled(false);
			getApplyButton().setEnabled(false);
		}
		
		if (prefix != null) {
			// For example, with serial 1234 and 12-to-14 selected, the field shows the 12-14
			// prefix followed by 1234.
			dataToSendToBarco.setText(prefix + getProjector().getSerial());
			dataReceivedFromBarco.setEnabled(true);
			getApplyButton().setEnabled(true);
		}
		
	} // end doUpgradeTypeChanged()
	
	
	
	/**
	 * Check current type and allow next (upgrade/downgrade) type to be set.
	 * 
	 * @param currentType		current type of projector
	 */
	private void populateTypeInput(String currentType) {
		
		// Uses exact, case-sensitive matches on the current type, unlike the case-insensitive
		// tests in doSetDowngradeSettings.
		String nextType = null;
		String nextArtNbr = null;
		
		if ( (currentType != null) && (!currentType.equals("")) ) {
			if ( currentType.equals("HDX W12") ) {
				nextType = "HDX W14";
				nextArtNbr = ART_NBR_BARCO_HDX_14;
			} else if ( currentType.equals("HDX W14") ) {
				nextType = "HDX W18";
				nextArtNbr = ART_NBR_BARCO_HDX_18;
			} else if ( currentType.equals("HDX W18") ) {
				nextType = "HDX FLEX";
				nextArtNbr = ART_NBR_BARCO_HDX_FLEX;
			} else if ( (currentType.startsWith("HDX FLEX")) && (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) ) {
				alteredTypeInput.setText("");
				alteredArticleNbrInput.setText("");
				checkAlteredType.setText(translator.translate("Already at highest type setting"));//$NON-NLS-1$
				/*
				 * with a validated key, only a downgrade remains possible
				 */
				if (isKeyValidated ) {
					getApplyButton().setEnabled(false);
					getApplyButton().setToolTipText(translator.translate("Already at highest type setting"));//$NON-NLS-1$
					getDowngradeButton().setEnabled(true);
				}
			}
		} else {
			// Null or empty type means the read failed; apply is disabled so nothing can be
			// written.
			getLogger().debug("The data should not be null or empty, make sure projector is online & reload");
			if (checkAlteredType != null) { 
				checkAlteredType.setText("Should not be null or empty");
			}
			getApplyButton().setEnabled(false);
			getApplyButton().setToolTipText("Could not read current type, make sure projector is online & reload");
		}
		// Only super users see the next type; for W14 that is W18 with its article number, and the
		// apply button is relabelled to the type name.
		if ( (nextType != null) && (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) ) {
			alteredTypeInput.setText(nextType);
			alteredArticleNbrInput.setText(nextArtNbr);
			checkAlteredType.setText("Upgrade to '" + nextType + "'.");
			getApplyButton().setEnabled(true);
			getApplyButton().setText(nextType);
			getApplyButton().setToolTipText("Upgrade to '" + nextType + "'.");
		}
	} // end populateTypeInput()

	
	@Override
	protected void doSetDowngradeSettings() {
		
		// Compares the shown current type case-insensitively; any type containing FLEX steps down
		// to W18.
		String downgradeType = null;
		String downgradeArtNbr = null;
		
		if (currentTypeInput.getText().equalsIgnoreCase("HDX W12")) {
			// W12 is the lowest type; the altered fields are cleared only for the dedicated
			// downgrade access level.
			MessageDialog.showWarningDialog("No downgrade possible for this type of HDX, already at lowest level.");
			if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES)) {
				alteredTypeInput.setText("");
				alteredArticleNbrInput.setText("");
			}
			
		} else if (currentTypeInput.getText().equalsIgnoreCase("HDX W14")) {
			downgradeType = "HDX W12";
			downgradeArtNbr = ART_NBR_BARCO_HDX_12;
		
		} else if (currentTypeInput.getText().equalsIgnoreCase("HDX W18")) {
			downgradeType = "HDX W14";
			downgradeArtNbr = ART_NBR_BARCO_HDX_14;
		
		} else if (currentTypeInput.getText().toUpperCase().contains("FLEX")) {
			downgradeType = "HDX W18";
			downgradeArtNbr = ART_NBR_BARCO_HDX_18;
		
		}
		
		// For W18 this yields W14 and its article number, and the apply button becomes a downgrade
		// button.
		if ( (downgradeType != null) && (downgradeArtNbr != null) ) {
			alteredTypeInput.setText(downgradeType);
			alteredArticleNbrInput.setText(downgradeArtNbr);
			checkAlteredType.setText("Downgrade to '" + downgradeType + "'.");
			getApplyButton().setEnabled(true);
			getApplyButton().setText("Downgrade to " + downgradeType);
			getApplyButton().setToolTipText("Downgrade to '" + downgradeType + "'.");
		}
	} // doSetDowngradeSettings()
	
	
	
	private void refreshFromHardware() {
		// Each read has its own try so one failure does not skip the rest; failures are only
		// logged at debug level, so the projector keeps its previous values.
		HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
		/*
		 * READ ALL THE DATA
		 */
		try {
			readwriter.readSettings(getProjector(), "article.nbr");
		} catch (ConnectionException e) { 
			getLogger().debug("Error while getting article.nbr");
		}
		
		try {
			readwriter.readSettings(getProjector(), "article.nbr.prod.date");
		} catch (ConnectionException e) { 
			getLogger().debug("Error while getting article.nbr.prod.date");
		}
		
		try {
			ApplyFactory.getInstance().retrieve(getProjector(), "serial");
		} catch (Exception e) { 
			getLogger().debug("Error while getting serial");
		}
		try {
			ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
		} catch (Exception e) { 
			getLogger().debug("Error while getting retrieved.type");
		}
	}

	@Override
	protected void doChangeTypeViaKey() {
		
		// A red background marks rejected input; white restores it once the key has the expected
		// format.
		String dataReceived = dataReceivedFromBarco.getText();
		if (dataReceived.trim().length() == 0) {
			dataReceivedFromBarco.setBackground(Color.RED);
			
			
			MessageDialog.showErrorDialog("The key is empty. Please contact Barco for a valid activation key.", null);
		} else if (!dataReceived.trim().startsWith("HDX-")) {
			dataReceivedFromBarco.setBackground(Color.RED);

			MessageDialog.showErrorDialog("This is not a valid activation key. Please contact Barco for a valid activation key.", null);
		} else {
			dataReceivedFromBarco.setBackground(Color.WHITE);
			int privilege = -1;
			String prefix = null;
			String msg = null;
			String articleNbrToChangeTo = null;
			// Each upgrade code chooses its privilege number, request prefix, target article
			// number and message, and selects the matching button, which fires
			// doUpgradeTypeChanged and rewrites the request text.
			if (dataReceived.toUpperCase().startsWith("HDX-1214")) {
				privilege = 40123;
				prefix = "HDX_UPGRADE_1214_";	
				articleNbrToChangeTo = ART_NBR_BARCO_HDX_14;
				msg = "from W12 to W14";
				selectionHDXChange_12_14.setSelected(true);
			} else if (dataReceived.toUpperCase().startsWith("HDX-1218")) {
				privilege = 40347;
				prefix = "HDX_UPGRADE_1218_";	
				articleNbrToChangeTo = ART_NBR_BARCO_HDX_18;
				msg = "from W12 to W18";
				selectionHDXChange_12_18.setSelected(true);
			} else if (dataReceived.toUpperCase().startsWith("HDX-1418")) {
				privilege = 40874;
				prefix = "HDX_UPGRADE_1418_";	
				articleNbrToChangeTo = ART_NBR_BARCO_HDX_18;
				msg = "from W14 to W18";
				selectionHDXChange_14_18.setSelected(true);
			} else if (dataReceived.toUpperCase().startsWith("HDX-18FLEX")) {
				privilege = 40244;
				prefix = "HDX_UPGRADE_18FLEX_";	
				articleNbrToChangeTo = ART_NBR_BARCO_HDX_FLEX;
				msg = "from W18 to FLEX";
				selectionHDXChange_18_FLEX.setSelected(true);
			}
		
			/*
			 * GET THE DATA
			 */
			String serialNbr = null;
			// The serial is read again from the hardware rather than taken from the field, so the
			// key is checked against the connected projector; if the read fails, serialNbr stays
			// null and nothing further happens.
			try {
				ApplyFactory.getInstance().retrieve(getProjector(), "serial");
				serialNbr = getProjector().getSerial();
			} catch (Exception e) { 
				//ignore
			} finally {
				if (serialNbr != null) {
					BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
					// The expected key is generated from the same prefix-plus-serial request
					// string and privilege number, and must equal the received text exactly.
					String checkKey = util.generateKey(prefix + serialNbr, privilege);
					if (checkKey.equals(dataReceived)) {
						// Nothing is written unless the operator confirms.
						if (MessageDialog.showConfirmDialog("Activation code is OK, proceed with update " + msg + "?") ) {
							doSendAlteredType(articleNbrToChangeTo, serialNbr);
						}
					} else { 
						MessageDialog.showErrorDialog("Activation code is not OK,\nplease contact Barco for a valid code.", null);
					}
				}
			} // end try/catch/finally
			
		} // end else
		
	} // end doChangeTypeViaKey()

	
	/**
	 * Sends the new article number to the projector if its serial still matches.
	 */
	protected void doSendAlteredType(String articleNbrToChangeTo, String serialNbr) {
		
		// The command payload is a single-item list holding the target article number.
		List<String> dataToSend = new ArrayList<String>();
		dataToSend.add(articleNbrToChangeTo);
		
		boolean checkOK = false;
		// The serial must still equal the one the key was checked against; an exception or
		// mismatch leaves checkOK false and nothing is sent, without a message.
		try {
			ApplyFactory.getInstance().retrieve(getProjector(), "serial");
			if (serialNbr.equals(getProjector().getSerial())) {
				checkOK = true;
			}
		} catch (Exception e) {
			// ignore
		} finally {
			if (checkOK) {
				// Sends the command with the new article number as its only argument.
				CommandDataObject command = new CommandDataObject(getProjector(),  "F717", dataToSend); //$NON-NLS-1$
				HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
				try {
					readwriter.processCommandDataObject(command);
				
				} catch (ApplyException e1) {
					getLogger().error("Error while changing HDX type.", e1);
					MessageDialog.showErrorDialog(translator.translate("Failed to set new type!"), e1);
				
				} finally {
					// Runs after success or failure so the panel always shows what the hardware
					// now reports.
					refreshFromHardware();
					refreshUI();
				}
			}
		}
		
	} // end doSendAlteredType()

	
	/**
	 * Only logs; no dialog is shown for this path.
	 */
	public void onDialogClosedWithError(Exception error) {
		getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error);
	}

	/**
	 * A cancelled dialog does nothing; otherwise the progress dialog's last error decides between
	 * the info and error message.
	 */
	public void onDialogClosed(boolean canceled) {
		
		if (!canceled) {
			Exception err = progressDlg.getLastError();
			
			if (err == null) {
				// The translator substitutes the freshly retrieved type for the %P% placeholder.
				MessageDialog.showInfoDialog(translator.translate("Projector has been restarted. New type is: %P%.", //$NON-NLS-1$ 
						new String[] {getProjector().getRetrievedType()}));
				refreshUI();
			} else {
				MessageDialog.showErrorDialog(translator.translate("Error occured while waiting for projector to reboot."), err);
			}
		}
		
	} // end onDialogClosed()

	/**
	 * Empty; present only because InProgressListener requires it.
	 */
	public void onProgressDone() {
	}
	
} // end class
