/*
 * A Swing service panel that reads and writes a lamp refurbishment history stored on the
 * projector, and shows how many refurbs are left. doRefresh reads five fixed-size blocks through
 * the projector connector, checks for the LAMP_INFO prefix, parses the rest into LampInfoDAO
 * entries and rebuilds the history grid. A refurb appends one entry built from the live runtime
 * and strike counters, resets those counters, and writes the whole history back as a padded
 * 1275-byte string split into five blocks. The list in retrievedLampInfos is the state shared
 * between reading, display and writing.
 */
package com.ralletor.plugin.projector.flm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.flm.FLMConstants;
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

public class FLMLampRefurbServicePanel extends AbstractServicePanel {

  /**
   * Upper bound on stored refurbs; the remaining credit shown is this minus the number of parsed
   * entries, and the Refurb button is disabled when it reaches zero.
   */
  private final int MAX_NBR_OF_REFURBS = 10;
  /**
   * Prefix that marks stored data as valid; anything read back without it is treated as no history
   * at all.
   */
  private final String START_INDICATOR = "LAMP_INFO";
  /**
   * Payload size of one block; the five blocks written and read by writeBlock and readBlock each
   * carry this many bytes.
   */
  private final int MAX_BLOCK_LENGTH = 255;
  /**
   * Total stored size, equal to five blocks of 255 bytes; longer data is refused by
   * writeLampInfoData(String) rather than truncated.
   */
  private final int MAX_LENGTH = 1275;
  /**
   * Parsed history from the last refresh, in stored order; null when the read data lacked the
   * prefix, and extended in place by writeLampInfoData before being written back.
   */
  private List<LampInfoDAO> retrievedLampInfos;
  private JPanel refurbHistoryPanel;
  private JPanel subHistoryPanel;
  private JPanel refurbInputPanel;
  private JTextArea refurbHistory;
  private JTextField testInput;
  private JTextField lampSerialNbrInput;
  private JButton refresh;
  private JButton apply;
  private JButton refurb;
  private JLabel refurbsLeftToGoOutput;
  private AccessLevelDAO accessLevelDAO;
  /**
   * Shared preferred size for the form labels so their columns line up.
   */
  private Dimension labelDimension = new Dimension(120, 25);

  public FLMLampRefurbServicePanel(AccessLevelDAO accessLevelDAO) {
    this.accessLevelDAO = accessLevelDAO;
  }

