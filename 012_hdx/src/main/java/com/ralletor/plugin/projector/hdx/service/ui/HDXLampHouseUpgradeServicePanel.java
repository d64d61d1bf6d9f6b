/*
 * Swing service panel that uses one credit from a USB dongle to write a fixed set of lamp-house
 * parameters to the projector, then checks them by reading them back. The layout is built by
 * lazyInitUI, and refreshUI fills it with the dongle credit count and the device's runtime,
 * strikes and maximum power. doReadCredits is the one place that enables or disables the upgrade
 * action and the reset checkbox, based on the credit count. An upgrade runs doReadCredits,
 * doWriteCredits, doWriteUpgradeData, doVerifyUpgradeData and doReadStartData in that order. The
 * write and check steps share one set of literal values and the reset checkbox state.
 */
package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdx.readwriter.HDXLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uk.microcosm.dinkeydongle.Dinkey2;

/**
 * Panel state is split between lazily built widgets and the actions behind them; the actions must
 * exist before any credit read, because doReadCredits toggles them directly.
 */
public class HDXLampHouseUpgradeServicePanel extends AbstractServicePanel
{
   /**
    * Shows the dongle credit count, or a dongle error text; built lazily by getCreditOutput.
    */
   private JTextField creditsOutput;
   /**
    * Shows "-", "OK" or "not OK" as written by doVerifyUpgradeData; built lazily by
    * getStatusOutput.
    */
   private JTextField statusOutput;
   /**
    * Runtime, strikes and maximum power fields are filled by doReadStartData from the device, or
    * with a wake-up hint while it is in standby.
    */
   private JTextField runtimeOutput;
   private JTextField strikesOutput;
   private JTextField maxLampPowerOutput;
   /**
    * The actions are kept as fields, not just inside their buttons, so doReadCredits can enable
    * and disable them while a dongle read is in progress.
    */
   private AbstractAction refreshCreditsAction;
   private AbstractAction refreshStatusAction;
   private AbstractAction upgradeAction;
   /**
    * When selected, doWriteUpgradeData also writes the strikes and runtime commands, and
    * doVerifyUpgradeData also expects both to read back as 0. It starts disabled and only becomes
    * enabled when the credit count is positive.
    */
   private JCheckBox resetRuntimeStrikesInput;
   private JButton refreshCreditsButton;
   private JButton refreshStatusButton;
   private JButton upgradeButton;
   /**
    * Device access object passed to every read and write and used for the standby checks.
    */
   private AbstractProjectorDataObject projectorDAO;

   /**
    * Builds no widgets; they stay null until lazyInitUI runs, so refreshUI must not be called
    * before it.
    */
   public HDXLampHouseUpgradeServicePanel(AbstractProjectorDataObject projectorDAO)
   {
      this.projectorDAO = projectorDAO;
   }

