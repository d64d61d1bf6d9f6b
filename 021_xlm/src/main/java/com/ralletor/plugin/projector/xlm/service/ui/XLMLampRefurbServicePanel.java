/*
 * Shows and edits the lamp refurbishment record stored in an XLM projector, and performs a refurb
 * that updates that record and resets the lamp's runtime and strike counters. lazyInitUI builds
 * two initially hidden panels, shows them only for the super-user or dedicated-refurb access
 * levels, and then calls doRefresh. doRefresh reads six values over the connector into the text
 * fields and derives the remaining refurb credit and the Refurb button state. doApply writes the
 * edited fields back, and doRefurb writes a new record built by writeLampInfoData. Both then call
 * doRefresh, so the fields always reflect what the projector returns.
 */
package com.ralletor.plugin.projector.xlm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.xlm.XLMConstants;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * XLM lamp refurb service/fine tuning panel.  <br> This panel contains UI items to do the following:<br> - refurb
 * the lamp in the XLM.<br>
 */

public class XLMLampRefurbServicePanel extends AbstractServicePanel {

    /**
     * Upper bound for the refurb count. doRefresh treats a read count above it as 0, shows the
     * credit as this limit minus the count, and disables Refurb when the count equals it.
     */
    private final int      MAX_NBR_OF_REFURBS = 7;

    /**
     * Hours represented by one unit of the stored runtime value. doRefresh multiplies by it, while
     * doApply and writeLampInfoData divide by it, so a stored 12 shows as 240 hours.
     */
    private final int      RUNTIME_WEIGHT     = 20;

    private JPanel         refurbHistoryPanel;

    private JPanel         refurbInputPanel;

    /**
     * The six char fields hold the refurb record in the order it is read and written. doRefresh
     * fills them, and doApply and writeLampInfoData read them.
     */
    private NumericValidatingTextField char01NbrOfRefurbs;

    private NumericValidatingTextField char02MonthCurrentLamp;

    private NumericValidatingTextField char03DayCurrentLamp;

    private NumericValidatingTextField char04MonthPreviousLamp;

    /**
     * Despite its name, this field holds the previous lamp's day. It sits beside the "Previous
     * lamp Day" label and is the fifth value in the read and write arrays.
     */
    private NumericValidatingTextField char05DayCurrentLamp;

    private NumericValidatingTextField char06TotalRuntime;

    private JButton        refresh;

    private JButton        apply;

    private JButton        refurb;

    /**
     * Shows the remaining refurb credit computed in doRefresh.
     */
    private JLabel         refurbsLeftToGoOutput;

    /**
     * Decides which panels become visible, whether Apply exists, and whether the fields are
     * editable.
     */
    private AccessLevelDAO accessLevelDAO;

    /**
     * Shared preferred size for the labels in the input panel.
     */
    private Dimension      labelDimension = new Dimension(120, 25);

    public XLMLampRefurbServicePanel(AccessLevelDAO accessLevelDAO) {
        this.accessLevelDAO = accessLevelDAO;
    }