  /**
   * Builds both sub-panels hidden, and shows them only for the two user levels allowed to refurb;
   * everyone else sees only an explanatory label.
   */
  public void lazyInitUI() {
    setLayout(new GridBagLayout());
    int row = 0;

    // The history panel takes row 0 and stretches horizontally; its own inner layout is built
    // lazily by getRefurbHistoryPanel.
    add(getRefurbHistoryPanel(), new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

    JPanel refurbInputPanel = getRefurbInputPanel();
    add(refurbInputPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Access is decided once here from the user level at build time; a later change of level does
    // not re-run this check.
    if (!accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER) && !accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_FLM)) {
      JLabel label = new JLabel("You should have a dedicated dongle to refurb the FLM lamp, please contact Acmevision.");
      add(label, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    } else {
      getRefurbHistoryPanel().setVisible(true);
      getRefurbInputPanel().setVisible(true);
    }
    // Runs even when the panels stay hidden, so the projector is still read once for every user
    // level.
    doRefresh();
  }

  /**
   * Lazily creates the history panel once; later calls return the same instance, which lazyInitUI
   * relies on when it calls this twice.
   */
  private JPanel getRefurbHistoryPanel() {
    if (refurbHistoryPanel == null) {
      refurbHistoryPanel = new JPanel();
      refurbHistoryPanel.setOpaque(false);
      refurbHistoryPanel.setLayout(new GridBagLayout());
      refurbHistoryPanel.setBorder(BorderFactory.createTitledBorder("Refurb history"));
      refurbHistory =  new JTextArea(10, 50);
      // Read-only view of the raw stored string, including its underscore padding; doRefresh fills
      // it.
      refurbHistory.setEditable(false);
      // testing purpose UI
      JLabel testData = new JLabel("Data to send:");
      testData.setPreferredSize(labelDimension);
      testInput = new JTextField(30);
      testInput.setPreferredSize(new Dimension(120, 27));

      int row = 0;
      // Inner grid rebuilt by refreshSubHistoryPanel on every refresh; it must exist before
      // doRefresh runs, or the table is skipped.
      subHistoryPanel = new JPanel(new GridBagLayout());
      subHistoryPanel.setOpaque(false);
      refurbHistoryPanel.add(subHistoryPanel, new GridBagConstraints(0, ++row, 10, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      refurbHistoryPanel.add(getRefresh(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 20, 0), 0, 0));
      // The raw data field and Apply button are added only for SUPER_USER; for other levels they
      // are created but never placed.
      if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
        // testing purpose UI
        refurbHistoryPanel.add(testData, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        refurbHistoryPanel.add(testInput, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));
        refurbHistoryPanel.add(getApply(), new GridBagConstraints(3, row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
      }

      // Starts hidden; lazyInitUI makes it visible only for permitted user levels.
      refurbHistoryPanel.setVisible(false);
    }
    return refurbHistoryPanel;
  }

  /**
   * Lazily builds the credit display and the serial number entry with the Refurb button, hidden
   * until lazyInitUI shows it.
   */
  private JPanel getRefurbInputPanel() {
    if (refurbInputPanel == null) {
      refurbInputPanel = new JPanel();
      refurbInputPanel.setOpaque(false);
      refurbInputPanel.setLayout(new GridBagLayout());
      int row = 0;
      JLabel refurbsLeftToGo = new JLabel("Refurb Credit:");
      refurbsLeftToGo.setPreferredSize(labelDimension);
      // Filled by doRefresh with the remaining refurb credit.
      refurbsLeftToGoOutput = new JLabel();
      JLabel lampSerialNbr = new JLabel("Lamp Serial Nbr:");
      lampSerialNbr.setPreferredSize(labelDimension);
      // doRefurb and writeLampInfoData both read this field, so its text must stay in place until
      // the write has finished.
      lampSerialNbrInput = new JTextField(20);
      lampSerialNbrInput.setPreferredSize(new Dimension(100, 27));
      refurbInputPanel.add(refurbsLeftToGo, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 4), 0, 0));
      refurbInputPanel.add(refurbsLeftToGoOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));
      refurbInputPanel.add(lampSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 4), 0, 0));
      refurbInputPanel.add(lampSerialNbrInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
      refurbInputPanel.add(getRefurb(), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      refurbInputPanel.setVisible(false);
    }
    return refurbInputPanel;
  }