   @Override
   public void lazyInitUI()
   {
      // init/layout UI
      setLayout(new GridBagLayout());

      // These three read-only fields are built here, not by lazy getters, so they must exist
      // before the rows below add them.
      runtimeOutput = createOutput("Runtime (Hrs)");
      strikesOutput = createOutput("Strikes");
      maxLampPowerOutput = createOutput("Max Lamp Output (Watt)");

      resetRuntimeStrikesInput = new JCheckBox("Reset runtime/strikes");
      resetRuntimeStrikesInput.setOpaque(false);
      // Disabled until doReadCredits finds at least one credit.
      resetRuntimeStrikesInput.setEnabled(false);
      resetRuntimeStrikesInput.setPreferredSize(new Dimension(180, 25));
      resetRuntimeStrikesInput.setToolTipText("This will reset the lamp runtime and nbr of strikes.");

      // Pre-incremented with ++row, so the first row placed is row 1, not 0.
      int row = 0;
      JLabel lblCredits = createLabel("Credits");
      // Column 0 holds labels, column 1 values and column 2 the refresh buttons; NORTHWEST
      // anchoring with NONE fill keeps every widget at its preferred size.
      add(lblCredits, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(getCreditOutput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      add(getRefreshCreditButton(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

      JLabel lblParameterStatus = createLabel("Parameter Status");
      add(lblParameterStatus, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      add(getStatusOutput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      // A horizontal weight of 1 on this column-2 cell takes up extra width, so the columns stay
      // packed to the left.
      add(getRefreshStatusButton(), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

      JLabel lblRuntimeInfo = createLabel("Runtime (Hrs)");
      // A top inset of 35 sets the device-info block apart from the credit and status rows; its
      // value fields span columns 1 and 2 because they have no button.
      add(lblRuntimeInfo, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 5, 0, 0), 0, 0));
      add(runtimeOutput, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 10, 0, 0), 0, 0));

      JLabel lblStrikesInfo = createLabel("Strikes");
      add(lblStrikesInfo, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      add(strikesOutput, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

      JLabel lblMaxLampPowerInfo = createLabel("Max Lamp Power (Watt)");
      add(lblMaxLampPowerInfo, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      add(maxLampPowerOutput, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

      add(resetRuntimeStrikesInput, new GridBagConstraints(1, ++row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

      // Weights of 2 on both axes let this last cell take up the leftover space, so the whole grid
      // stays in the top-left corner.
      add(getUpgradeButton(), new GridBagConstraints(1, ++row, 2, 1, 2, 2, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(35, 10, 10, 0), 0, 0));

      // Needs every component above to exist already, because doReadCredits enables and disables
      // the actions and the checkbox.
      refreshUI();
   }

   /**
    * Gives every label the same 160-pixel width, so the column-0 labels line up.
    */
   private JLabel createLabel(String text)
   {
      JLabel tmp = new JLabel(text);
      tmp.setPreferredSize(new Dimension(160, 25));
      return tmp;
   }

   /**
    * The argument becomes only the tooltip; the field starts empty and is read-only, so only code
    * writes to it.
    */
   private JTextField createOutput(String tooltip)
   {
      JTextField tmp = new JTextField();
      tmp.setToolTipText(tooltip);
      tmp.setEditable(false);
      tmp.setHorizontalAlignment(SwingConstants.CENTER);
      Dimension dim = new Dimension(210, 25);
      tmp.setPreferredSize(dim);
      return tmp;
   }

   /**
    * Lazy getter; lazyInitUI and doReadCredits both call it, and the field is built on whichever
    * call comes first.
    */
   private JTextField getCreditOutput()
   {
      if (creditsOutput == null)
      {
         creditsOutput = new JTextField(8);
         creditsOutput.setText("-");
         creditsOutput.setToolTipText("The current credits on the dongle.");
         creditsOutput.setEditable(false);
         creditsOutput.setHorizontalAlignment(SwingConstants.CENTER);
         Dimension dim = new Dimension(60, 25);
         creditsOutput.setPreferredSize(dim);
      }
      return creditsOutput;
   }

   /**
    * Lazy getter for the status field; it starts as "-", like doVerifyUpgradeData's reset value.
    */
   private JTextField getStatusOutput()
   {
      if (statusOutput == null)
      {
         statusOutput = new JTextField(8);
         statusOutput.setText("-");
         statusOutput.setToolTipText("The current credits on the dongle.");
         statusOutput.setEditable(false);
         statusOutput.setHorizontalAlignment(SwingConstants.CENTER);
         Dimension dim = new Dimension(120, 25);
         statusOutput.setPreferredSize(dim);
      }
      return statusOutput;
   }

   /**
    * Builds refreshCreditsAction at the same time as the button, so the action field stays null
    * until this getter has run.
    */
   private JButton getRefreshCreditButton()
   {
      if (refreshCreditsButton == null)
      {
         refreshCreditsAction = new AbstractAction("Refresh")
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // The wait cursor is set and cleared around a read that runs on the calling thread,
               // so the panel does not respond until the read returns.
               setCursor(new Cursor(Cursor.WAIT_CURSOR));
               doReadCredits();
               setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
         };
         Dimension dim = new Dimension(100, 25);
         refreshCreditsButton = new JButton(refreshCreditsAction);
         refreshCreditsButton.setToolTipText("Refresh credits");
         refreshCreditsButton.setPreferredSize(dim);
      }
      return refreshCreditsButton;
   }

   /**
    * Refresh for the status row only runs the read-back check; it writes nothing and uses no
    * credit.
    */
   private JButton getRefreshStatusButton()
   {
      if (refreshStatusButton == null)
      {
         refreshStatusAction = new AbstractAction("Refresh")
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               setCursor(new Cursor(Cursor.WAIT_CURSOR));
               doVerifyUpgradeData();
               setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
         };
         Dimension dim = new Dimension(100, 25);
         refreshStatusButton = new JButton(refreshStatusAction);
         refreshStatusButton.setToolTipText("Refresh parameter status");
         refreshStatusButton.setPreferredSize(dim);
      }
      return refreshStatusButton;
   }

   /**
    * The action starts disabled, so the upgrade cannot run until doReadCredits sees at least one
    * credit.
    */
   private JButton getUpgradeButton()
   {
      if (upgradeButton == null)
      {
         upgradeAction = new AbstractAction("Load New Lamp Parameters")
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // No cursor change here; doUpgrade sets the wait cursor only after the user
               // confirms.
               doUpgrade();
            }
         };
         upgradeAction.setEnabled(false);
         Dimension dim = new Dimension(210, 25);
         upgradeButton = new JButton(upgradeAction);
         upgradeButton.setToolTipText("This will write the new lamp parameters");
         upgradeButton.setPreferredSize(dim);
      }
      return upgradeButton;
   }

   /**
    * Reads the credit count from the dongle, shows it, and enables the upgrade action and reset
    * checkbox only when the count is positive; it returns 0 on any read error.
    */
   private int doReadCredits()
   {
      // Everything is disabled first, so while a read is running and after a failed read, neither
      // refresh nor upgrade can start.
      refreshCreditsAction.setEnabled(false);
      upgradeAction.setEnabled(false);
      resetRuntimeStrikesInput.setEnabled(false);

      int credits = 0;
      byte[] data = new byte[10];
      Dinkey2 myDinkey = new Dinkey2();
      // Any nonzero return code is treated as failure; only code 32 gets its own message, and
      // every other failure asks for the dongle.
      int retcode = myDinkey.DDRead(2, 0, 0, 10, data);

      if (retcode != 0)
      {
         if (retcode == 32) // 32 = non-supported dongle
         {
            getCreditOutput().setText("non-supported dongle");
         }
         else
         {
            getCreditOutput().setText("Insert dongle");
         }
      }
      else
      {
         // The credit count sits at byte index 3; Java bytes are signed, so a stored value above
         // 127 comes out negative and counts as no credits. Example: data[3] = 3 shows "3" and
         // enables the upgrade.
         credits = data[3];
         getCreditOutput().setText(credits + "");

         if (credits > 0)
         {
            upgradeAction.setEnabled(true);
            resetRuntimeStrikesInput.setEnabled(true);
         }
         else
         {
            upgradeAction.setEnabled(false);
            resetRuntimeStrikesInput.setEnabled(false);
         }
      }
      // The refresh action is enabled again on every path, including a failed read, so the user
      // can retry after inserting the dongle.
      refreshCreditsAction.setEnabled(true);
      return credits;
   }

   /**
    * Guards the upgrade with a standby check and a confirmation dialog, then checks the credits
    * again just before spending one, because the count may have changed since the panel last read
    * it.
    */
   private void doUpgrade()
   {
      if (projectorDAO.isDeviceInStandby())
      {
         MessageDialog.showInfoDialog("Wake device up first.");
      }
      else
      {
         MessageDialog ms = MessageDialog.createConfirmDialog(
               "The new lamp parameters can only be used with bulb R9805066.\n" + "Using other bulbs can harm the projector and warranty will be void.\n\n"
                     + "Please do not turn off or disconnect the device during update.\n" + "Please do not remove the dongle during update.\n\n" + "Do you want to continue ?",
               9);
         ms.setVisible(true);

         // Only the dialog result 1 goes ahead; any other result leaves the device and dongle
         // untouched.
         if (ms.getButtonPressed() == 1)
         {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            if (doReadCredits() > 0)
            {
               // The credit is spent before any parameter is written, and nothing here checks
               // whether the writes succeed before the success dialog is shown.
               doWriteCredits();
               doWriteUpgradeData();
               // Reading back straight after writing fills the status field with OK or not OK, and
               // doReadStartData then shows the new runtime, strikes and power.
               doVerifyUpgradeData();
               doReadStartData();

               MessageDialog.createInfoDialog("Upgrade lamp parameters has finished.").setVisible(true);
               setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            else
            {
               // The cursor is reset before the blocking dialog, so it does not stay on wait while
               // the message is shown.
               setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               MessageDialog.showInfoDialog("No credits enough to proceed with this operation.");
            }
         }
      }
   }

   /**
    * Takes one credit off the dongle by writing back the freshly read count minus one at index 3,
    * the same index doReadCredits reads. Example: a read of 3 writes 2.
    */
   private void doWriteCredits()
   {
      int creditsToWrite = doReadCredits();
      if (creditsToWrite > 0)
      {
         creditsToWrite = (creditsToWrite - 1);
         // Only index 3 depends on the credit count; the other bytes are fixed literals written on
         // every call.
         byte[] data = {1, 2, 3, (byte) creditsToWrite, 5};
         Dinkey2 myDinkey = new Dinkey2();
         int retcode = myDinkey.DDWrite(0, 0, data);

         if (retcode != 0)
         {
            // A failed write is only logged; the shown count and the enabled actions stay as the
            // last read left them.
            getLogger().debug("ProtCheck Error. Retcode = " + retcode);
         }
         else
         {
            // Reading again refreshes the shown count and disables the upgrade once the count
            // reaches 0.
            doReadCredits();
         }
      }
      else
      {
         getLogger().debug("No credit");
      }
   }

   @Override
   public boolean isServiceImplemented()
   {
      return true;
   }

   /**
    * Runs on every refresh and at the end of lazyInitUI, so it depends on the widgets and actions
    * that lazyInitUI creates.
    */
   @Override
   public void refreshUI()
   {
      doReadCredits();
      doReadStartData();
   }

   /**
    * Fills the three info fields from the device. If the device is in standby, it shows a wake-up
    * hint instead. A null map leaves the previous values in place. Read errors are only logged.
    */
   private void doReadStartData()
   {
      try
      {
         // checkDeviceInStandby can throw ConnectionException, which the outer catch handles;
         // doUpgrade uses isDeviceInStandby instead, which needs no catch.
         if (projectorDAO.checkDeviceInStandby())
         {
            getLogger().debug("Device is in standby.");
            runtimeOutput.setText("Zzz - Wake up device first.");
            strikesOutput.setText("Zzz - Wake up device first.");
            maxLampPowerOutput.setText("Zzz - Wake up device first.");
         }
         else
         {
            try
            {
               // read new data
               HDXLampReadWriter rw = new HDXLampReadWriter();
               Map<String, String> data = rw.readLampHouseDataSecured01(projectorDAO);
               if (data != null)
               {
                  // The returned map is read by position key: param0 is runtime, param1 strikes
                  // and param2 maximum power.
                  runtimeOutput.setText(data.get("param0"));
                  strikesOutput.setText(data.get("param1"));
                  maxLampPowerOutput.setText(data.get("param2"));
               }
            }
            catch (ApplyException e)
            {
               getLogger().error("Could not read data from device.", e);
            }
         }
      }
      catch (ConnectionException e)
      {
         getLogger().error("Could not read data from device.", e);
      }
   }

   /**
    * Reads each lamp parameter back and compares it with the value doWriteUpgradeData writes. The
    * first mismatch throws and ends the check, so the status shows "not OK" without showing which
    * value failed; the logged exception names the expected and actual value.
    */
   private void doVerifyUpgradeData()
   {
      getStatusOutput().setText("-");
      boolean dataVerified = true;
      try
      {
         // Its result is discarded; an ApplyException from this call still ends the check as "not
         // OK".
         projectorDAO.getLampConfigurationDAO().getLamp(0);

         // constants
         final int[] CMD_READ_ARTICLE_NBR = {0x76, -124};
         final int[] CMD_READ_LAMP_VERSION = {0x76, 0x85};
         final int[] CMD_READ_LAMP_INITIAL_LUMENS = {0x76, -109};
         final int[] CMD_READ_LAMP_MAXIMUM_CURRENT = {0x76, -120};
         final int[] CMD_READ_LAMP_REQUIRED_CURRENT = {0x76, -91};
         final int[] CMD_READ_LAMP_MAXIMUM_POWER = {0x76, -121};
         final int[] CMD_READ_LAMP_ECO_MAXIMUM_POWER = {0x76, -90};
         final int[] CMD_READ_LAMP_MINIMUM_POWER = {0x76, -111};
         final int[] CMD_READ_LAMP_ECO_MINIMUM_POWER = {0x76, -89};
         final int[] CMD_READ_LAMP_NOMINAL_POWER = {0x76, -108};
         final int[] CMD_READ_LAMP_ECO_NOMINAL_POWER = {0x76, -88};
         final int[] CMD_READ_ECO_POWER = {0x76, -103};
         final int[] CMD_READ_LAMP_POWER = {0x76, -113};
         final int[] CMD_READ_LAMP_STRIKES = {0x76, -114};
         final int[] CMD_READ_LAMP_RUNTIME = {0x76, -112};
         final int[] CMD_READ_LAMP_MAXIMUM_RUNTIME = {0x76, -119};
         final int[] CMD_READ_LAMP_RUNTIME_AUTO_SHUTDOWN = {0x76, -115};
         final int[] CMD_READ_LAMP_RUNTIME_MESSAGE = {0x76, -117};
         final int[] CMD_READ_LAMP_RUNTIME_WARNING = {0x76, -116};
         final int[] CMD_READ_LAMP_MAXIMUM_VOLTAGE = {0x76, -92};

         // String parameters are read with readLampHouseString and numeric ones with
         // readLampHouseValues; each expected value here must stay equal to its write in
         // doWriteUpgradeData.
         HDXLampReadWriter rw = new HDXLampReadWriter();
         String dataA = rw.readLampHouseString(projectorDAO, CMD_READ_ARTICLE_NBR);
         verifyData(dataA, "R9805066");
         dataA = rw.readLampHouseString(projectorDAO, CMD_READ_LAMP_VERSION);
         verifyData(dataA, "1.14");
         Integer data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_INITIAL_LUMENS);
         verifyData(data, 0);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_MAXIMUM_CURRENT);
         verifyData(data, 95);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_REQUIRED_CURRENT);
         verifyData(data, 80);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_MAXIMUM_POWER);
         verifyData(data, 2400);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_ECO_MAXIMUM_POWER);
         verifyData(data, 2400);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_MINIMUM_POWER);
         verifyData(data, 1200);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_ECO_MINIMUM_POWER);
         verifyData(data, 0);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_NOMINAL_POWER);
         verifyData(data, 2400);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_ECO_NOMINAL_POWER);
         verifyData(data, 1800);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_ECO_POWER);
         verifyData(data, 1800);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_POWER);
         verifyData(data, 2400);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_RUNTIME_AUTO_SHUTDOWN);
         verifyData(data, 35996400);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_RUNTIME_MESSAGE);
         verifyData(data, 3600000);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_RUNTIME_WARNING);
         verifyData(data, 4500000);
         data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_MAXIMUM_VOLTAGE);
         verifyData(data, 35);

         // Strikes and runtime are checked only when the reset checkbox is selected, so their
         // current values do not fail the check when no reset was asked for.
         if (resetRuntimeStrikesInput.isSelected())
         {
            data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_STRIKES);
            verifyData(data, 0);
            data = rw.readLampHouseValues(projectorDAO, CMD_READ_LAMP_RUNTIME);
            verifyData(data, 0);
         }
      }
      catch (ApplyException e)
      {
         getLogger().error("Could not read data from device.", e);
         dataVerified = false;
      }
      catch (IllegalStateException e)
      {
         getLogger().error("Data is not verified.", e);
         dataVerified = false;
      }

      if (dataVerified)
      {
         getStatusOutput().setText("OK");
      }
      else
      {
         getStatusOutput().setText("not OK");
      }
   }

   /**
    * Calls equals on the value read, so the read value must not be null.
    */
   private void verifyData(String readOutData, String expectedData) throws IllegalStateException
   {
      if (!readOutData.equals(expectedData))
      {
         throw new IllegalStateException("Value is not OK, should be '" + expectedData + "', was '" + readOutData + "'.");
      }
   }

   /**
    * The Integer is unboxed for the comparison, so a null read value throws NullPointerException,
    * which neither catch in doVerifyUpgradeData handles.
    */
   private void verifyData(Integer readOutData, int expectedData) throws IllegalStateException
   {
      if (readOutData != expectedData)
      {
         throw new IllegalStateException("Value is not OK, should be '" + expectedData + "', was '" + readOutData + "'.");
      }
   }

   /**
    * Writes the fixed parameter set, optionally resets strikes and runtime, then sends the reboot
    * command. Every value except the maximum runtime has a matching check in doVerifyUpgradeData,
    * so changing one value means changing both places.
    */
   private void doWriteUpgradeData()
   {
      // byte data here
      final int[] CMD_WRITE_ARTICLE_NBR = {0x00, 0x03, 0x02, 0x76, 0x04, 0x52, 0x39, 0x38, 0x30, 0x35, 0x30, 0x36, 0x36, 0x00};
      // String commands carry their payload and a trailing zero in the array itself and are sent
      // with the two-argument write.
      final int[] CMD_WRITE_LAMP_VERSION = {0x00, 0x03, 0x02, 0x76, 0x05, 0x31, 0x2E, 0x31, 0x34, 0x00};
      // Integer data here
      final int[] CMD_WRITE_INITAL_LUMENS = {0x00, 0x03, 0x02, 0x76, 0x13};
      final int[] CMD_WRITE_MAX_CURRENT = {0x00, 0x03, 0x02, 0x76, 0x08};
      final int[] CMD_WRITE_REQUIRED_CURRENT = {0x00, 0x03, 0x02, 0x76, 0x25};
      final int[] CMD_WRITE_MAX_POWER = {0x00, 0x03, 0x02, 0x76, 0x07};
      final int[] CMD_WRITE_ECO_MAX_POWER = {0x00, 0x03, 0x02, 0x76, 0x26};
      final int[] CMD_WRITE_MIN_POWER = {0x00, 0x03, 0x02, 0x76, 0x11};
      final int[] CMD_WRITE_ECO_MIN_POWER = {0x00, 0x03, 0x02, 0x76, 0x27};
      final int[] CMD_WRITE_NOMINAL_POWER = {0x00, 0x03, 0x02, 0x76, 0x14};
      final int[] CMD_WRITE_ECO_NOMINAL_POWER = {0x00, 0x03, 0x02, 0x76, 0x28};
      final int[] CMD_WRITE_ECO_POWER = {0x00, 0x03, 0x02, 0x76, 0x19};
      final int[] CMD_WRITE_POWER = {0x00, 0x03, 0x02, 0x76, 0x0F};
      // Strikes and runtime carry four zero bytes in the array and are sent without a separate
      // value; they are written only when the reset checkbox is selected.
      final int[] CMD_WRITE_STRIKES = {0x00, 0x03, 0x02, 0x76, 0x0E, 0x00, 0x00, 0x00, 0x00};
      final int[] CMD_WRITE_RUNTIME = {0x00, 0x03, 0x02, 0x76, 0x10, 0x00, 0x00, 0x00, 0x00};
      final int[] CMD_WRITE_MAX_RUNTIME = {0x00, 0x03, 0x02, 0x76, 0x09};
      final int[] CMD_WRITE_RUNTIME_AUTO_SHUTDOWN = {0x00, 0x03, 0x02, 0x76, 0x0D};
      final int[] CMD_WRITE_RUNTIME_MSG = {0x00, 0x03, 0x02, 0x76, 0x0B};
      final int[] CMD_WRITE_RUNTIME_WARNING = {0x00, 0x03, 0x02, 0x76, 0x0C};
      final int[] CMD_WRITE_MAX_VOLTAGE = {0x00, 0x03, 0x02, 0x76, 0x24};
      final int[] CMD_WRITE_REBOOT = {0x03};

      // write new data
      HDXLampReadWriter rw = new HDXLampReadWriter();
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ARTICLE_NBR);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_LAMP_VERSION);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_INITAL_LUMENS, 0);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_CURRENT, 95);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_REQUIRED_CURRENT, 80);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_POWER, 2400);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ECO_MAX_POWER, 2400);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MIN_POWER, 1200);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ECO_MIN_POWER, 0);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_NOMINAL_POWER, 2400);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ECO_NOMINAL_POWER, 1800);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_ECO_POWER, 1800);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_POWER, 2400);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_RUNTIME, 7200000);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_AUTO_SHUTDOWN, 35996400);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_MSG, 3600000);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME_WARNING, 4500000);
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_MAX_VOLTAGE, 35);

      // The checkbox is read at write time, and again at check time in doVerifyUpgradeData, so
      // changing it between the two changes what the check expects.
      if (resetRuntimeStrikesInput.isSelected())
      {
         rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_STRIKES);
         rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_RUNTIME);
      }

      // reboot the lamp house
      rw.writeLampHouseDataSecured(projectorDAO, CMD_WRITE_REBOOT);
   }
}