    @Override
    public void lazyInitUI() {
        setLayout(new GridBagLayout());

        int row = 0;
        add(getRefurbHistoryPanel(), new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        add(getRefurbInputPanel(), new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // determine dongle
        if (!(accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER) || accessLevelDAO.getUserLevel().equals(
            AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_XLM))) {
            // Users without the super-user or dedicated-refurb level get only this notice; the two
            // panels stay hidden because their getters create them invisible.
            JLabel label = new JLabel("You should have a dedicated dongle to refurb the FLM lamp, please contact Vexorn.");
            add(label, new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        else {
            // Visibility is switched on only here; both getters return panels created hidden.
            getRefurbHistoryPanel().setVisible(true);
            getRefurbInputPanel().setVisible(true);
        }

        // Runs for every access level, so the projector is read even when the panels stay hidden.
        doRefresh();
    }

    /**
     * Built once and cached, so the repeated calls from lazyInitUI return the same panel.
     */
    private JPanel getRefurbHistoryPanel() {
        if (refurbHistoryPanel == null) {
            refurbHistoryPanel = new JPanel();
            refurbHistoryPanel.setLayout(new GridBagLayout());
            refurbHistoryPanel.setBorder(BorderFactory.createTitledBorder("Refurb history"));

            JLabel nbrOfRefurbs = new JLabel("Nbr of refurbs");
            JLabel monthCurrentLamp = new JLabel("Current lamp Month");
            JLabel dayCurrentLamp = new JLabel("Current lamp Day");
            JLabel monthPreviousLamp = new JLabel("Previous lamp Month");
            JLabel dayPreviousLamp = new JLabel("Previous lamp Day");
            JLabel totalRuntime = new JLabel("Total runtime");
            JLabel totalRuntimeHours = new JLabel("hours");

            // Field limits run 0 to 10 refurbs, months up to 12 and days up to 31. doRefresh
            // clamps read values to 0 to 7 for the count and 1 to 12 or 1 to 31 for the dates.
            char01NbrOfRefurbs = new NumericValidatingTextField(0, 10, 0);
            char02MonthCurrentLamp = new NumericValidatingTextField(0, 12, 0);
            char03DayCurrentLamp = new NumericValidatingTextField(0, 31, 0);
            char04MonthPreviousLamp = new NumericValidatingTextField(0, 12, 0);
            char05DayCurrentLamp = new NumericValidatingTextField(0, 31, 0);
            // 5100 is 255 times RUNTIME_WEIGHT, the largest runtime the stored value can express.
            char06TotalRuntime = new NumericValidatingTextField(0, 5100, 0);

            // allow only ints, no decimal digits possible
            char01NbrOfRefurbs.setDecimalsAllowed(false);
            char02MonthCurrentLamp.setDecimalsAllowed(false);
            char03DayCurrentLamp.setDecimalsAllowed(false);
            char04MonthPreviousLamp.setDecimalsAllowed(false);
            char05DayCurrentLamp.setDecimalsAllowed(false);
            char06TotalRuntime.setDecimalsAllowed(false);

            // Center align the values in the textfields
            char01NbrOfRefurbs.setHorizontalAlignment(JTextField.CENTER);
            char02MonthCurrentLamp.setHorizontalAlignment(JTextField.CENTER);
            char03DayCurrentLamp.setHorizontalAlignment(JTextField.CENTER);
            char04MonthPreviousLamp.setHorizontalAlignment(JTextField.CENTER);
            char05DayCurrentLamp.setHorizontalAlignment(JTextField.CENTER);
            char06TotalRuntime.setHorizontalAlignment(JTextField.CENTER);

            int row = 0;
            // Rows start at 1 because of the pre-increment; GridBagLayout only uses their relative
            // order.
            refurbHistoryPanel.add(nbrOfRefurbs, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 4, 15, 0), 0, 0));
            refurbHistoryPanel.add(char01NbrOfRefurbs, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 15, 0), 0, 0));

            refurbHistoryPanel.add(monthCurrentLamp, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 4, 0, 0), 0, 0));
            refurbHistoryPanel.add(char02MonthCurrentLamp, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));

            refurbHistoryPanel.add(dayCurrentLamp, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 4, 15, 0), 0, 0));
            refurbHistoryPanel.add(char03DayCurrentLamp, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 15, 0), 0, 0));

            refurbHistoryPanel.add(monthPreviousLamp, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 4, 0, 0), 0, 0));
            refurbHistoryPanel.add(char04MonthPreviousLamp, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));

            refurbHistoryPanel.add(dayPreviousLamp, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 4, 15, 0), 0, 0));
            refurbHistoryPanel.add(char05DayCurrentLamp, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 15, 0), 0, 0));

            refurbHistoryPanel.add(totalRuntime, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 4, 15, 0), 0, 0));
            refurbHistoryPanel.add(char06TotalRuntime, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 15, 0), 0, 0));
            // Its horizontal weight of 1 takes the spare width, keeping labels and fields packed
            // to the left.
            refurbHistoryPanel.add(totalRuntimeHours, new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 4, 15, 0), 0, 0));

            refurbHistoryPanel.add(getRefresh(), new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 4, 20, 0), 0, 0));

            // Only super users get Apply. Dedicated-refurb users see read-only values and can
            // change the record only through Refurb.
            if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER)) {
                refurbHistoryPanel.add(getApply(), new GridBagConstraints(1, row, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 4, 10, 0), 0, 0));
            }
            else {
                char01NbrOfRefurbs.setEditable(false);
                char02MonthCurrentLamp.setEditable(false);
                char03DayCurrentLamp.setEditable(false);
                char04MonthPreviousLamp.setEditable(false);
                char05DayCurrentLamp.setEditable(false);
                char06TotalRuntime.setEditable(false);

            }

            // first set invisible, after if OK, contains values
            refurbHistoryPanel.setVisible(false);
        }
        return refurbHistoryPanel;
    }

    /**
     * Built once and cached; holds the credit label and the Refurb button, and stays hidden until
     * lazyInitUI shows it.
     */
    private JPanel getRefurbInputPanel() {
        if (refurbInputPanel == null) {
            refurbInputPanel = new JPanel();
            refurbInputPanel.setLayout(new GridBagLayout());

            int row = 0;
            JLabel refurbsLeftToGo = new JLabel("Refurb Credit:");
            refurbsLeftToGo.setPreferredSize(labelDimension);
            refurbsLeftToGoOutput = new JLabel();

            JLabel lampSerialNbr = new JLabel("Lamp Serial Nbr:");
            lampSerialNbr.setPreferredSize(labelDimension);

            refurbInputPanel.add(refurbsLeftToGo, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 4), 0, 0));
            refurbInputPanel.add(refurbsLeftToGoOutput, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 4), 0, 0));

            // Whether this button is enabled, and its tooltip, are set by each doRefresh.
            refurbInputPanel.add(getRefurb(), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 30, 10, 0), 0, 0));

            // first set invisible, after if OK, contains values
            refurbInputPanel.setVisible(false);
        }

        return refurbInputPanel;
    }

    private JButton getRefresh() {
        if (refresh == null) {
            refresh = new JButton("Refresh");
            refresh.setToolTipText("Refreshes the lamp refurb data.");
            refresh.addActionListener(new ActionListener() {

                public void actionPerformed( ActionEvent e ) {
                    doRefresh();
                }
            });
        }
        return refresh;
    }

    private JButton getApply() {
        if (apply == null) {
            apply = new JButton("Apply");
            apply.setToolTipText("Applies the lamp refurb data.");
            apply.addActionListener(new ActionListener() {

                public void actionPerformed( ActionEvent e ) {
                    doApply();
                }
            });
        }
        return apply;
    }

    private JButton getRefurb() {
        if (refurb == null) {
            refurb = new JButton("Refurb");
            refurb.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    doRefurb();
                }
            });
        }
        return refurb;
    }

    /**
     * Reads the refurb record and copies it into the fields, replacing out-of-range values. It
     * then recomputes the credit and the Refurb button state from the count field, whether or not
     * the read succeeded.
     */
    private void doRefresh() {
        getLogger().debug("Refreshing refurb data");

        int data01 = 0;
        int data02 = 0;
        int data03 = 0;
        int data04 = 0;
        int data05 = 0;
        int data06 = 0;
        try {
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            int[] dataBytes = new int[] { 0, 0, 0, 0, 6 };
            int[] retrievedDataArray = connector.readData(getProjector().getAddress(),
                XLMConstants.CMD_READ_LAMP_REFURB, dataBytes, 2);

            // The reply must hold at least six values. A shorter array throws, the catch logs it,
            // and fields already set keep their new values while the rest keep their old ones.
            data01 = retrievedDataArray[0];
            data02 = retrievedDataArray[1];
            data03 = retrievedDataArray[2];
            data04 = retrievedDataArray[3];
            data05 = retrievedDataArray[4];
            data06 = retrievedDataArray[5];

            // replace out-of-range values by defaults
            if (data01 < 0 || data01 > MAX_NBR_OF_REFURBS) {
                data01 = 0;
            }
            char01NbrOfRefurbs.setValue(data01);

            if (data02 < 1 || data02 > 12) {
                data02 = 1;
            }
            char02MonthCurrentLamp.setValue(data02);

            if (data03 < 1 || data03 > 31) {
                data03 = 1;
            }
            char03DayCurrentLamp.setValue(data03);

            if (data04 < 1 || data04 > 12) {
                data04 = 1;
            }
            char04MonthPreviousLamp.setValue(data04);

            if (data05 < 1 || data05 > 31) {
                data05 = 1;
            }
            char05DayCurrentLamp.setValue(data05);

            // A runtime outside 0 to 255 shows as 0 hours. Otherwise it is scaled, so 12 becomes
            // 240 hours.
            if (data06 < 0 || data06 > 255) {
                char06TotalRuntime.setValue(0);
            }
            else {
                char06TotalRuntime.setValue(data06 * RUNTIME_WEIGHT);
            }
        } catch (Exception e) {
            getLogger().error("Error while reading data.", e);
        }
        // Uses whatever the count field holds after the try, so after a failed read the credit
        // comes from the previous value. With a count of 3 this shows 4.
        int counter = MAX_NBR_OF_REFURBS - char01NbrOfRefurbs.getValueAsInt();
        refurbsLeftToGoOutput.setText("" + counter);

        // Check if refurbs left to go, if not REFURB button is disabled
        if (char01NbrOfRefurbs.getValueAsInt() == MAX_NBR_OF_REFURBS) {
            // Only a count of exactly MAX_NBR_OF_REFURBS disables the button. After a successful
            // read the count lies between 0 and 7.
            getRefurb().setEnabled(false);
            getRefurb().setToolTipText("No (more) refurbs possible for this Lamp");
        }
        else {
            getRefurb().setEnabled(true);
            getRefurb().setToolTipText("Refurbs the Lamp");
        }
    }

    /**
     * Validates all six fields and asks for confirmation. It then writes them back as one record
     * and rereads it.
     */
    private void doApply() {
        // check values
        try {
            char01NbrOfRefurbs.checkValueValid();
            char02MonthCurrentLamp.checkValueValid();
            char03DayCurrentLamp.checkValueValid();
            char04MonthPreviousLamp.checkValueValid();
            char05DayCurrentLamp.checkValueValid();
            char06TotalRuntime.checkValueValid();

            String msg = "This operation will possibly clear all data from LampInfoModule.\n"
                    + "Are you sure that you want to proceed with this action ?";
            int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution",
                JOptionPane.OK_CANCEL_OPTION);
            if (choice == JOptionPane.OK_OPTION) {
                // The same five-value prefix used for the read precedes the six fields in read
                // order. The runtime is divided with truncation, so 250 hours is written as 12 and
                // reads back as 240.
                int[] dataBytes = { 0, 0, 0, 0, 6, char01NbrOfRefurbs.getValueAsInt(),
                    char02MonthCurrentLamp.getValueAsInt(), char03DayCurrentLamp.getValueAsInt(),
                    char04MonthPreviousLamp.getValueAsInt(), char05DayCurrentLamp.getValueAsInt(),
                    char06TotalRuntime.getValueAsInt() / RUNTIME_WEIGHT };

                Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
                connector.writeData(getProjector().getAddress(), XLMConstants.CMD_WRITE_LAMP_REFURB, dataBytes);

                // Rereading shows what the projector stored, including any clamping doRefresh
                // applies.
                doRefresh();
            }
        } catch (Exception nve) {
            // Catching Exception means connection failures during the write also end up in this
            // input-error message.
            String msg = "Some incorrect input detected.\nFix this first before applying data.";
            JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Input", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Requires two confirmations before calling writeLampInfoData; cancelling either one writes
     * nothing.
     */
    private void doRefurb() {
        getLogger().debug("Applying refurb data");
        String msg = "This operation will have implications on the warranty.\n"
                + "Are you sure that you want to proceed with this action ?";
        int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);
        if (choice == JOptionPane.OK_OPTION) {
            String msg2 = "Really sure ? Warranty will be void to a certain extend.";
            int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg2, "Caution",
                JOptionPane.OK_CANCEL_OPTION);
            if (choice2 == JOptionPane.OK_OPTION) {
                getLogger().debug("Proceeding with the lamp refurb operation");
                boolean refurbed = writeLampInfoData();
                // Refreshes before any result dialog, whether or not the refurb succeeded. The
                // shown count, credit and Refurb button state then match the projector.
                doRefresh();
                if (!refurbed) {
                    JOptionPane.showMessageDialog(Framework.getParentFrame(), "Refurbishing the lamp did not complete.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                String msg3 = "The lamp has been refurbished.";
                JOptionPane.showMessageDialog(Framework.getParentFrame(), msg3, "OK", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else {
            getLogger().debug("Cancel");
        }
    }

    /**
     * Builds the new refurb record from the fields and the current date and writes it. It then
     * resets the lamp runtime and strike counters, returning true only if both resets succeed.
     */
    private boolean writeLampInfoData() {
        // Adds one refurb to the displayed count, so 3 becomes 4. doRefresh disables Refurb at
        // MAX_NBR_OF_REFURBS, which normally keeps the result at or below 7.
        int refurbCounter = char01NbrOfRefurbs.getValueAsInt() + 1;

        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        int currentMonth = cal.get(Calendar.MONTH) + 1; // Calendar starts counting with
        // 0

        int previousMonth = char02MonthCurrentLamp.getValueAsInt();
        // The current lamp's month and day move into the previous-lamp slots, and the old
        // previous-lamp date is dropped.
        int previousDay = char03DayCurrentLamp.getValueAsInt();

        try {
            // A ConnectionException here jumps to the catch before anything is written, and the
            // method returns false.
            int lampRuntime = getLampRuntime();
            // Already lastTotal runtime is acummulated runtime of
            // all refurbs
            int totalLampRuntime = char06TotalRuntime.getValueAsInt() + lampRuntime;
            // Each unit of the stored value counts RUNTIME_WEIGHT hours,
            // so the runtime is divided by RUNTIME_WEIGHT and capped at 255.
            int totalLampRuntimeWeighted = 0;

            // Calculated runtime can be 0. Thats alright.
            // But negative runtime does not make sence.
            if (totalLampRuntime > 0) {
                // For example, 240 stored hours plus 1130 lamp hours gives 1370, written as 68. A
                // total of 0 or less stays 0.
                totalLampRuntimeWeighted = totalLampRuntime / RUNTIME_WEIGHT;
            }
            // Keeps the value within one unit of 0 to 255. For example, 5100 plus 200 hours gives
            // 265, which is written as 255.
            if (totalLampRuntimeWeighted > 255) {
                totalLampRuntimeWeighted = 255;
            }

            // Today's date fills the current-lamp slots. Calendar months start at 0, hence the +1
            // above.
            int[] dataBytes = { 0, 0, 0, 0, 6, refurbCounter, currentMonth, currentDay, previousMonth, previousDay,
                totalLampRuntimeWeighted };

            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            connector.writeData(getProjector().getAddress(), XLMConstants.CMD_WRITE_LAMP_REFURB, dataBytes);

            // Both resets run even if the first fails, because each result is stored before they
            // are combined. A false return can still follow an already written refurb record.
            boolean runtimeReset = resetLampRuntime();
            boolean strikesReset = resetLampStrikes();
            return runtimeReset && strikesReset;
        } catch (ConnectionException e) {
            // Only ConnectionException is caught here; any other exception from the write
            // propagates to doRefurb.
            getLogger().error("Error while refurbing.", e);
            return false;
        }
    }

    /**
     * Sends a fixed six-value command with no separate command constant. Any exception is logged
     * and reported as false instead of propagating.
     */
    private boolean resetLampRuntime() {
        try {
            int[] CMD_RESET_LAMP_RUNTIME = { 0x76, 0x10, 0, 0, 0, 0 };

            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_RUNTIME);
            return true;

        } catch (Exception e) {
            getLogger().error("Error while refurbing.", e);
            return false;
        }
    }

    /**
     * Same pattern as resetLampRuntime, with a different command array; failures are logged and
     * return false.
     */
    private boolean resetLampStrikes() {
        try {
            int[] CMD_RESET_LAMP_STRIKES = { 0x76, 0x0E, 0, 0, 0, 0 };

            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_STRIKES);
            return true;

        } catch (Exception e) {
            getLogger().error("Error while refurbing.", e);
            return false;
        }
    }

    /**
     * Returns the lamp's current runtime in whole hours. A ConnectionException propagates to
     * writeLampInfoData, which then writes nothing.
     */
    private int getLampRuntime()
            throws ConnectionException {
        int lampRuntime = 0;

        Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
        // Reads the named value "lamp.runtime" as unsigned. The integer division below drops
        // partial hours, so 7199 becomes 1.
        int lrtValue = connector.readUnsignedInt(getProjector().getAddress(), "lamp.runtime");
        // Result is in seconds, so need to be converted to
        // hours
        lampRuntime = lrtValue / (60 * 60);

        return lampRuntime;
    }

    public void refreshUI() {
    }

    @Override
    public boolean isServiceImplemented() {
        return true;
    }
}