  private JButton getRefresh() {
    if (refresh == null) {
      refresh = new JButton("Refresh");
      refresh.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doRefresh();
        }
      });
    }
    return refresh;
  }

  /**
   * Apply writes the raw test text straight to the projector, then refreshes so the display shows
   * what was stored.
   */
  private JButton getApply() {
    if (apply == null) {
      apply = new JButton("Apply");
      apply.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doApply();
          doRefresh();
        }
      });
    }
    return apply;
  }

  /**
   * The Refurb button is enabled or disabled by doRefresh according to the remaining credit.
   */
  private JButton getRefurb() {
    if (refurb == null) {
      refurb = new JButton("Refurb");
      refurb.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doRefurb();
        }
      });
    }
    return refurb;
  }

  /**
   * Reads all five blocks, and only when the result starts with the prefix parses the rest, labels
   * the entries and updates the credit; otherwise it clears the history list to null and shows
   * full credit.
   */
  private void doRefresh() {
    getLogger().debug("Refreshing refurb data");
    String retrievedLampInfoString = readLampInfoData();
    if (retrievedLampInfoString.startsWith(START_INDICATOR)) {
      getLogger().debug("Data seems OK.");
      if (refurbHistory != null) {
        refurbHistory.setText(retrievedLampInfoString);
      }
      // Drops the prefix so only the entry data reaches the parser.
      retrievedLampInfoString = retrievedLampInfoString.substring(START_INDICATOR.length(), retrievedLampInfoString.length());
      retrievedLampInfos = LampInfoDAOUtil.convertToLampInfoDAOs(retrievedLampInfoString);
      fixTheData(retrievedLampInfos);
      // For example, three stored entries leave 10 - 3 = 7 credits.
      int credit = MAX_NBR_OF_REFURBS - retrievedLampInfos.size();
      refurbsLeftToGoOutput.setText("" + credit);
      if (credit == 0) {
        getRefurb().setEnabled(false);
      } else {
        getRefurb().setEnabled(true);
      }
    } else {
      getLogger().debug("No Lamp info data found...");
      refurbHistory.setText("No Lamp info data found...");
      refurbsLeftToGoOutput.setText("" + MAX_NBR_OF_REFURBS);
      // Null, not empty, so refreshSubHistoryPanel shows the no-data message and writeLampInfoData
      // starts a fresh list.
      retrievedLampInfos = null;
    }
    refreshSubHistoryPanel();
  }

  /**
   * Derives each entry's previous serial number from the entry before it, since that is not taken
   * from the stored data here. With stored serials A, B, C the "from" values become "Original
   * Lamp", A and B.
   */
  private void fixTheData(List<LampInfoDAO> retrievedLampInfos) {
    if (retrievedLampInfos != null  && retrievedLampInfos.size() > 0) {
      String newName = "Original Lamp";
      String tmpName = "";
      for (LampInfoDAO info : retrievedLampInfos) {
        tmpName = info.getLampSerialNbr();
        info.setOriginalLampSerialNbr(newName);
        // Carries this entry's serial forward to become the next entry's "from" value.
        newName = tmpName;
      }
    }
  }

  /**
   * Rebuilds the history grid from scratch: a header row, one row per entry, a row for the current
   * lamp with live counters, and a total runtime row.
   */
  private void refreshSubHistoryPanel() {
    if (subHistoryPanel != null) {
      // Clears the previous rows first; without this each refresh would add a second copy of the
      // table.
      subHistoryPanel.removeAll();
      int row = 0;
      if (retrievedLampInfos == null) {
        JLabel noDataFound = new JLabel("No lamp info data was found");
        subHistoryPanel.add(noDataFound, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
      } else {
        JLabel headerNr = new JLabel("Refurb Count");
        JLabel headerFix = new JLabel("From SerialNbr");
        JLabel headerLampSerialNbr = new JLabel("To SerialNbr");
        JLabel headerDate = new JLabel("Date");
        JLabel headerLampRuntime = new JLabel("Runtime");
        JLabel headerLampStrikes = new JLabel("Strikes");
        int col = 0;
        subHistoryPanel.add(headerNr, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        subHistoryPanel.add(headerFix, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
        subHistoryPanel.add(headerLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
        subHistoryPanel.add(headerDate, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
        subHistoryPanel.add(headerLampRuntime, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));
        subHistoryPanel.add(headerLampStrikes, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0), 0, 0));

        // Runtime in hours summed over all stored entries plus the live counter read below.
        int totalRunTimeCounter = 0;
        // Stays "current" when the list is empty, so the current row then shows that text as its
        // serial.
        String lastSerialNbr = "current";
        for (LampInfoDAO lampInfoDAO : retrievedLampInfos) {
          JLabel retrievedNr = new JLabel("" + lampInfoDAO.getRefurbNbr());
          JLabel retrievedOriginalLampSerialNbr = new JLabel(lampInfoDAO.getOriginalLampSerialNbr());
          JLabel retrievedLampSerialNbr = new JLabel(lampInfoDAO.getLampSerialNbr());
          JLabel retrievedDate = new JLabel(lampInfoDAO.getSimpleDate());
          JLabel retrievedLampRuntime = new JLabel("" + lampInfoDAO.getLampRuntime());
          JLabel retrievedLampStrikes = new JLabel("" + lampInfoDAO.getLampStrikes());
          col = 0;
         subHistoryPanel.add(retrievedNr, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         subHistoryPanel.add(retrievedOriginalLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
         subHistoryPanel.add(retrievedLampSerialNbr, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
         subHistoryPanel.add(retrievedDate, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
         subHistoryPanel.add(retrievedLampRuntime, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
         subHistoryPanel.add(retrievedLampStrikes, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
          // Stored runtimes are taken as hours, matching the hour values that writeLampInfoData
          // records.
          totalRunTimeCounter += lampInfoDAO.getLampRuntime();
          lastSerialNbr = lampInfoDAO.getLampSerialNbr();
        }
        JLabel current = new JLabel("current");
        JLabel currentSerNbr = new JLabel(lastSerialNbr);
        // Reads the live counters again from the projector, so these are the values since the last
        // reset.
        int lampRuntime = getLampRuntime();
        int lampStrikes = getLampNbrOfStrikes();
        totalRunTimeCounter += lampRuntime;
        subHistoryPanel.add(current, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The current lamp's serial goes under "From SerialNbr", and its runtime and strikes under
        // columns 5 and 6; the date and "To" columns stay empty.
        subHistoryPanel.add(currentSerNbr, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
        subHistoryPanel.add(new JLabel("" + lampRuntime), new GridBagConstraints(5, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        subHistoryPanel.add(new JLabel("" + lampStrikes), new GridBagConstraints(6, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        JLabel totalRunTime = new JLabel("Total");
        JLabel totalRunTimeOutput = new JLabel("" + totalRunTimeCounter);
        JLabel totalHours = new JLabel("hours");

        // Starts the total row so "Total" lands in column 4, under the date header, with the sum
        // under Runtime.
        col = 3;
        subHistoryPanel.add(totalRunTime, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        subHistoryPanel.add(totalRunTimeOutput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        subHistoryPanel.add(totalHours, new GridBagConstraints(++col, row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
      }
      // Needed after removeAll and add so the layout is recomputed and the new rows show.
      subHistoryPanel.revalidate();
    }
  }

  /**
   * Asks for confirmation, then writes the raw test text as the whole stored data; no prefix is
   * added, so data without LAMP_INFO reads back as no history.
   */
  private void doApply() {
    String msg = "This operation will possibly clear all data from LampInfoModule.\n" +
            "Are you sure that you want to proceed with this action ?";
    int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(),
            msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
    // Zero is JOptionPane.OK_OPTION; Cancel or closing the dialog writes nothing.
    if (choice == 0) {
      writeLampInfoData(testInput.getText());
    }
  }

  /**
   * Needs a non-blank serial and two confirmations before writing; only a cancel on the first
   * dialog is logged.
   */
  private void doRefurb() {
    String data = lampSerialNbrInput.getText();
    getLogger().debug("Applying refurb data '" + data + "'");
    if (data.trim().length() == 0) {
      String msg = "The lamp serial nbr is mandatory.\n" +
            "Please fill this data in before proceeding.";
      JOptionPane.showMessageDialog(Framework.getParentFrame(),
            msg, "Caution", JOptionPane.WARNING_MESSAGE);
    } else {
      String msg = "This operation will have implications on the warranty.\n" +
            "Are you sure that you want to proceed with this action ?";
      int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(),
            msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
      if (choice == 0) {
        String msg2 = "Really sure ? Warranty will be void to a certain extend.";
        int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(),
              msg2, "Caution", JOptionPane.OK_CANCEL_OPTION);
        if (choice2 == 0) {
          getLogger().debug("Proceeding with the lamp refurb operation");
          // Appends the new entry and resets the counters; it reads the serial field, which is why
          // the field is cleared only afterwards.
          writeLampInfoData();
          // Reads back from the projector so the display and credit show what was actually stored.
          doRefresh();
          lampSerialNbrInput.setText("");
          String msg3 = "The lamp with serial nbr [" + data + "] has been refurbished.";
          JOptionPane.showMessageDialog(Framework.getParentFrame(),
                msg3, "OK", JOptionPane.INFORMATION_MESSAGE);
        }
      } else {
        getLogger().debug("Cancel");
      }
    }
  }

  /**
   * Records a new entry from the live counters, resets those counters, writes the whole history
   * back, then writes the serial through a separate command. The counters are read before they are
   * reset, so the entry holds the pre-reset values.
   */
  private void writeLampInfoData() {

    // With no valid prior data, the first refurb starts a new list, so it gets refurb number 1.
    if (retrievedLampInfos == null) {
     retrievedLampInfos = new ArrayList<LampInfoDAO>();
    }
    LampInfoDAO lampInfoDAO = new LampInfoDAO();
    // Numbers are based on the list length, so with four entries the new one is number 5.
    lampInfoDAO.setRefurbNbr(retrievedLampInfos.size() + 1);
    lampInfoDAO.setLampSerialNbr(lampSerialNbrInput.getText());
    Calendar cal = Calendar.getInstance();
    int day = cal.get(Calendar.DAY_OF_MONTH);
    // Calendar.MONTH counts from zero, hence the +1; the fifth of March gives "5/3/" followed by
    // the year.
    int month = cal.get(Calendar.MONTH) + 1;
    int year = cal.get(Calendar.YEAR);
    lampInfoDAO.setSimpleDate(day + "/" + month + "/" + year);
    // Both readers return 0 if the read fails, so a failed read is stored as zero.
    lampInfoDAO.setLampRuntime(getLampRuntime());
    lampInfoDAO.setLampStrikes(getLampNbrOfStrikes());
    resetLampRuntime();
    resetLampStrikes();
    // Added after the counters are read and reset, then the whole list including it is written
    // back.
    retrievedLampInfos.add(lampInfoDAO);

    String tmp   = LampInfoDAOUtil.convertToString(retrievedLampInfos);
    StringBuffer dataToSend = new StringBuffer();
    dataToSend.append(START_INDICATOR);
    dataToSend.append(tmp);
    getLogger().debug("sending: [" + dataToSend + "]");
    // If the string exceeds MAX_LENGTH nothing is stored, yet the counters have already been reset
    // above.
    writeLampInfoData(dataToSend.toString());
    // Errors from this write are logged and not rethrown, so the history write above still stands.
    try {
      int[] CMD_WRITE_LAMP_SERIAL_NUMBER = new int[] {118,6};
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      connector.writeCString(getProjector().getAddress(), CMD_WRITE_LAMP_SERIAL_NUMBER, lampSerialNbrInput.getText());
    } catch (Exception e) {
      getLogger().error("Could not write serialnbr.", e);
    }
}

  /**
   * Sends the reset command for the runtime counter; failures are only logged, so the caller
   * carries on.
   */
  private void resetLampRuntime() {
    try {
      int[] CMD_RESET_LAMP_RUNTIME = new int[] {118,16,0,0,0,0};
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_RUNTIME);
    }  catch (Exception e) {
      getLogger().error("Error while refurbing.", e);
    }
  }

  /**
   * Same pattern as resetLampRuntime, for the strike counter.
   */
  private void resetLampStrikes() {
    try {
      int[] CMD_RESET_LAMP_STRIKES = new int[] {118,14,0,0,0,0};
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_STRIKES);
    }  catch (Exception e) {
      getLogger().error("Error while refurbing.", e);
    }
  }

  /**
   * Returns the runtime in whole hours, or 0 if reading fails.
   */
  private int getLampRuntime() {
    int lampRuntime = 0;
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      int lrtValue = connector.readUnsignedInt(getProjector().getAddress(), "lamp.runtime");
      //convert to hours
      lampRuntime = lrtValue / 3600;
      getLogger().debug("lampRuntime: " + lampRuntime);
    }  catch (Exception e) {
      getLogger().error("Could not read 'lamp.runtime'", e);
    }
    return lampRuntime;
  }

  /**
   * Returns the raw strike count, or 0 if reading fails.
   */
  private int getLampNbrOfStrikes() {
    int lampStrikes = 0;
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      lampStrikes = connector.readUnsignedInt(getProjector().getAddress(), "lamp.strikes");
      getLogger().debug("lampStrikes: " + lampStrikes);
    }  catch (Exception e) {
      getLogger().error("Could not read 'lamp.strikes'", e);
    }
    return lampStrikes;
  }

  /**
   * Pads the data with underscores to exactly MAX_LENGTH bytes, splits it into five 255-byte
   * blocks and writes them in order 1 to 5.
   */
  private void writeLampInfoData(String data) {
    getLogger().debug("Applying refurb data '" + data + "'");
    // Checks the character count; data of exactly 1275 characters is still accepted.
    if (data.length() > MAX_LENGTH) {
      getLogger().info("Data to write is to long (max " + MAX_LENGTH + " bytes)");
    } else {
      byte[] dataToWrite = new byte[MAX_LENGTH];
      System.arraycopy(data.getBytes(), 0, dataToWrite, 0, data.getBytes().length);
      // For example, 100 characters fill bytes 0 to 99 and bytes 100 to 1274 become '_', which
      // doRefresh later shows as trailing padding.
      Arrays.fill(dataToWrite, data.length(), MAX_LENGTH, (byte) '_');
      getLogger().debug(">>> " + Arrays.toString(dataToWrite));

      // split the data into 5 blocks
      byte[] block01 = new byte[MAX_BLOCK_LENGTH];
      byte[] block02 = new byte[MAX_BLOCK_LENGTH];
      byte[] block03 = new byte[MAX_BLOCK_LENGTH];
      byte[] block04 = new byte[MAX_BLOCK_LENGTH];
      byte[] block05 = new byte[MAX_BLOCK_LENGTH];
      // The offsets are multiples of 255, so the five blocks cover bytes 0 to 1274 with no gap or
      // overlap.
      System.arraycopy(dataToWrite,  0, block01, 0, MAX_BLOCK_LENGTH);
      System.arraycopy(dataToWrite,  255, block02, 0, MAX_BLOCK_LENGTH);
      System.arraycopy(dataToWrite,  510, block03, 0, MAX_BLOCK_LENGTH);
      System.arraycopy(dataToWrite,  765, block04, 0, MAX_BLOCK_LENGTH);
      System.arraycopy(dataToWrite,  1020, block05, 0, MAX_BLOCK_LENGTH);
      getLogger().debug("1>>> " + Arrays.toString(block01));
      getLogger().debug("2>>> " + Arrays.toString(block02));
      getLogger().debug("3>>> " + Arrays.toString(block03));
      getLogger().debug("4>>> " + Arrays.toString(block04));
      getLogger().debug("5>>> " + Arrays.toString(block05));

      // Each block is written on its own, so a failure in one does not stop the rest.
      writeBlock(block01, 1);
      writeBlock(block02, 2);
      writeBlock(block03, 3);
      writeBlock(block04, 4);
      writeBlock(block05, 5);
    }
    getLogger().debug("end writing blocks");
  }

  /**
   *
   * @param block
   * @param blockNbr (1 - 5)
   */
  private void writeBlock(byte[] block, int blockNbr) {
    // Builds a 260-entry frame of a 5-entry header, whose second and third entries depend on the
    // block number, followed by the 255 payload bytes, and sends it with a 10000 timeout.
    getLogger().debug("writing block '" + blockNbr  + "'");
    if (block.length > MAX_BLOCK_LENGTH) {
      getLogger().info("Data to write is to long");
    } else {
      try {
        Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
        int[] dataToWrite = new int[260];
        dataToWrite[0] = 0x01;
        if (blockNbr == 1) {
          dataToWrite[1] = 0x00;
          dataToWrite[2] = 0x00;
        } else if (blockNbr == 2) {
          dataToWrite[1] = 0x00;
          dataToWrite[2] = (byte) 0xff;
        } else if (blockNbr == 3) {
          dataToWrite[1] = 0x01;
          dataToWrite[2] = (byte) 0xfe;
        } else if (blockNbr == 4) {
          dataToWrite[1] = 0x02;
          dataToWrite[2] = (byte) 0xfd;
        } else if (blockNbr == 5) {
          dataToWrite[1] = 0x03;
          dataToWrite[2] = (byte) 0xfc;
        } else {
          // Caught by the catch below and printed, so an unsupported number fails silently for the
          // caller.
          throw new IllegalStateException("This nbr of blocks is not supported.");
        }

        dataToWrite[3] = 0x00;
        dataToWrite[4] = (byte) 0xff;
        // Payload starts after the 5 header entries, and 5 + 255 fills the 260-entry frame
        // exactly.
        for (int i = 0; i < MAX_BLOCK_LENGTH; i++) {
          dataToWrite[i + 5] = block[i];
        }

        connector.writeData(getProjector().getAddress(), FLMConstants.CMD_WRITE_LAMP_REFURB, dataToWrite, 10000);
        getLogger().debug("Wrote data");
      } catch (Exception e) {
        // Failures are printed and not rethrown, so writeLampInfoData keeps going with the next
        // block.
        e.printStackTrace();
      }
    }
  }

  /**
   * This retrieves all data from the lamp info module
   */
  private String readLampInfoData() {
    // Concatenates blocks 1 to 5 in order; a block that fails to read adds an empty string, which
    // shortens the result and can shift later data.
    getLogger().debug("reading lampInfoData...");
    StringBuffer retrievedData = new StringBuffer();
    retrievedData.append(readBlock(1));
    retrievedData.append(readBlock(2));
    retrievedData.append(readBlock(3));
    retrievedData.append(readBlock(4));
    retrievedData.append(readBlock(5));
    getLogger().debug("lampInfoData: [" + retrievedData + "]");
    return retrievedData.toString();
  }

  /**
   *
   * @param blockNbr (1 - 5)
   */
  private String readBlock(int blockNbr) {
    getLogger().debug("reading block '" + blockNbr + "'");
    StringBuffer retrievedBlock = new StringBuffer();
    try {
      Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
      int[] dataToRead = new int[5];
      dataToRead[0] = 0x01;
      if (blockNbr == 1) {
        dataToRead[1] = 0x00;
        dataToRead[2] = 0x00;
      } else if (blockNbr == 2) {
        dataToRead[1] = 0x00;
        dataToRead[2] = (byte) 0xff;
      } else if (blockNbr == 3) {
        dataToRead[1] = 0x01;
        dataToRead[2] = (byte) 0xfe;
      } else if (blockNbr == 4) {
        dataToRead[1] = 0x02;
        dataToRead[2] = (byte) 0xfd;
      } else if (blockNbr == 5) {
        dataToRead[1] = 0x03;
        dataToRead[2] = (byte) 0xfc;
      } else {
        throw new IllegalStateException("This nbr of blocks is not supported.");
      }

      dataToRead[3] = 0x00;
      dataToRead[4] = (byte) 0xff;

      // The returned array length decides how many characters the block adds, not
      // MAX_BLOCK_LENGTH.
      int[] retrievedDataArray = connector.readData(getProjector().getAddress(), FLMConstants.CMD_READ_LAMP_REFURB, dataToRead, 7, 10000);

      for (int i = 0; i < retrievedDataArray.length; i++) {
        // Each value becomes one char directly, with no charset decoding.
        retrievedBlock.append((char) retrievedDataArray[i]);
      }

      getLogger().debug("retrieved block[" + blockNbr + "]: '" + retrievedBlock + "'");
    } catch (Exception e) {
      // Exceptions, including an unsupported block number, are printed and the block reads as
      // empty.
      e.printStackTrace();
    }
    return retrievedBlock.toString();
  }

  @Override
  public void refreshUI() {
  }

  @Override
  public boolean isServiceImplemented() {
    return true;
  }
}
