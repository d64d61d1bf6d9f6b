/*
 * Shows a projector's article number, serial and type, and lets a user change the type between
 * 2K40 and FLEX, either by entering a key or through the inherited downgrade path. refreshUI reads
 * values from the hardware and fills the inherited fields. Once the key panel exists, refreshUI
 * also selects the radio button that matches the current type, and doUpgradeTypeChanged then
 * builds the challenge text from that choice. doChangeTypeViaKey compares the key the user enters
 * with one generated locally from the same prefix and a freshly read serial. doSendAlteredType
 * then checks the serial again, sends the new article number with command F717, and reloads the
 * panel.
 */
package com.ralletor.plugin.projector.hdq.service.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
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
import javax.swing.SwingConstants;

public class HDQUpgradeTypeServicePanel extends AbstractUpgradeTypeServicePanel implements InProgressListener
{
   /**
    * Article numbers written to the projector to select a type: the 2K40 number is used for a
    * downgrade and the FLEX number for an upgrade.
    */
   private static final String ART_NBR_BARCO_HDQ_2K40 = "R9004570";
   private static final String ART_NBR_BARCO_HDQ_FLEX  = "R9004575";

   /**
    * Static, so every instance of this panel shares one translator.
    */
   private static Translator              translator  = Translator.getInstanceFor(HDQProjectorPlugin.class);
   /**
    * Read in onDialogClosed to get the last error of a reboot wait.
    */
   private HDQUpgradeTypeProgressDialog   progressDlg;

   /**
    * Both buttons share one ButtonGroup, so at most one is selected; the selection drives the
    * challenge text and the apply button through doUpgradeTypeChanged.
    */
   private JRadioButton selectionHDQChange_40_FLEX;
   private JRadioButton selectionHDQChange_no_upgrade_possible;
   /**
    * The first field is the read-only challenge the user passes on; the second holds the key typed
    * back, which doChangeTypeViaKey validates.
    */
   private JTextField   dataToSendToBarco;
   private JTextField   dataReceivedFromBarco;
   /**
    * Created lazily and null until getChangeTypeViaKeyPanel first runs; refreshUI relies on
    * dataToSendToBarco being null until then.
    */
   private JPanel       changeTypeViaKeyPanel;

   public HDQUpgradeTypeServicePanel(AccessLevelDAO accessLevelDAO)
   {
      super();
      // Stored in the inherited field that populateTypeInput checks to limit upgrade proposals to
      // super users.
      this.accessLevelDAO = accessLevelDAO;
   }

   /**
    * Builds the panel on the first call and caches it, so later calls return the same instance and
    * the listeners are attached only once.
    */
   @Override
   protected JPanel getChangeTypeViaKeyPanel()
   {
      if (changeTypeViaKeyPanel == null)
      {
         changeTypeViaKeyPanel = new JPanel(new GridBagLayout());
         changeTypeViaKeyPanel.setOpaque(false);
         changeTypeViaKeyPanel.setBorder(BorderFactory.createTitledBorder("Change type via key"));   //$NON-NLS-1$

         JLabel toBarco = createLabel("Send to Zentrix");
         JLabel fromBarco = createLabel("Received from Zentrix");
         dataToSendToBarco = new JTextField(20);
         dataToSendToBarco.setEditable(false);
         dataToSendToBarco.setHorizontalAlignment(SwingConstants.CENTER);
         dataToSendToBarco.setPreferredSize(new Dimension(200, 25));
         dataToSendToBarco.setMinimumSize(new Dimension(200, 25));
         // Selecting the whole challenge on focus lets the user copy it in one step.
         dataToSendToBarco.addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusGained(FocusEvent e)
            {
               dataToSendToBarco.selectAll();
            };
         });
         dataReceivedFromBarco = new JTextField(20);
         dataReceivedFromBarco.setHorizontalAlignment(SwingConstants.CENTER);
         dataReceivedFromBarco.setPreferredSize(new Dimension(200, 25));
         dataReceivedFromBarco.setMinimumSize(new Dimension(200, 25));


