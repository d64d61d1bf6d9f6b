/*
 * Lets a super user change an HDF projector's model type, either directly to the next or previous
 * type or by activation key. refreshUI first reads article number, production date, serial and
 * type from the hardware. When the key panel exists, it then enables at most one radio choice, the
 * one matching the article number, and fills the request string through doUpgradeTypeChanged.
 * doChangeTypeViaKey checks the received key against a key generated locally from the same prefix
 * and serial. doSendAlteredType checks the serial again, sends the new article number and
 * refreshes. The radio buttons and key fields exist only after getChangeTypeViaKeyPanel has run,
 * so refreshUI touches them only when dataToSendToBarco is non-null.
 */
package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdf.HDFProjectorPlugin;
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
import java.awt.Font;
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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Implements InProgressListener so that progress-dialog callbacks arrive through onDialogClosed,
 * onProgressDone and onDialogClosedWithError.
 */
public class HDFUpgradeTypeServicePanel
	extends AbstractUpgradeTypeServicePanel
	implements InProgressListener
{
	/**
	 * Lowest embedded software version that offers the FLEX to W30 FLEX change; it is passed to
	 * usesEmbeddedSoftwareOrHigher.
	 */
	private static final String HDF_W30_FLEX_EMBEDDED_SOFTWARE_VERSION_1_9_6 = "1.9.6";
	/**
	 * Article numbers along the chain W22, W26, FLEX, W30 FLEX; refreshUI matches the read
	 * article.nbr setting against them, and upgrades and downgrades write them as the target
	 * article.
	 */
	private static final String ART_NBR_BARCO_HDF_W22 		= "R9004520"; //$NON-NLS-1$
	private static final String ART_NBR_BARCO_HDF_W26 		= "R9004530"; //$NON-NLS-1$
	private static final String ART_NBR_BARCO_HDF_FLEX 		= "R9004535"; //$NON-NLS-1$
	private static final String ART_NBR_BARCO_HDF_W30_FLEX 	= "R9004540"; //$NON-NLS-1$

	private static Translator translator = Translator.getInstanceFor (HDFProjectorPlugin.class);
	private HDFUpgradeTypeProgressDialog progressDlg;

	/**
	 * Kept in one ButtonGroup; they stay null until getChangeTypeViaKeyPanel builds them.
	 */
	private JRadioButton selectionHDFChange_22_26;
	private JRadioButton selectionHDFChange_26_FLEX;
	private JRadioButton selectionHDFChange_FLEX_W30FLEX;
	private JRadioButton selectionHDFChange_no_upgrade_possible;
	/**
	 * Read-only request string made of the selected upgrade prefix and the serial, for example
	 * "HDF_UPGRADE_2226_" plus the serial.
	 */
	private JTextField dataToSendToBarco;
	/**
	 * Holds the activation key typed in by the user; doChangeTypeViaKey reads it.
	 */
	private JTextField dataReceivedFromBarco;
	private JPanel changeTypeViaKeyPanel;
	/**
	 * Shown beside the W30 FLEX choice; refreshUI fills it only when the embedded software is too
	 * old.
	 */
	private JLabel supportsW30Flex;

	/**
	 * accessLevelDAO is an inherited field; populateTypeInput and doSetDowngradeSettings read the
	 * user level from it.
	 */
	public HDFUpgradeTypeServicePanel(AccessLevelDAO accessLevelDAO)
	{
		this.accessLevelDAO = accessLevelDAO;
	}

	/**
	 * changeTypeViaKeyPanel
	 * @return JPanel
	 */
	@Override
	protected JPanel getChangeTypeViaKeyPanel()
	{
		// Built only once, so later calls return the same panel and do not add the listeners a
		// second time.
		if(changeTypeViaKeyPanel == null)
		{
			changeTypeViaKeyPanel = new JPanel(new GridBagLayout());
			changeTypeViaKeyPanel.setOpaque( false );

			TitledBorder border = BorderFactory.createTitledBorder( "Change type via key" );
			changeTypeViaKeyPanel.setBorder(border);

			JLabel upgradeToPerform = createLabel("Upgrade type");
			JLabel send = createLabel("Send to Barco");
			JLabel received = createLabel("Received from Barco");
			
			dataToSendToBarco = new JTextField();
			dataToSendToBarco.setEditable(false);
			dataToSendToBarco.setHorizontalAlignment(JTextField.CENTER);
			dataToSendToBarco.setPreferredSize(new Dimension(350, 25));
			dataToSendToBarco.setMinimumSize(new Dimension(350, 25));
			// Selects all text on focus so the whole request string can be copied in one step.
			dataToSendToBarco.addFocusListener( new FocusAdapter()
			{
				@Override
                public void focusGained(FocusEvent e)
				{
					dataToSendToBarco.selectAll();
				}
			});
			
			dataReceivedFromBarco = new JTextField(20);
			dataReceivedFromBarco.setHorizontalAlignment(JTextField.CENTER);
			dataReceivedFromBarco.setPreferredSize(new Dimension(200, 25));
			dataReceivedFromBarco.setMinimumSize(new Dimension(200, 25));
			
			selectionHDFChange_22_26 = createRadioButton("Change type from HDF W22 to HDF W26");
			selectionHDFChange_26_FLEX = createRadioButton("Change type from HDF W26 to HDF FLEX");
			selectionHDFChange_FLEX_W30FLEX = createRadioButton("Change type from HDF FLEX to HDF W30 FLEX");
			selectionHDFChange_no_upgrade_possible = createRadioButton("No upgrade possible");

			// One listener serves the three upgrade choices and fires on both select and deselect.
			// doUpgradeTypeChanged reads only the current selection, so repeated calls give the
			// same result.
			ItemListener listener = new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					doUpgradeTypeChanged();
				}
			};
			selectionHDFChange_22_26.addItemListener(listener);
			selectionHDFChange_26_FLEX.addItemListener(listener);
			selectionHDFChange_FLEX_W30FLEX.addItemListener(listener);
			
			// Clears the request text whenever this choice changes state; refreshUI calls
			// doUpgradeTypeChanged afterwards, which writes "No upgrade possible" again if this
			// choice is still selected.
			selectionHDFChange_no_upgrade_possible.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					dataToSendToBarco.setText("");
				}
			});
			
			// The group makes the four choices exclusive, so the if-chain in doUpgradeTypeChanged
			// finds at most one selected.
			ButtonGroup group = new ButtonGroup();
			group.add(selectionHDFChange_22_26);
			group.add(selectionHDFChange_26_FLEX);
			group.add(selectionHDFChange_FLEX_W30FLEX);
			group.add(selectionHDFChange_no_upgrade_possible);
						
			 supportsW30Flex = new JLabel();
			 supportsW30Flex.setFont(new Font("arial", Font.BOLD, 12));
			 supportsW30Flex.setForeground(Color.RED);
			
			// Column 0 holds right-aligned labels and columns 1 and 2 hold the controls; rows
			// start at 1. The W30 FLEX choice spans only one column so supportsW30Flex can sit in
			// column 2 of the same row.
			int row = 0;
			row ++;
			changeTypeViaKeyPanel.add( upgradeToPerform,
									   new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 0, new Insets( 0,0,0, inset ), 0, 0 ) );
			changeTypeViaKeyPanel.add( selectionHDFChange_22_26,
					   new GridBagConstraints( 1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 0,0,0, inset ), 0, 0 ) );
			
			row++;
			changeTypeViaKeyPanel.add( selectionHDFChange_26_FLEX,
					   new GridBagConstraints( 1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 0,0,0, inset ), 0, 0 ) );
			
			row++;
			changeTypeViaKeyPanel.add( selectionHDFChange_FLEX_W30FLEX,
					   new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 0,0,0, inset ), 0, 0 ) );
			
			changeTypeViaKeyPanel.add( supportsW30Flex,
								   new GridBagConstraints( 2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 0,0,0, inset ), 0, 0 ) );
			row++;
			changeTypeViaKeyPanel.add( selectionHDFChange_no_upgrade_possible,
					   new GridBagConstraints( 1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( 0,0,0, inset ), 0, 0 ) );
					

			row++;
			// A 30-pixel top inset separates the two key fields from the radio group above.
			int topOffset = 30;
			int column = 0;
			changeTypeViaKeyPanel.add( send,
					   new GridBagConstraints( column, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 0, new Insets( topOffset,0,0, inset ), 0, 0 ) );
			column++;
			changeTypeViaKeyPanel.add( dataToSendToBarco,
					   new GridBagConstraints( column, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( topOffset,0,0, inset ), 0, 0 ) );
			
			row++;
			column = 0;
			changeTypeViaKeyPanel.add( received,
					   new GridBagConstraints( column, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 0, new Insets( topOffset,0,0, inset ), 0, 0 ) );
			column++;
			changeTypeViaKeyPanel.add( dataReceivedFromBarco,
					   new GridBagConstraints( column, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets( topOffset,0,0, inset ), 0, 0 ) );

			JButton applyButton = getApplyButton();
			
			row++;
			// The weights of 1.0 on the last component take up all spare space, which keeps the
			// other components packed at the top.
			changeTypeViaKeyPanel.add( applyButton,
					   new GridBagConstraints( 1, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, 0, new Insets( 0,0,10, inset ), 0, 0 ) );
			
		}
		return changeTypeViaKeyPanel;
	}

	@Override
	public void refreshUI()
	{
		// Hardware is read first so that the settings read below are current; the wait cursor
		// covers these blocking reads.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		refreshFromHardware();

		// May be null when the article.nbr read failed in refreshFromHardware.
		String artNbrData = getProjector().getSetting("article.nbr");
		articleNbrInput.setText(artNbrData);

		populateTypeInput(getProjector().getRetrievedType());
		serialNbrInput.setText(getProjector().getSerial());

		currentTypeInput.setText(getProjector().getRetrievedType());
		
		if(dataToSendToBarco != null)
		{
			// Every choice is disabled first, so only the branch that matches the article number
			// enables one.
			selectionHDFChange_22_26.setEnabled(false);
			selectionHDFChange_26_FLEX.setEnabled(false);
			selectionHDFChange_FLEX_W30FLEX.setEnabled(false);
			selectionHDFChange_no_upgrade_possible.setEnabled(false);
			// A null article number (setting not read) or any other unknown value
			// leaves every choice disabled, and the previous selection is kept.
			if(ART_NBR_BARCO_HDF_W22.equals(artNbrData))
			{
				selectionHDFChange_22_26.setEnabled(true);
				selectionHDFChange_22_26.setSelected(true);
				
			}else if(ART_NBR_BARCO_HDF_W26.equals(artNbrData))
			{
				selectionHDFChange_26_FLEX.setEnabled(true);
				selectionHDFChange_26_FLEX.setSelected(true);
			}
			else if(ART_NBR_BARCO_HDF_FLEX.equals(artNbrData))
			{
				selectionHDFChange_FLEX_W30FLEX.setEnabled(true);
				selectionHDFChange_FLEX_W30FLEX.setSelected(true);
			}
			else if(ART_NBR_BARCO_HDF_W30_FLEX.equals(artNbrData))
			{
				selectionHDFChange_no_upgrade_possible.setEnabled(true);
				selectionHDFChange_no_upgrade_possible.setSelected(true);
			}
			
			// Called explicitly because setSelected fires no item event when the button was
			// already selected, which happens on each refresh of the same projector.
			doUpgradeTypeChanged();
			
			// Runs after the selection. Example: for article R9004535 with software older than
			// 1.9.6, the W30 FLEX choice was just selected and enabled. It is disabled here, the
			// label turns red and apply is disabled. For other articles the same text is shown in
			// black as information.
			if(!isHDFFLEXW30Supported())
			{
				
				selectionHDFChange_FLEX_W30FLEX.setEnabled(false);
				supportsW30Flex.setForeground(Color.BLACK);
				supportsW30Flex.setText("Current embedded software does not support W30 FLEX, update first") ;
				if(selectionHDFChange_FLEX_W30FLEX.isSelected())
				{
					supportsW30Flex.setForeground(Color.RED);
					getApplyButton().setEnabled(false);
				}
			}
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * method returns whether current embedded software version supports the HDF W30 FLEX.
	 */
	private boolean isHDFFLEXW30Supported() {
		// A connection failure is logged and counts as not supported, so refreshUI then blocks the
		// W30 FLEX change.
		HDXSeriesProjectorReadWriter readWriter = new HDXSeriesProjectorReadWriter();
		boolean isSupported = false;
		
		try
		{
			isSupported = readWriter.usesEmbeddedSoftwareOrHigher(getProjector(), HDF_W30_FLEX_EMBEDDED_SOFTWARE_VERSION_1_9_6);
		}
		catch (ConnectionException e)
		{
			getLogger().error("Error while getting embedded software version.",e);
		}
		
		return isSupported;
	}

	/**
	 * Builds the request string from the selected choice. Example: the W22 to W26 choice with
	 * serial 1234 gives "HDF_UPGRADE_2226_1234", enables the key field and the apply button. With
	 * nothing selected, nothing changes.
	 */
	private void doUpgradeTypeChanged()
	{
		String prefix = null;
		if(selectionHDFChange_22_26.isSelected())
		{
			prefix = "HDF_UPGRADE_2226_";
		}else if(selectionHDFChange_26_FLEX.isSelected())
		{
			prefix = "HDF_UPGRADE_26FLEX_";
		}else if(selectionHDFChange_FLEX_W30FLEX.isSelected())
		{
			prefix = "HDF_UPGRADE_FLEXW30FLEX_";
		}else if(selectionHDFChange_no_upgrade_possible.isSelected())
		{
			dataToSendToBarco.setText("No upgrade possible");
			dataReceivedFromBarco.setEnabled(false);
			getApplyButton().setEnabled(false);
		}
		if(prefix != null)
		{
			dataToSendToBarco.setText(prefix + getProjector().getSerial());
			dataReceivedFromBarco.setEnabled(true);
			getApplyButton().setEnabled(true);
		}
	}
	
	/**
	 * Maps the retrieved type to the next one in the chain, for example "HDF W26" to "HDF FLEX"
	 * with R9004535. Only a super user gets the altered fields and the apply button filled.
	 */
	private void populateTypeInput(String currentType)
	{
		String nextType = null;
		String nextArtNbr = null;

		// A null or empty type means the retrieved.type read produced nothing; checkAlteredType is
		// tested for null in that case.
		if (currentType != null && !currentType.equals(""))
		{
			if (currentType.equals( "HDF W22" ))
			{
				nextType = "HDF W26";
				nextArtNbr = ART_NBR_BARCO_HDF_W26;
			}
			else if (currentType.equals( "HDF W26" ))
			{
				nextType = "HDF FLEX";
				nextArtNbr = ART_NBR_BARCO_HDF_FLEX;
			}
			else if (currentType.equals( "HDF FLEX 26" ))
            {
                nextType = "HDF W30 FLEX";
                nextArtNbr = ART_NBR_BARCO_HDF_W30_FLEX;
            }
			else if(currentType.toUpperCase().contains("FLEX") && accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER))
			{
				alteredTypeInput.setText("");
				alteredArticleNbrInput.setText("");
				checkAlteredType.setText(translator.translate("Already at highest type setting"));
				if(isKeyValidated)
				{
					getApplyButton().setEnabled(false);
					getApplyButton().setToolTipText(translator.translate("Already at highest type setting"));
					getDowngradeButton().setEnabled(true);
				}
			}
		}
		else
		{
			getLogger().debug("The data should not be null or empty, make sure projector is online & reload");
			if(checkAlteredType != null)
			{
				checkAlteredType.setText("Should not be null or empty"); //$NON-NLS-1$
			}
		}

		// Only a super user gets the upgrade target; other levels leave the inherited fields
		// untouched.
		if(nextType != null && accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER))
		{
			alteredTypeInput.setText(nextType);
			alteredArticleNbrInput.setText(nextArtNbr);
			checkAlteredType.setText("Upgrade to '" + nextType + "'.");
			getApplyButton().setEnabled(true);
			getApplyButton().setText(nextType);
			getApplyButton().setToolTipText("Upgrade to '" + nextType + "'.");
		}
	}

	@Override
	protected void doSetDowngradeSettings()
	{
		// The reverse mapping: W26 goes to W22, and any type containing FLEX, W30 FLEX included,
		// steps down to W26. Unknown types leave the button unchanged.
		String downgradeType = null;
		String downgradeArtNbr = null;

		if(currentTypeInput.getText().equalsIgnoreCase("HDF W22"))
		{
			MessageDialog.showWarningDialog("No downgrade possible for this type of HDF, already at lowest level.");
			
			// For this user level the altered fields are cleared after the warning, so no
			// downgrade target remains for W22.
			if(accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES))
			{
				alteredTypeInput.setText("");
				alteredArticleNbrInput.setText("");
			}
			
		}else if(currentTypeInput.getText().equalsIgnoreCase("HDF W26"))
		{
			downgradeType = "HDF W22";
			downgradeArtNbr = ART_NBR_BARCO_HDF_W22;
		}
		else if(currentTypeInput.getText().toUpperCase().contains("FLEX"))
		{
			downgradeType = "HDF W26";
			downgradeArtNbr = ART_NBR_BARCO_HDF_W26;
		}

		if( downgradeType != null && downgradeArtNbr != null)
		{
			alteredTypeInput.setText(downgradeType);
			alteredArticleNbrInput.setText(downgradeArtNbr);
			checkAlteredType.setText("Downgrade to '" + downgradeType + "'.");
			getApplyButton().setEnabled(true);
			getApplyButton().setText("Downgrade to " + downgradeType);
			getApplyButton().setToolTipText("Downgrade to '" + downgradeType + "'.");
		}
	}

	private void refreshFromHardware()
	{
		// Four independent reads, each in its own try, so one failure does not stop the others. A
		// failure is logged at debug level and the projector keeps its previous value.
		HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
		try
		{
			readwriter.readSettings( getProjector(), "article.nbr" );
		}
		catch (ConnectionException e)
		{
			getLogger().debug("Error while getting article.nbr");
		}
		try
		{
			readwriter.readSettings( getProjector(), "article.nbr.prod.date" );
		}
		catch (ConnectionException e)
		{
			getLogger().debug("Error while getting article.nbr.prod.date");
		}
		try
		{
			ApplyFactory.getInstance().retrieve( getProjector(), "serial" );
		}
		catch (Exception e)
		{
			getLogger().debug("Error while getting serial");
		}
		try
		{
			ApplyFactory.getInstance().retrieve( getProjector(), "retrieved.type" );
		}
		catch (Exception e)
		{
			getLogger().debug("Error while getting retrieved.type");
		}
		
	}

	@Override
	protected void doChangeTypeViaKey()
	{
		// The key is checked in stages: empty, then a missing "HDF-" prefix (both mark the field
		// red), then its upper-cased prefix chooses the privilege, the request prefix, the target
		// article and the matching radio choice.
		String dataReceived = dataReceivedFromBarco.getText();

		if(dataReceived.trim().length() == 0)
		{
			dataReceivedFromBarco.setBackground(Color.RED);
			MessageDialog.showErrorDialog("The key is empty. Please contact Barco for a valid activation key.", null);
		}else if(!dataReceived.trim().startsWith("HDF-"))
		{
			dataReceivedFromBarco.setBackground(Color.RED);
			MessageDialog.showErrorDialog("This is not a valid activation key. Please contact Barco for a valid activation key.", null);
		}else
		{
			dataReceivedFromBarco.setBackground(Color.WHITE);
			int privilege = -1;
			String prefix = null;
			String msg = null;
			String articleNbrToChangeTo = null;

			if(dataReceived.toUpperCase().startsWith("HDF-2226"))
			{
				privilege = 50156;
				prefix = "HDF_UPGRADE_2226_";
				articleNbrToChangeTo = ART_NBR_BARCO_HDF_W26;
				msg = "from W22 to W26";
				selectionHDFChange_22_26.setSelected(true);

			}else if(dataReceived.toUpperCase().startsWith("HDF-26FLEX"))
			{
				privilege = 50378;
				prefix = "HDF_UPGRADE_26FLEX_";
				articleNbrToChangeTo = ART_NBR_BARCO_HDF_FLEX;
				msg = "from W26 to FLEX";
				selectionHDFChange_26_FLEX.setSelected(true);
					
			}else if(dataReceived.toUpperCase().startsWith("HDF-FLEXW30FLEX"))
			{
				privilege = 50647;
				prefix = "HDF_UPGRADE_FLEXW30FLEX_";
				articleNbrToChangeTo = ART_NBR_BARCO_HDF_W30_FLEX;
				msg = "from FLEX to W30 FLEX";
				selectionHDFChange_FLEX_W30FLEX.setSelected(true);
				
			}else if(dataReceived.toUpperCase().startsWith("HDF-26W30FLEX"))
			{
			}
			String serialNbr = null;
			try
			{
				// The serial is read again from the projector, so the key is checked against the
				// device's current serial rather than a cached one.
				ApplyFactory.getInstance().retrieve( getProjector(), "serial" );
				serialNbr = getProjector().getSerial();
			}
			catch (Exception e)
			{
				// serial stays null, so the key check below is skipped
			}
			finally
			{
				if(serialNbr != null)
				{
					// generateKey(prefix + serial, privilege) recreates the expected key. The
					// comparison uses the text exactly as entered, case and whitespace included. A
					// match asks for confirmation, and cancelling does nothing.
					BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
					String checkKey = util.generateKey(prefix + serialNbr, privilege);
					if(checkKey.equals(dataReceived))
					{
						if(MessageDialog.showConfirmDialog("Activation code is OK, proceed with update " + msg + "?"))
						{
						   doSendAlteredType(articleNbrToChangeTo, serialNbr);
						}
					}else
					{
						MessageDialog.showErrorDialog("Activation code is not OK,\nplease contact Barco for a valid code.", null);
					}
				}
			}
		}
	}

	protected void doSendAlteredType(String articleNbrToChangeTo, String serialNbr)
	{
		// The new article number is the single argument of command "F717".
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		List<String> dataToSend = new ArrayList<>();
		dataToSend.add(articleNbrToChangeTo);

		boolean checkOK = false;
		try
		{
			// The serial is read once more, and the command is sent only if it still equals the
			// serial the key was checked against.
			ApplyFactory.getInstance().retrieve( getProjector(), "serial" );

			if(serialNbr.equals(getProjector().getSerial()))
			{
				checkOK = true;
			}
		}
		catch (Exception e)
		{
			// The finally block still runs after this return; checkOK is false there, so it only
			// resets the cursor.
			return;
		}
		finally
		{
			if(checkOK)
			{
				CommandDataObject command = new CommandDataObject( getProjector(), "F717", dataToSend );
				HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
				try
				{
					readwriter.processCommandDataObject(command);
				}
				catch (ApplyException e)
				{
					getLogger().error("Error while changing HDF type.",e);
					MessageDialog.showErrorDialog( translator.translate("Failed to set new type!"), e );
				}
				finally
				{
					// Runs on success and on failure, so the fields show the type the projector
					// actually reports.
					refreshFromHardware();
					refreshUI();
				}
			}
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public void onDialogClosed(boolean canceled)
	{
		// A cancelled dialog does nothing. Otherwise progressDlg's last error decides between the
		// success message, with %P% filled by the retrieved type, and an error dialog.
		if (!canceled)
		{
			Exception err = progressDlg.getLastError();
			if (err == null)
			{
				MessageDialog.showInfoDialog( translator.translate( "Projector has been restarted. New type is: %P%.", new String[] { getProjector().getRetrievedType() } ) );
				refreshUI();
			}
			else
			{
				MessageDialog.showErrorDialog( translator.translate( "Error occured while waiting for projector to reboot." ), err );
			}
		}
	}

	@Override
	public void onProgressDone() {}

	@Override
	public void onDialogClosedWithError(Exception error) {
		// Only logs the error; the UI is not refreshed.
		getLogger().error("dialogClosedOnError(). Error: "+error.getMessage(), error);
	}
}
