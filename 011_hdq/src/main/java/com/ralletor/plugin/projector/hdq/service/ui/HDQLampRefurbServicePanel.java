/*
 * Reads a fixed-length lamp refurbish record from the projector, shows it as a history table with
 * the refurb credit that is left, and lets a permitted user record a new refurbishment. lazyInitUI
 * builds two hidden sub-panels, makes them visible only for two user levels, then calls doRefresh.
 * doRefresh reads the record through readLampInfoData, parses it with LampInfoDAOUtil into
 * retrievedLampInfos, and redraws the table in refreshSubHistoryPanel. The Refurb button runs
 * doRefurb, which validates the entered serial and asks twice for confirmation.
 * writeLampInfoData() then resets the counters, writes the new serial and stores a new
 * single-entry record, while Apply writes raw text instead. retrievedLampInfos is the shared
 * state: doRefresh sets it, the table reads it, and the writer reads it and then replaces it.
 */
package com.ralletor.plugin.projector.hdq.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.ptoolset.service.ui.refurb.LampInfoDAO;
import com.ralletor.ptoolset.service.ui.refurb.LampInfoDAOUtil;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class HDQLampRefurbServicePanel extends AbstractServicePanel {
  /**
   * Upper bound for the refurb count. The credit shown is this value minus the count of the first
   * history entry, and Refurb is disabled when the credit reaches 0.
   */
  private final int MAX_NBR_OF_REFURBS = 10;
  /**
   * A read record is parsed only if it starts with this prefix, and every record written is
   * prefixed with it. Its 9 characters count against MAX_LENGTH.
   */
  private final String START_INDICATOR = "LAMP_INFO";
  /**
   * Record size in bytes. It is used both as the requested length when reading and as the padded
   * length when writing.
   */
  private final int MAX_LENGTH = 62;

  /**
   * Parsed history. It is null when the device answered without the prefix, and doRefresh and
   * writeLampInfoData only ever use element 0.
   */
  private List<LampInfoDAO> retrievedLampInfos;

  private JPanel        refurbHistoryPanel;
  private JPanel        subHistoryPanel;

  private JPanel        refurbInputPanel;
  private JTextArea     refurbHistory;
  private JTextField    testInput;
  private JTextField    lampSerialNbrInput;
  private JButton       refresh;
  private JButton       apply;
  private JButton       refurb;

  private JLabel        refurbsLeftToGoOutput;

  private AccessLevelDAO accessLevelDAO;

  /**
   * Shared preferred size for the row labels so the input rows line up in one column.
   */
  private Dimension labelDimension = new Dimension(120, 25);

  /**
   * The access level is read again at build time to decide which panels become visible and whether
   * the test-data row is added.
   */
  public HDQLampRefurbServicePanel(AccessLevelDAO accessLevelDAO) {
    this.accessLevelDAO = accessLevelDAO;
  }

  @Override
  public boolean isServiceImplemented() {
    return true;
  }

  /**
   * Both sub-panels are created hidden, and only SUPER_USER or DEDICATED_LAMP_REFURB_XLM makes
   * them visible; any other level gets a text label on a third row instead. doRefresh runs at the
   * end for every level, so the device is read even when the panels stay hidden.
   */
  public void lazyInitUI() {
    setLayout(new GridBagLayout());
    int row = 0;
    add(getRefurbHistoryPanel(), new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    // This must run before doRefresh, because doRefresh writes to refurbsLeftToGoOutput, which is
    // created only inside getRefurbInputPanel.
    add(getRefurbInputPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER) ||
        accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_XLM)) {
      getRefurbHistoryPanel().setVisible(true);
      getRefurbInputPanel().setVisible(true);
    } else {
      JLabel label = new JLabel("You should have a dedicated dongle to refurb the FLM lamp, please contact Barco.");
      add(label, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    doRefresh();
  }

  public void refreshUI() {
    // do nothing.
  }

  /**
   * Lazily built once and returned on later calls. The test-data row with Apply is added only for
   * SUPER_USER, so testInput is on screen only at that level.
   */
  private JPanel getRefurbHistoryPanel() {
    if (refurbHistoryPanel == null) {
      refurbHistoryPanel = new JPanel();
      refurbHistoryPanel.setOpaque(false);
      refurbHistoryPanel.setLayout(new GridBagLayout());
      refurbHistoryPanel.setBorder(BorderFactory.createTitledBorder("Refurb history"));

      refurbHistory = new JTextArea(10, 50);
      refurbHistory.setEditable(false);

      JLabel testData = new JLabel("Data to send:");
      testData.setPreferredSize(labelDimension);
      testInput = new JTextField(30);
      testInput.setPreferredSize(new Dimension(120, 25));

      int row = 0;
      subHistoryPanel = new JPanel(new GridBagLayout());
      subHistoryPanel.setOpaque(false);
      // This container is empty here; refreshSubHistoryPanel clears and refills it on every
      // refresh.
      refurbHistoryPanel.add(subHistoryPanel, new GridBagConstraints(0, ++row, 10, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      refurbHistoryPanel.add(getRefresh(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(4, 4, 20, 0), 0, 0));

      if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
        refurbHistoryPanel.add(testData, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        refurbHistoryPanel.add(testInput, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));
        refurbHistoryPanel.add(getApply(), new GridBagConstraints(3, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
      }
      // Stays hidden until lazyInitUI checks the user level.
      refurbHistoryPanel.setVisible(false);

    }
    return refurbHistoryPanel;
  }

  /**
   * Lazily built once. It holds the credit label that doRefresh updates and the serial field that
   * doRefurb and writeLampInfoData read.
   */
  private JPanel getRefurbInputPanel() {
    if (refurbInputPanel == null) {
      refurbInputPanel = new JPanel();
      refurbInputPanel.setOpaque(false);
      refurbInputPanel.setLayout(new GridBagLayout());

      int row = 0;
      JLabel refurbsLeftToGo = new JLabel("Refurb Credit:");
      refurbsLeftToGo.setPreferredSize(labelDimension);
      refurbsLeftToGoOutput = new JLabel();

      JLabel lampSerialNbr = new JLabel("Lamp Serial Nbr:");
      lampSerialNbr.setPreferredSize(labelDimension);
      lampSerialNbrInput = new JTextField(20);
      lampSerialNbrInput.setPreferredSize(new Dimension(120, 25));



      refurbInputPanel.add(refurbsLeftToGo, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
          GridBagConstraints.NONE, new Insets(0, 10, 10, 4), 0, 0));
      refurbInputPanel.add(refurbsLeftToGoOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));

      refurbInputPanel.add(lampSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
          GridBagConstraints.NONE, new Insets(5, 10, 0, 4), 0, 0));

      refurbInputPanel.add(lampSerialNbrInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));

      refurbInputPanel.add(getRefurb(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // Made visible only by lazyInitUI for the two allowed user levels.
      refurbInputPanel.setVisible(false);
    }
    return refurbInputPanel;
  }

  private JButton getRefresh() {
    if (refresh == null) {
      refresh = new JButton("Refresh");
      refresh.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doRefresh();
        }
      });

    }
    return refresh;
  }

  /**
   * After the raw write the record is read back, so the table and credit show what the device now
   * holds rather than what was typed.
   */
  private JButton getApply() {
    if (apply == null) {
      apply = new JButton("Apply");
      apply.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doApply();
          doRefresh();
        }
      });
      apply.setPreferredSize(new Dimension(80, 25));
    }
    return apply;
  }

  /**
   * No refresh is chained here, because doRefurb refreshes on its own after writing.
   */
  private JButton getRefurb() {
    if (refurb == null) {
      refurb = new JButton("Refurb");
      refurb.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doRefurb();
        }
      });
      refurb.setPreferredSize(new Dimension(80, 25));
    }
    return refurb;
  }

  /**
   * Three cases. A blank read is taken as a sleeping device and Refurb is disabled; read errors
   * also produce an empty string, so they land here too. A read starting with the prefix is
   * parsed. Any other content means no history, with full credit.
   */
  private void doRefresh() {
    String retrievedLampInfoString = readLampInfoData();
    if (retrievedLampInfoString.trim().length() == 0) {
      getRefurb().setEnabled(false);
      showSleepDialog();
    } else if (retrievedLampInfoString.startsWith(START_INDICATOR)) {
      if (refurbHistory != null) {
        refurbHistory.setText(retrievedLampInfoString);
      }
      // The prefix is stripped so that the parser and the '#'/'!' search below see only the record
      // body.
      retrievedLampInfoString = retrievedLampInfoString.substring(START_INDICATOR.length(),
          retrievedLampInfoString.length());
      retrievedLampInfos = LampInfoDAOUtil.convertToLampInfoDAOs(retrievedLampInfoString);
      // The previous serial nbr is stored between '#' and '!'
      int startIndex = retrievedLampInfoString.indexOf("#");
      int endIndex = retrievedLampInfoString.indexOf("!");
      // Both markers must be present. writeLampInfoData appends the original serial followed by
      // '!' after the converted list, and this reads it back, e.g. a body ending in "#AB12!"
      // yields "AB12" for entry 0.
      if ((startIndex > -1) && (endIndex > -1)) {
        String prevSerNbr = retrievedLampInfoString.substring(startIndex + 1, endIndex);
        retrievedLampInfos.get(0).setOriginalLampSerialNbr(prevSerNbr);
      }

      int credit = MAX_NBR_OF_REFURBS - retrievedLampInfos.get(0).getRefurbNbr();
      refurbsLeftToGoOutput.setText("" + credit);
      if (credit == 0) {
        getRefurb().setEnabled(false);
        getRefurb().setToolTipText("Not possible: maximum of refurbs reached");
      } else {
        getRefurb().setEnabled(true);
      }
    } else {
      // retrievedLampInfos is set to null so the table shows its no-data row and the next refurb
      // starts counting from 0 with "-" as the previous serial.
      getLogger().debug("No Lamp info data found...");
      refurbHistory.setText("No Lamp info data found...");
      refurbsLeftToGoOutput.setText("" + MAX_NBR_OF_REFURBS);
      retrievedLampInfos = null;
      getRefurb().setEnabled(true);
    }

    // Runs in all three branches; in the blank-read branch retrievedLampInfos still holds whatever
    // the previous refresh left.
    refreshSubHistoryPanel();
  }

  /**
   * Does nothing until the history panel exists. It removes all rows and rebuilds them: headers in
   * columns 1 to 6, one row per entry, a "current" row with the live counters, and a total row.
   */
  private void refreshSubHistoryPanel() {
    if (subHistoryPanel != null) {
      subHistoryPanel.removeAll();
      int row = 0;
      if (retrievedLampInfos == null) {
        JLabel noDataFound = new JLabel("No lamp info data was found");
        subHistoryPanel.add(noDataFound, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
      } else {
        JLabel headerNr = new JLabel("Refurb Count");
        JLabel headerFix = new JLabel("From SerialNbr");
        JLabel headerLampSerialNbr = new JLabel("To SerialNbr");
        JLabel headerDate = new JLabel("Date");
        JLabel headerLampRuntime = new JLabel("Refurbed Runtime");
        JLabel headerLampStrikes = new JLabel("Refurbed Strikes");
        int col = 0;

        subHistoryPanel.add(headerNr, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        subHistoryPanel.add(headerFix, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
        subHistoryPanel.add(headerLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
        subHistoryPanel.add(headerDate, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
        subHistoryPanel.add(headerLampRuntime, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
        subHistoryPanel.add(headerLampStrikes, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));

        // The total adds each entry's stored runtime to the live runtime. Example: one entry of
        // 420 and a live runtime of 50 give a total of 470.
        int totalRunTimeCounter = 0;
        // Stays "current" only if the list is empty; otherwise it ends as the serial of the last
        // entry.
        String lastSerialNbr ="current";
        for (LampInfoDAO lampInfoDAO : retrievedLampInfos) {
          JLabel retrievedNr = new JLabel("" + lampInfoDAO.getRefurbNbr());
          JLabel retrievedOriginalLampSerialNbr = new JLabel(lampInfoDAO.getOriginalLampSerialNbr());
          JLabel retrievedLampSerialNbr = new JLabel(lampInfoDAO.getLampSerialNbr());
          JLabel retrievedDate = new JLabel(lampInfoDAO.getSimpleDate());
          JLabel retrievedLampRuntime = new JLabel("" + lampInfoDAO.getLampRuntime());
          JLabel retrievedLampStrikes = new JLabel("" + lampInfoDAO.getLampStrikes());

          col = 0;
          subHistoryPanel.add(retrievedNr, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          subHistoryPanel.add(retrievedOriginalLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          subHistoryPanel.add(retrievedLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
          subHistoryPanel.add(retrievedDate, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          subHistoryPanel.add(retrievedLampRuntime, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          subHistoryPanel.add(retrievedLampStrikes, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          totalRunTimeCounter += lampInfoDAO.getLampRuntime();
          lastSerialNbr = lampInfoDAO.getLampSerialNbr();
        }
        JLabel current = new JLabel("current");
        JLabel currentSerNbr = new JLabel(lastSerialNbr);
        // Live counters read from the device on every redraw; each read returns 0 if it fails.
        int lampRuntime = getLampRuntime();
        int lampStrikes = getLampNbrOfStrikes();
        totalRunTimeCounter += lampRuntime;
        // The "current" row fills only columns 1, 2, 5 and 6, leaving the serial-to and date
        // columns empty.
        subHistoryPanel.add(current, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        subHistoryPanel.add(currentSerNbr, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
        subHistoryPanel.add(new JLabel("" + lampRuntime), new GridBagConstraints(5, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        subHistoryPanel.add(new JLabel("" + lampStrikes), new GridBagConstraints(6, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        JLabel totalRunTime = new JLabel("Total");
        JLabel totalRunTimeOutput = new JLabel("" + totalRunTimeCounter);
        JLabel totalHours = new JLabel("hours");

        // col starts at 3 and is pre-incremented, so "Total" lands under the Date header, the sum
        // under Refurbed Runtime, and "hours" in column 6 spanning two cells.
        row++; col = 3;
        subHistoryPanel.add(totalRunTime, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        subHistoryPanel.add(totalRunTimeOutput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        subHistoryPanel.add(totalHours, new GridBagConstraints(++col, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
      }
      // Needed after removeAll and add so that the layout is recomputed and the new rows appear.
      subHistoryPanel.revalidate();
    }
  }

  /**
   * Writes the test field text verbatim through writeLampInfoData(String), padded to 62 bytes, but
   * only on OK. Text longer than 62 is logged and nothing is written.
   */
  private void doApply() {
    String msg = "This operation will possibly clear all data from LampInfoModule.\n"
               + "Are you sure that you want to proceed with this action ?";
    int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution",
                                           JOptionPane.OK_CANCEL_OPTION);

    if (choice == JOptionPane.OK_OPTION) {
      writeLampInfoData(testInput.getText());
    }
  }

  /**
   * Shared by doRefresh (blank read) and doRefurb (device in standby).
   */
  private void showSleepDialog() {
    JOptionPane.showMessageDialog(Framework.getParentFrame(), "The HDQ is in SLEEP mode, please wake up the device first.\n"
                                                             + "(Via 'General tab' in Configuration module)\n", "Wake up Device",
        JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Flow: standby check, then the serial checks in order (blank, length 1 to 15 after trimming,
   * one rejected literal, character rules), then two confirmations, and then the write. Each
   * failed check shows a warning and stops.
   */
  private void doRefurb() {
    try {
      // If this check throws, the failure is only logged and the decision below still relies on
      // isDeviceInStandby.
      getProjector().checkDeviceInStandby();
    } catch (ConnectionException e) {
      getLogger().debug("Could not get standby status");
    }
    if (getProjector().isDeviceInStandby()) {
      showSleepDialog();
    } else {
      String data = lampSerialNbrInput.getText();
      getLogger().debug("Applying refurb data '" + data + "'");

      // Checks use the trimmed text, but writeLampInfoData and writeLampSerial later read the
      // field untrimmed, so surrounding spaces are written as entered.
      if (data.trim().length() == 0) {
        String msg = "The lamp serial nbr is mandatory.\n" + "Please fill this data in before proceeding.";
        JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.WARNING_MESSAGE);
      } else if ((data.trim().length() >= 1) && (data.trim().length() <= 15)) {
        // This single exact value is refused; the comparison is on the untrimmed text.
        if (data.equals("9999999999")) {
          String msg = "Check entered lamp serial nbr, '" + data + "' is not valid.\n"
                       + "Please check this data before proceeding.";
          JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.WARNING_MESSAGE);
        } else if (!HDQSerialUtil.isOKToUseAsHDQSerial(data)) {
          String msg = "Check entered lamp serial nbr, '" + data + "' is not valid.\n"
                       + "Contains invalid characters and/or invalid sequence of characters.\n"
                       + "Please check this data before proceeding.";
          JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.WARNING_MESSAGE);
        } else {
          String msg = "This operation will have implications on the warranty.\n"
                     + "Are you sure that you want to proceed with this action ?";
          int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution",
                                                 JOptionPane.OK_CANCEL_OPTION);
          // Both confirmations must return OK; Cancel or closing either dialog ends the method
          // with nothing written.
          if (choice == JOptionPane.OK_OPTION) {
            String msg2 = "Really sure ? Warranty will be void to a certain extend.";
            int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg2, "Caution",
                                                    JOptionPane.OK_CANCEL_OPTION);
            if (choice2 == JOptionPane.OK_OPTION) {
              getLogger().debug("Proceeding with the lamp refurb operation");
              // The history is re-read right after the write, so the credit and the table reflect
              // what the device now holds. A record that was not written is reported as an error.
              boolean refurbed = writeLampInfoData();
              doRefresh();
              if (!refurbed) {
                JOptionPane.showMessageDialog(Framework.getParentFrame(), "The refurb record could not be written.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
              }
              // The field is cleared only after a successful write, so a failed attempt keeps the
              // typed serial for a retry.
              lampSerialNbrInput.setText("");

              String msg3 = "The lamp with serial nbr [" + data + "] has been refurbished.";
              JOptionPane.showMessageDialog(Framework.getParentFrame(), msg3, "OK", JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }
      } else {
        String msg = "Check entered lamp serial nbr (should be max 15 digits).\n"
                   + "Please check this data before proceeding.";
        JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  /**
   * Builds one new entry from entry 0 plus live counters. Example: previous count 2, runtime 400,
   * strikes 150, serial "S1", with live values 50 and 20, gives count 3, original "S1", runtime
   * 450 and strikes 170. The result reflects only the final record write; the resets and the
   * serial write log their own errors.
   */
  private boolean writeLampInfoData() {
    int counter = 0;
    int previousLampRuntime = 0;
    int previousLampStrikes = 0;
    // Used as the original serial when there is no history.
    String previousSerialNbr = "-";

    if (retrievedLampInfos != null && retrievedLampInfos.size() > 0) {
      counter = retrievedLampInfos.get(0).getRefurbNbr();
      previousLampRuntime = retrievedLampInfos.get(0).getLampRuntime();
      previousLampStrikes = retrievedLampInfos.get(0).getLampStrikes();
      previousSerialNbr = retrievedLampInfos.get(0).getLampSerialNbr();
    }

    // The list is replaced, so the stored record always holds just the newest entry, with
    // cumulative runtime and strikes.
    retrievedLampInfos = new ArrayList<LampInfoDAO>();

    // The new one
    LampInfoDAO lampInfoDAO = new LampInfoDAO();
    counter++;
    lampInfoDAO.setRefurbNbr(counter);
    lampInfoDAO.setOriginalLampSerialNbr(previousSerialNbr);
    lampInfoDAO.setLampSerialNbr(lampSerialNbrInput.getText());
    Calendar cal = Calendar.getInstance( );
    int day = cal.get(Calendar.DATE);
    // Calendar.MONTH is zero-based, hence the +1. The date is built as day/month/year without zero
    // padding.
    int month = cal.get(Calendar.MONTH) + 1;
    int year = cal.get(Calendar.YEAR);
    lampInfoDAO.setSimpleDate("" + day + "/" + month + "/" + year);
    // The live counters must be read before the resets below; reversing the order would add the
    // post-reset values instead.
    lampInfoDAO.setLampRuntime(getLampRuntime() + previousLampRuntime);
    lampInfoDAO.setLampStrikes(getLampNbrOfStrikes() + previousLampStrikes);

    // Reset lamp info data
    resetLampRuntime();
    resetLampStrikes();
    // Write new lamp serial
    writeLampSerial(lampSerialNbrInput.getText());
    // Runs after the serial write; like the other resets, it only logs failures.
    resetLampAveragePower();

    retrievedLampInfos.add(lampInfoDAO);
    // Now write the data to the projector
    String tmp = LampInfoDAOUtil.convertToString(retrievedLampInfos);
    // The original serial and the '!' end marker are appended here, which is where doRefresh looks
    // for them.
    tmp = tmp + lampInfoDAO.getOriginalLampSerialNbr();
    tmp = tmp + "!";
    StringBuffer dataToSend = new StringBuffer();
    dataToSend.append(START_INDICATOR);
    dataToSend.append(tmp);
    // Prefix plus body must fit in 62 characters; otherwise nothing is stored and false is
    // returned, even though the counters and serial above were already written.
    return writeLampInfoData(dataToSend.toString());
  }

  /**
   * Sends a fixed six-element command to the projector's address; any exception is logged and
   * swallowed.
   */
  private void resetLampRuntime() {
    try {
      int[] CMD_RESET_LAMP_RUNTIME = new int[] {118,0x10,0,0,0,0};
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_RUNTIME);
    } catch (Exception e) {
      getLogger().error("Error while refurbing.", e);
    }
  }

  /**
   * Reads one value from the device and passes that answer as the payload of a second request.
   * Failures are only logged.
   */
  private void resetLampAveragePower() {
    try {
      int[] CMD_READ_NOMINAL_POWER = new int[] {118,(byte) 0x94};
      int[] CMD_WRITE_LAMP_POWER = new int[] {118,0x0F};
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      int[] answer = connector.readData(getProjector().getAddress(), CMD_READ_NOMINAL_POWER);
      connector.readData(getProjector().getAddress(), CMD_WRITE_LAMP_POWER, answer);
    } catch (Exception e) {
      getLogger().error("Error while refurbing.", e);
    }
  }

  /**
   * Same pattern as resetLampRuntime, with a different fixed command.
   */
  private void resetLampStrikes() {
    try {
      int[] CMD_RESET_LAMP_STRIKES = new int[] {118,0x0E,0,0,0,0};
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_STRIKES);
    } catch (Exception e) {
      getLogger().error("Error while refurbing.", e);
    }
  }

  /**
   * The int array is one element longer than the serial and Java initialises it to zeros. A
   * 6-character serial gives 7 ints, and the last stays 0 if the copy fills only the first 6.
   */
  private void writeLampSerial(String lampSerialNbr) {
    try {
      int[] CMD_WRITE_LAMP_SERIAL = new int[] {0x76,6};
      int[] data = new int[(lampSerialNbr.length()) + 1];
      ReadWriterUtils.copy(data, 0, lampSerialNbr);
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      connector.writeData(getProjector().getAddress(), CMD_WRITE_LAMP_SERIAL, data);
    } catch (Exception e) {
      getLogger().error("Error while setting lamp serial nbr.", e);
    }
  }

  /**
   * Integer division truncates, e.g. a raw value of 7199 gives 1. Any exception yields 0, the same
   * as a real zero reading.
   */
  private int getLampRuntime() {
    int lampRuntime = 0;
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      int lrtValue = connector.readUnsignedInt(getProjector().getAddress(), "lamp.runtime");
      lampRuntime = lrtValue / 3600;
      getLogger().debug("lampRuntime: " + lampRuntime);
    } catch (Exception e) {
      getLogger().error("Could not read 'lamp.runtime'", e);
    }
    return lampRuntime;
  }

  /**
   * Returns 0 on any failure, so a failed read cannot be told apart from a lamp with no strikes.
   */
  private int getLampNbrOfStrikes() {
    int lampStrikes = 0;
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      lampStrikes = connector.readUnsignedInt(getProjector().getAddress(), "lamp.strikes");
      getLogger().debug("lampStrikes: " + lampStrikes);
    } catch (Exception e) {
      getLogger().error("Could not read 'lamp.strikes'", e);
    }
    return lampStrikes;
  }

  /**
   * Requests MAX_LENGTH bytes and turns each returned int into one char. Exceptions are printed
   * and an empty string is returned, which doRefresh treats as a sleeping device.
   */
  private String readLampInfoData() {
    StringBuffer retrievedData = new StringBuffer();
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      int[] dataToRead = new int[5];
      dataToRead[0] = 0;
      dataToRead[1] = 0;
      dataToRead[2] = 0;
      dataToRead[3] = 0;
      dataToRead[4] = MAX_LENGTH;
      int[] retrievedDataArray = connector.readData(getProjector().getAddress(),
          HDXSeriesConstants.CMD_READ_LAMP_REFURB, dataToRead, 7, 10000L);
      // A null answer also produces an empty string.
      if (retrievedDataArray != null) {
        for (int i = 0; i < retrievedDataArray.length; i++) {
          retrievedData.append((char) retrievedDataArray[i]);
        }
      }
      getLogger().debug("retrieved data: '" + retrievedData + "'");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retrievedData.toString();
  }

  /**
   * Every write fills exactly MAX_LENGTH (62) bytes, padding the unused tail with '_'. For
   * example, a 40-char record is sent as 40 bytes plus 22 underscores. A longer string is only
   * logged at info level and nothing is written. Returns whether the record was written.
   */
  private boolean writeLampInfoData(String data) {
    if (data.length() > MAX_LENGTH) {
      getLogger().info("Data to write is to long (max " + MAX_LENGTH + " bytes)");
      return false;
    } else {
      byte[] dataToWrite = new byte[MAX_LENGTH];
      // The bytes come from the platform default charset, while the '_' padding starts at the
      // character count.
      System.arraycopy(data.getBytes(), 0, dataToWrite, 0, data.getBytes().length);
      Arrays.fill(dataToWrite, data.length(), dataToWrite.length, ((byte) '_'));
      return writeData(dataToWrite);
    }
  }

  /**
   * Builds the frame as four zero ints, the length MAX_LENGTH, and then the 62 payload bytes, so
   * 67 ints in total. The caller must pass an array of at least MAX_LENGTH bytes. Exceptions are
   * only printed and never rethrown; the result tells whether the write went through.
   */
  private boolean writeData(byte[] data) {
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      int[] dataToWrite = new int[MAX_LENGTH + 5];
      dataToWrite[0] = 0;
      dataToWrite[1] = 0;
      dataToWrite[2] = 0;
      dataToWrite[3] = 0;
      dataToWrite[4] = MAX_LENGTH;

      for (int i = 0; i < MAX_LENGTH; i++) {
        // Each byte widens to int with its sign, so a byte above 127 is sent as a negative int.
        dataToWrite[i + 5] = data[i];
      }
      // Success is reported whenever this call returns without throwing.
      connector.writeData(getProjector().getAddress(), HDXSeriesConstants.CMD_WRITE_LAMP_REFURB, dataToWrite, 10000L);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

}