         // Radio button selection
         selectionHDQChange_40_FLEX = createRadioButton("Change type from HDQ 2K40 to HDQ FLEX"); //$NON-NLS-1$
         selectionHDQChange_no_upgrade_possible = createRadioButton("No upgrade possible"); //$NON-NLS-1$
         // ItemListener fires on both selection and deselection; doUpgradeTypeChanged reads
         // isSelected each time, so the final button state decides the text.
         ItemListener listener = new ItemListener()
         {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
               doUpgradeTypeChanged();
            }
         };
         selectionHDQChange_40_FLEX.addItemListener(listener);
         // Blanks the challenge whenever this button changes state; the "No upgrade possible" text
         // itself is set by doUpgradeTypeChanged.
         selectionHDQChange_no_upgrade_possible.addItemListener(new ItemListener()
         {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
               // clear the data to send
               dataToSendToBarco.setText(""); //$NON-NLS-1$
            }
         });
         ButtonGroup group = new ButtonGroup();
         group.add(selectionHDQChange_40_FLEX);
         group.add(selectionHDQChange_no_upgrade_possible);

         // Pre-increment puts the radio buttons in rows 1 and 2 across columns 1–2, and the
         // label/field pairs in rows 3 and 4 with right-aligned labels in column 0.
         int row = 0;
         changeTypeViaKeyPanel.add(selectionHDQChange_40_FLEX, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));
         changeTypeViaKeyPanel.add(selectionHDQChange_no_upgrade_possible, new GridBagConstraints(1, ++row, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, inset), 0, 0));

         changeTypeViaKeyPanel.add(toBarco, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(30, 0, 0, inset), 0, 0));
         changeTypeViaKeyPanel.add(dataToSendToBarco, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(30, 0, 0, inset), 0, 0));
         changeTypeViaKeyPanel.add(fromBarco, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(30, 0, 0, inset), 0, 0));
         changeTypeViaKeyPanel.add(dataReceivedFromBarco, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(30, 0, 0, inset), 0, 0));

         // Only the apply button has weight 1.0, so it absorbs spare space and keeps the other
         // rows packed together.
         changeTypeViaKeyPanel.add(getApplyButton(), new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 10, inset), 0, 0));
      }
      return changeTypeViaKeyPanel;
   }

   @Override
   public void refreshUI()
   {
      // The wait cursor covers the blocking hardware reads; the default cursor is restored at the
      // end.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // read the necessary values
      refreshFromHardware();

      // Article number
      String artNbrData = getProjector().getSetting("article.nbr"); //$NON-NLS-1$
      // Values come from the projector object after refreshFromHardware; if a read failed,
      // whatever the object already held is shown.
      articleNbrInput.setText(artNbrData);

      // type input
      populateTypeInput(getProjector().getRetrievedType());

      // Serial number
      serialNbrInput.setText(getProjector().getSerial());

      currentTypeInput.setText(getProjector().getRetrievedType());

      // only when the change-type-via-key panel has been created and the type could be read
      if (dataToSendToBarco != null && getProjector().getRetrievedType() != null)
      {
         // A type containing FLEX, in any case, disables the upgrade and selects "no upgrade". A
         // type ending in "40" enables and selects the upgrade; for example, "HDQ 2K40" yields the
         // challenge "HDQ_UPGRADE_40FLEX_" + serial. Any other type leaves both buttons unchanged.
         if (getProjector().getRetrievedType().toUpperCase().contains("FLEX")) //$NON-NLS-1$
         {
            // no upgrading possible
            selectionHDQChange_40_FLEX.setEnabled(false);
            selectionHDQChange_no_upgrade_possible.setSelected(true);
         }
         else if (getProjector().getRetrievedType().endsWith("40")) //$NON-NLS-1$
         {
            // upgrade to FLEX possible
            selectionHDQChange_no_upgrade_possible.setEnabled(false);
            selectionHDQChange_40_FLEX.setEnabled(true);
            selectionHDQChange_40_FLEX.setSelected(true);
         }

         // Called explicitly because setSelected fires no ItemEvent when the button is already
         // selected, so without this call the challenge and apply button could keep stale values.
         doUpgradeTypeChanged();
      }

      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

   }

   /**
    * With the upgrade selected and serial 1234, the challenge becomes "HDQ_UPGRADE_40FLEX_1234".
    * The prefix must match the one doChangeTypeViaKey uses to rebuild the expected key. If neither
    * button is selected, nothing changes.
    */
   private void doUpgradeTypeChanged()
   {
      String prefix = null;
      if (selectionHDQChange_40_FLEX.isSelected())
      {
         prefix = "HDQ_UPGRADE_40FLEX_"; //$NON-NLS-1$
      }
      else if (selectionHDQChange_no_upgrade_possible.isSelected())
      {
         dataToSendToBarco.setText("No upgrade possible"); //$NON-NLS-1$
         dataReceivedFromBarco.setEnabled(false);
         getApplyButton().setEnabled(false);
      }

      if (prefix != null)
      {
         dataToSendToBarco.setText(prefix + getProjector().getSerial());
         dataReceivedFromBarco.setEnabled(true);
         getApplyButton().setEnabled(true);
      }
   }

   /**
    * Fills the proposed type fields from the read type. A null or empty type disables apply and
    * shows a hint to reload. Only an exact "HDQ 2K40" produces a next type. A type starting with
    * "HDQ FLEX", for a super user, clears the proposal and, once a key is validated, swaps apply
    * for downgrade.
    */
   private void populateTypeInput(String currentType)
   {
      String nextType = null;
      String nextArtNbr = null;
      if (currentType == null || currentType.equals("")) //$NON-NLS-1$
      {
         getLogger().debug("The data should not be null or empty, make sure projector is online & reload"); //$NON-NLS-1$
         if (checkAlteredType != null)
         {
            checkAlteredType.setText("Should not be null or empty"); //$NON-NLS-1$
         }
         getApplyButton().setEnabled(false);
         getApplyButton().setToolTipText("Could not read current type, make sure projector is online & reload"); //$NON-NLS-1$
      }
      else 
      {
    	  if(currentType.equals("HDQ 2K40") ) //$NON-NLS-1$
    	  {
    		  nextType = "HDQ FLEX"; //$NON-NLS-1$
    		  nextArtNbr = ART_NBR_BARCO_HDQ_FLEX;
          }
    	  else if ((currentType.startsWith("HDQ FLEX"))  //$NON-NLS-1$
                 && accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER))
          {
		      alteredTypeInput.setText(""); //$NON-NLS-1$
		      alteredArticleNbrInput.setText(""); //$NON-NLS-1$
		      checkAlteredType.setText(translator.translate("Already at highest type setting")); //$NON-NLS-1$
		      if(isKeyValidated)
		      {
		         getApplyButton().setEnabled(false);
		         getApplyButton().setToolTipText(translator.translate("Already at highest type setting")); //$NON-NLS-1$
		         getDowngradeButton().setEnabled(true);
		      }
          }
      }

      // only for SU access is querying & displaying the upgrades possible
      if (nextType != null
                  && accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER))
      {
         alteredTypeInput.setText(nextType);
         alteredArticleNbrInput.setText(nextArtNbr);
         checkAlteredType.setText("Upgrade to '" + nextType + "'."); //$NON-NLS-1$ //$NON-NLS-2$
         getApplyButton().setEnabled(true);
         getApplyButton().setText(nextType);
         getApplyButton().setToolTipText("Upgrade to '" + nextType + "'."); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   /**
    * Works from the displayed current type text, not a fresh read. A 2K40 type, ignoring case,
    * only shows a warning. Any type containing FLEX proposes 2K40 with its article number. Any
    * other text changes nothing.
    */
   @Override
   protected void doSetDowngradeSettings()
   {
      String downgradeType = null;
      String downgradeArtNbr = null;

      if (currentTypeInput.getText().equalsIgnoreCase("HDQ 2K40")) //$NON-NLS-1$
      {
         MessageDialog.showWarningDialog("No downgrade possible for this type of HDQ, already at lowest level."); //$NON-NLS-1$
      }
      else if (currentTypeInput.getText().toUpperCase().contains("FLEX")) //$NON-NLS-1$
      {
         downgradeType = "HDQ 2K40"; //$NON-NLS-1$
         downgradeArtNbr = ART_NBR_BARCO_HDQ_2K40;
      }

      if (downgradeType != null && downgradeArtNbr != null)
      {
         alteredTypeInput.setText(downgradeType);
         alteredArticleNbrInput.setText(downgradeArtNbr);
         checkAlteredType.setText("Downgrade to '" + downgradeType + "'."); //$NON-NLS-1$ //$NON-NLS-2$
         getApplyButton().setEnabled(true);
         getApplyButton().setText("Downgrade to " + downgradeType); //$NON-NLS-1$
         getApplyButton().setToolTipText("Downgrade to '" + downgradeType + "'."); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   /**
    * Runs four independent reads: article number and production date through the HDX read/writer,
    * serial and type through ApplyFactory. Each has its own try so one failure does not skip the
    * rest. Failures are only logged at debug level, so callers cannot tell fresh values from old
    * ones.
    */
   private void refreshFromHardware()
   {
      HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
      try
      {
         readwriter.readSettings(getProjector(), "article.nbr"); //$NON-NLS-1$
      }
      catch (ConnectionException e)
      {
         getLogger().debug("Error while getting article.nbr"); //$NON-NLS-1$
      }

      try
      {
         readwriter.readSettings(getProjector(), "article.nbr.prod.date"); //$NON-NLS-1$
      }
      catch (ConnectionException e)
      {
         getLogger().debug("Error while getting article.nbr.prod.date"); //$NON-NLS-1$
      }

      try
      {
         ApplyFactory.getInstance().retrieve(getProjector(), "serial"); //$NON-NLS-1$
      }
      catch (Exception e)
      {
         getLogger().debug("Error while getting serial"); //$NON-NLS-1$
      }

      try
      {
         ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type"); //$NON-NLS-1$
      }
      catch (Exception e)
      {
         getLogger().debug("Error while getting retrieved.type"); //$NON-NLS-1$
      }
   }

   /**
    * Empty or non-"HDQ-" input turns the field red and shows an error; otherwise the field is
    * reset to white. The final match uses the untrimmed text with exact equals, so the key must be
    * entered without surrounding spaces.
    */
   @Override
   protected void doChangeTypeViaKey()
   {
      String dataReceived = dataReceivedFromBarco.getText();

      if (dataReceived.trim().length() == 0)
      {
         dataReceivedFromBarco.setBackground(Color.RED);
         MessageDialog.showErrorDialog("The key is empty. Please contact Zentrix for a valid activation key.", null); //$NON-NLS-1$
      }
      else if (!dataReceived.trim().startsWith("HDQ-")) //$NON-NLS-1$
      {
         dataReceivedFromBarco.setBackground(Color.RED);
         MessageDialog.showErrorDialog("This is not a valid activation key. Please contact Zentrix for a valid activation key.", null); //$NON-NLS-1$
      }
      else
      {
         dataReceivedFromBarco.setBackground(Color.WHITE);
         int privilege = -1;
         String prefix = null;
         String msg = null;
         String articleNbrToChangeTo = null;

         // The privilege value and prefix are passed to the key generator; they must stay in step
         // with the values keys were issued with, or no entered key will match.
         if (dataReceived.toUpperCase().startsWith("HDQ-40FLEX")) //$NON-NLS-1$
         {
            // correct key magic number
            privilege = 0xC45C;

            // prefix for serial number we need when encoding a key
            prefix = "HDQ_UPGRADE_40FLEX_"; //$NON-NLS-1$
            articleNbrToChangeTo = ART_NBR_BARCO_HDQ_FLEX;
            msg = "from 2K40 to FLEX"; //$NON-NLS-1$
            // Keeps the radio selection consistent with the kind of key entered.
            selectionHDQChange_40_FLEX.setSelected(true);
         }

         // The serial is re-read from the hardware instead of taken from the UI, so the key is
         // tied to the projector currently connected. If the read throws, serialNbr stays null and
         // the method ends with no message.
         String serialNbr = null;
         try
         {
            ApplyFactory.getInstance().retrieve(getProjector(), "serial"); //$NON-NLS-1$
            serialNbr = getProjector().getSerial();
         }
         catch (Exception e)
         {
         }
         finally
         {
            if (serialNbr != null)
            {
               // generate the expected key (what we should get in the text field)
               BarcoKeyGeneratorUtil util = new BarcoKeyGeneratorUtil();
               // The expected key is generated from the same prefix-plus-serial string shown as
               // the challenge; nothing is sent unless it matches exactly and the user confirms.
               String checkKey = util.generateKey(prefix + serialNbr, privilege);

               if (checkKey.equals(dataReceived))
               {
                  if (MessageDialog.showConfirmDialog("Activation code is OK, proceed with update " + msg + "?")) //$NON-NLS-1$ //$NON-NLS-2$
                  {
                     doSendAlteredType(articleNbrToChangeTo, serialNbr);
                  }
               }
               else
               {
                  MessageDialog.showErrorDialog("Activation code is not OK,\nplease contact Zentrix for a valid code.", null); //$NON-NLS-1$
               }

            }
         }
      }
   }

   /**
    * Sends the new article number only if the projector still reports the serial that the key was
    * checked against. If it reports another serial, or the read throws, nothing is sent and no
    * message appears.
    */
   protected void doSendAlteredType(String articleNbrToChangeTo, String serialNbr)
   {
      boolean checkOK = false;

      List<String> dataToSend = new ArrayList<String>();
      dataToSend.add(articleNbrToChangeTo);

      // only send when the projector still reports the same serial number
      try
      {
         ApplyFactory.getInstance().retrieve(getProjector(), "serial"); //$NON-NLS-1$
         if (serialNbr.equals(getProjector().getSerial()))
         {
            checkOK = true;
         }
      }
      catch (Exception e)
      {

      }
      finally
      {
         if (checkOK)
         {
            // The target article number is the single data item of command F717.
            CommandDataObject command = new CommandDataObject(getProjector(), "F717", dataToSend); //$NON-NLS-1$
            HDXSeriesProjectorReadWriter readwriter = new HDXSeriesProjectorReadWriter();
            try
            {
               // Whether the command succeeds or fails, the finally block re-reads the hardware
               // and refreshes the panel so it shows the type the projector now reports.
               readwriter.processCommandDataObject(command);
            }
            catch (ApplyException e1)
            {
               getLogger().error("Error while changing HDQ type.", e1); //$NON-NLS-1$
               MessageDialog.showErrorDialog(translator.translate("Failed to set new type!"), e1); //$NON-NLS-1$
            }
            finally
            {
               refreshFromHardware();
               refreshUI();
            }
         }
      }
   }

   /**
    * Nothing needs doing here; the outcome is handled in onDialogClosed.
    */
   @Override
   public void onProgressDone()
   {
   }

   @Override
   public void onDialogClosedWithError(Exception error)
   {
      getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error); //$NON-NLS-1$
   }

   /**
    * A cancelled close does nothing. Otherwise it shows either the newly reported type, and
    * refreshes the panel, or the progress dialog's last error.
    */
   @Override
   public void onDialogClosed(boolean canceled)
   {
      if (!canceled)
      {
         Exception err = progressDlg.getLastError();
         if (err == null)
         {
            MessageDialog.showInfoDialog(translator.translate("Projector has been restarted. New type is: %P%.", //$NON-NLS-1$
               new String[] { getProjector().getRetrievedType() }));
            refreshUI();
         }
         else
         {
            MessageDialog.showErrorDialog(translator.translate("Error occured while waiting for projector to reboot."), err); //$NON-NLS-1$
         }
      }
   }
}
