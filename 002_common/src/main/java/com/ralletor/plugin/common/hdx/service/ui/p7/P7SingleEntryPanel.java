/*
 * Builds a Swing panel that shows and edits eight color coordinates (red, green, blue and white x
 * and y) for one projector, read from the device and written back to it. The coordinates are held
 * as integers in ten-thousandths inside a P7Object and shown in spinners as fractions from 0 to 1,
 * so 6400 appears as 0.6400. The constructor builds the spinners first and then reads the device,
 * because the read writes straight into those spinners. Refresh reads again through P7Util. Save
 * asks for confirmation, then packs the spinner values into a private command sent over the
 * device's LCD/DLP connector. The pattern buttons send a full-screen color pattern or clear it.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * {@link JPanel} for handling the P7 values for a single device
 */
public class P7SingleEntryPanel extends JPanel {

    // ------------------------------------------
    // --- Instance variables -------------------
    // ------------------------------------------
    private Logger logger = Logger.getInstanceFor(this);
    /**
     * Built once by getDataPanel and null until initUI runs.
     */
    private JPanel dataPanel;

    /**
     * Preferred size of the header label, which spans three grid columns.
     */
    private Dimension dimTextCol = new Dimension(120, 25);
    /**
     * Preferred size of each short coordinate label such as Rx.
     */
    private Dimension dimXY = new Dimension(50, 25);
    private Font headerFont = new Font("arial", Font.BOLD, 10);

    /**
     * Spinners for each primary's x and y in the range 0 to 1. They are created inside
     * getDataPanel, so any code that touches them must run after initUI.
     */
    private JSpinner spinnerRX, spinnerRY;
    private JSpinner spinnerGX, spinnerGY;
    private JSpinner spinnerBX, spinnerBY;
    private JSpinner spinnerWX, spinnerWY;

    /**
     * Last coordinates read from the device, in ten-thousandths. It becomes null when a read
     * returns nothing.
     */
    private P7Object triangle;
    /**
     * Device this panel works with. Its connector and address serve every read, write and pattern
     * command.
     */
    private AbstractLCDProjectorDataObject projDevice;

    // ------------------------------------------
    // --- Constructor --------------------------
    // ------------------------------------------
    public P7SingleEntryPanel(AbstractLCDProjectorDataObject projDevice) {
        this.projDevice = projDevice;

        // All-zero starting coordinates, so the spinners show 0.0000 until the first read fills
        // them.
        triangle = new P7Object(0, 0, 0, 0, 0, 0);
        initUI();

        // Must follow initUI, since readMeasuredColor sets values on the spinners, which are still
        // null before the data panel is built. It is a direct call, so the constructor does not
        // return until the device read and any dialog it shows are done.
        readMeasuredColor();
    }

    // ------------------------------------------
    // --- UI code ------------------------------
    // ------------------------------------------
    /**
     * initialize the UI components
     */
    private void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);

        int row = 0;
        // TITLE / DATA PANEL
        JPanel dataPanel = getDataPanel();
        row++;
        // The only child sits at column 0, row 1. Its weight of 1.0 with fill NONE keeps the data
        // panel at its preferred size, anchored to the left.
        add(dataPanel, new GridBagConstraints(0, row, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Lazily builds the panel holding the coordinate spinners and pattern buttons.
     */
    private JPanel getDataPanel() {
        // Built only on the first call. Later calls return the same panel, and the spinners are
        // neither rebuilt nor reset.
        if (this.dataPanel == null) {
            this.dataPanel = new JPanel();
            this.dataPanel.setLayout(new GridBagLayout());
            this.dataPanel.setOpaque(false);

            int row = 0;
            int col = 0;

            JLabel tmpDesiredMeasured = new JLabel("Measured, Desired  ");
            tmpDesiredMeasured.setHorizontalAlignment(SwingConstants.RIGHT);
            tmpDesiredMeasured.setPreferredSize(this.dimTextCol);

            JLabel labelRx = createLabel("Rx");
            JLabel labelRy = createLabel("Ry");

            JLabel labelGx = createLabel("Gx");
            JLabel labelGy = createLabel("Gy");

            JLabel labelBx = createLabel("Bx");
            JLabel labelBy = createLabel("By");

            JLabel labelWx = createLabel("Wx");
            JLabel labelWy = createLabel("Wy");

            labelRx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelRy.setHorizontalAlignment(SwingConstants.RIGHT);
            labelGx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelGy.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBy.setHorizontalAlignment(SwingConstants.RIGHT);
            labelWx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelWy.setHorizontalAlignment(SwingConstants.RIGHT);

            // Each spinner gets its own model limited to 0 to 1 in steps of 0.0001, which matches
            // the ten-thousandths stored in P7Object.
            this.spinnerRX = createSpinnerInput();
            this.spinnerRY = createSpinnerInput();
            this.spinnerGX = createSpinnerInput();
            this.spinnerGY = createSpinnerInput();
            this.spinnerBX = createSpinnerInput();
            this.spinnerBY = createSpinnerInput();
            this.spinnerWX = createSpinnerInput();
            this.spinnerWY = createSpinnerInput();

            // Integers become spinner fractions by dividing by 10000, so 3127 becomes 0.3127. With
            // the all-zero triangle from the constructor, every field starts at 0.0000.
            this.spinnerRX.setValue((double) triangle.getRedX() / 10000D);
            this.spinnerRY.setValue((double) triangle.getRedY() / 10000D);
            this.spinnerGX.setValue((double) triangle.getGreenX() / 10000D);
            this.spinnerGY.setValue((double) triangle.getGreenY() / 10000D);
            this.spinnerBX.setValue((double) triangle.getBlueX() / 10000D);
            this.spinnerBY.setValue((double) triangle.getBlueY() / 10000D);
            this.spinnerWX.setValue((double) triangle.getWhiteX() / 10000D);
            this.spinnerWY.setValue((double) triangle.getWhiteY() / 10000D);

            // Each color button passes its Color to doShowTestPattern when pressed.
            JButton showRedPattern = createTestPatternButton(Color.RED, ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
            JButton showGreenPattern = createTestPatternButton(Color.GREEN, ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
            JButton showBluePattern = createTestPatternButton(Color.BLUE, ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
            JButton showWhitePattern = createTestPatternButton(Color.WHITE, ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
            // A null color and a null icon make the button that clears the pattern instead of
            // showing one.
            JButton showClearPattern = createTestPatternButton(null, null);

            JButton readMeasuredValues = createReadButton();
            JButton saveMeasuredValues = createSaveButton();

            ////////////////////////////////
            // HEADERS
            ////////////////////////////////
            dataPanel.add(tmpDesiredMeasured,
                    new GridBagConstraints(++col, ++row, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 1
            ////////////////////////////////
            col = 0;
            // Each color row resets col to 0 and pre-increments both counters, placing label,
            // spinner, label, spinner and pattern button in columns 1 to 5. Red lands on row 2,
            // below the header at column 1, row 1.
            dataPanel.add(labelRx,
                    new GridBagConstraints(++col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerRX,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(labelRy,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerRY,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(showRedPattern,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 2
            ////////////////////////////////
            col = 0;
            // Green row on grid row 3. The top inset of 5 spaces it from the row above, unlike the
            // red row.
            dataPanel.add(labelGx,
                    new GridBagConstraints(++col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerGX,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelGy,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerGY,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(showGreenPattern,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 3
            ////////////////////////////////
            col = 0;
            dataPanel.add(labelBx,
                    new GridBagConstraints(++col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerBX,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelBy,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerBY,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(showBluePattern,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 4
            ////////////////////////////////
            col = 0;
            // White row on grid row 5. col ends at 5 here, and the clear button below reuses that
            // value.
            dataPanel.add(labelWx,
                    new GridBagConstraints(++col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerWX,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelWy,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(this.spinnerWY,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(showWhitePattern,
                    new GridBagConstraints(++col, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 5
            ////////////////////////////////
            dataPanel.add(showClearPattern,
                    new GridBagConstraints(col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 6
            ////////////////////////////////
            col = 2;
            // The clear button went to column 5, row 6, under the pattern buttons. Refresh and
            // Save go in column 2, rows 7 and 8, under the first spinner column.
            dataPanel.add(readMeasuredValues,
                    new GridBagConstraints(col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            ////////////////////////////////
            // ROW 7
            ////////////////////////////////
            dataPanel.add(saveMeasuredValues,
                    new GridBagConstraints(col, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        }
        return this.dataPanel;
    }

    /**
     * Coordinate labels share the bold header font and the small fixed preferred size.
     */
    private JLabel createLabel(String text) {
        JLabel tmp = new JLabel(text);
        tmp.setFont(headerFont);
        tmp.setPreferredSize(dimXY);
        return tmp;
    }

    private JButton createReadButton() {
        JButton tmp = new JButton("Refresh");
        tmp.setToolTipText("Refresh the measured RGB color values from device");
        tmp.setPreferredSize(new Dimension(85, 25));
        // Refresh calls readMeasuredColor directly in the action handler, so any unsaved spinner
        // edits are replaced by the device values.
        tmp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                readMeasuredColor();
            }
        });
        return tmp;
    }

    private JButton createSaveButton() {
        JButton tmp = new JButton("Save");
        tmp.setToolTipText("Save the measured RGB color values to device");
        tmp.setPreferredSize(new Dimension(85, 25));
        // Save goes through the confirmation dialog in doSaveMeasuredRGBColor before anything is
        // written.
        tmp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doSaveMeasuredRGBColor();
            }
        });
        return tmp;
    }

    /**
     * Reads the current data values from device.<br>
     * Displays them in the spinnerfield.<br>
     */
    private void readMeasuredColor() {
        logger.debug("Read measured color coords from device");
        try {
            P7Util util = new P7Util();
            // triangle is replaced with whatever P7Util returns, even null.
            triangle = util.readMeasuredColor(projDevice);

            // Spinners are updated only when a result came back. A null result leaves them at
            // their previous values and only shows an info dialog.
            if (triangle != null) {
                spinnerRX.setValue((double) triangle.getRedX() / 10000D);
                spinnerRY.setValue((double) triangle.getRedY() / 10000D);
                spinnerGX.setValue((double) triangle.getGreenX() / 10000D);
                spinnerGY.setValue((double) triangle.getGreenY() / 10000D);
                spinnerBX.setValue((double) triangle.getBlueX() / 10000D);
                spinnerBY.setValue((double) triangle.getBlueY() / 10000D);
                spinnerWX.setValue((double) triangle.getWhiteX() / 10000D);
                spinnerWY.setValue((double) triangle.getWhiteY() / 10000D);
            } else {
                MessageDialog.showInfoDialog("Could not read data from device.");
            }
        } catch (P7UtilException e) {
            // On a P7UtilException the assignment above never completed, so triangle keeps its
            // earlier value and the user sees an error dialog.
            MessageDialog.showErrorDialog("Error reading color point values from projector.", e);
        }
    }

    /**
     * Save the measured RGB color values to device
     */
    private void doSaveMeasuredRGBColor() {
        int tmp = MessageDialog.showConfirmDialog(
                "Are you sure you want to adjust the values?\nThis may make the color values corrupt!", 9);

        // Only a dialog result of 1 leads to writeAlteredValues. Any other result logs a cancel
        // and sends nothing to the device.
        if (tmp == 1) {
            writeAlteredValues();
        } else {
            logger.debug("Cancelled writing data");
        }
    }

    /**
     * Writes the adjusted values from spinner fields to device
     */
    private void writeAlteredValues() {
        try {
            // calc int values
            int valueBlackX = 0;
            // Black point and contrast are not edited in this panel and are always sent as zero in
            // the last three fields.
            int valueBlackY = 0;
            int contrast = 0;

            // The DataOutputStream writes into an in-memory buffer, so the packed payload can be
            // taken back out with toByteArray.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);

            // Each spinner fraction is scaled back to ten-thousandths, and the int cast drops any
            // remaining fraction: 0.6400 * 10000 = 6400.0 becomes 6400. The 0 to 1 spinner range
            // keeps results within 0 to 10000, which fits in a short.
            int rx = (int) ((double) ((Double) spinnerRX.getValue()) * 10000D);
            int ry = (int) ((double) ((Double) spinnerRY.getValue()) * 10000D);
            int gx = (int) ((double) ((Double) spinnerGX.getValue()) * 10000D);
            int gy = (int) ((double) ((Double) spinnerGY.getValue()) * 10000D);
            int bx = (int) ((double) ((Double) spinnerBX.getValue()) * 10000D);
            int by = (int) ((double) ((Double) spinnerBY.getValue()) * 10000D);
            int wx = (int) ((double) ((Double) spinnerWX.getValue()) * 10000D);
            int wy = (int) ((double) ((Double) spinnerWY.getValue()) * 10000D);

            // write data to outputstream
            out.writeShort(rx);
            // writeShort emits the low 16 bits with the high byte first, so 6400 (0x1900) becomes
            // the bytes 0x19, 0x00. The eleven shorts form a 22-byte payload ordered red, green,
            // blue, white x/y, then black x/y and contrast.
            out.writeShort(ry);
            out.writeShort(gx);
            out.writeShort(gy);
            out.writeShort(bx);
            out.writeShort(by);
            out.writeShort(wx);
            out.writeShort(wy);
            out.writeShort(valueBlackX);
            out.writeShort(valueBlackY);
            out.writeShort(contrast);

            // write data to command data
            byte[] arr = baos.toByteArray();
            // One int slot per payload byte, in the same order.
            int[] data = new int[arr.length];

            for (int i = 0; i < arr.length; i++) {
                // OR with 0 does not mask the byte. Java sign-extends it, so bytes of 0x80 and
                // above become negative ints, and 0x90 turns into -112.
                data[i] = 0 | arr[i];
            }

            Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();
            int[] cmd = Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED;

            // The request is addressed to the device's own address and carries the 22 data ints.
            Barco_LCDDLP_Command request = new Barco_LCDDLP_Command(projDevice.getAddress(), cmd);
            request.setData(data);

            Barco_LCDDLP_Command answer = connector.sendAndReadCmd(request, false);
            // A missing reply or any reply other than an ACK becomes an exception, so it reaches
            // the same error dialog as connection failures.
            if (answer == null || !answer.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK)) {
                throw new Exception("Invalid answer from projector");
            }

            // Success here means the projector acknowledged the command. The message tells the
            // user that a restart is needed before the values take effect.
            MessageDialog.showInfoDialog("Adjustment done.\n\nPlease restart the projector so that the changes can take effect.");
        } catch (Exception e) {
            logger.error("Error writing color point values to projector: " + e.getMessage(), e);
            MessageDialog.showErrorDialog("Error writing color point values to projector.", e);
        }
    }

    /**
     * Creates a button for the specified color<br>
     * When clicking on the button a command is sent to display the test pattern
     */
    private JButton createTestPatternButton(final Color color, final Icon icon) {
        JButton tmp = new JButton(icon);
        // Every pattern button starts 50 pixels wide. The clear button below is widened to 120 so
        // its text fits.
        tmp.setPreferredSize(new Dimension(50, 25));

        // Tooltips are chosen by color equality. A null color selects the clear-pattern text and
        // width.
        if (color == null) {
            tmp.setText("Clear Pattern");
            tmp.setToolTipText("Clear pattern");
            tmp.setPreferredSize(new Dimension(120, 25));
        } else if (color.equals(Color.RED)) {
            tmp.setToolTipText("Show RED pattern");
        } else if (color.equals(Color.GREEN)) {
            tmp.setToolTipText("Show GREEN pattern");
        } else if (color.equals(Color.BLUE)) {
            tmp.setToolTipText("Show BLUE pattern");
        }

        // The listener captures the final color, so each button always requests its own pattern.
        tmp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doShowTestPattern(color);
            }
        });

        return tmp;
    }

    // ------------------------------------------
    // --- Business code ------------------------
    // ------------------------------------------
    /**
     * Sends the selected color test pattern to the device; a null color clears the pattern
     */
    private void doShowTestPattern(Color color) {
        logger.debug("Show TestPattern for color " + color);

        // A non-null color maps to a pattern name that is sent with the write-pattern command. A
        // color other than the four listed leaves patternID null, and the write is still
        // attempted.
        String patternID = null;

        if (color != null) {
            if (color.equals(Color.RED)) {
                patternID = "full screen red";
            } else if (color.equals(Color.GREEN)) {
                patternID = "full screen green";
            } else if (color.equals(Color.BLUE)) {
                patternID = "full screen blue";
            } else if (color.equals(Color.WHITE)) {
                patternID = "full screen white";
            }

            try {
                Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();
                // Sends the pattern name as a C string to the device address. A
                // ConnectionException is only logged, and the user sees no dialog.
                connector.writeCString(projDevice.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, patternID);
            } catch (ConnectionException e) {
                logger.error("Error applying test pattern", e);
            }
        } else {
            try {
                // Clearing goes through the HDX read/writer and casts the device first. A device
                // that is not an AbstractHDXSeriesProjectorDataObject throws a ClassCastException,
                // which this catch does not handle.
                HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
                hdxReadWriter.clearTestPatternData((AbstractHDXSeriesProjectorDataObject) projDevice);
            } catch (ConnectionException e) {
                logger.error("Could not clear test pattern.", e);
            }
        }
    }

    // ------------------------------------------
    // --- UI HELPER methods --------------------
    // ------------------------------------------
    private JSpinner createSpinnerInput() {
        // Every coordinate spinner spans 0 to 1 in steps of 0.0001 and starts at 0.
        return createSpinner(0D, 1D, 0.0001D);
    }

    /**
     * Create a spinner field showing four fraction digits
     */
    private JSpinner createSpinner(Double minVal, Double maxVal, Double incrementStep) {
        // The minimum also serves as the initial value.
        SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);
        JSpinner spinner = new JSpinner(model);
        spinner.setBackground(new Color(128, 144, 177));

        Dimension dim = new Dimension(80, 25);
        spinner.setPreferredSize(dim);
        spinner.setMaximumSize(dim);
        spinner.setMinimumSize(dim);
        spinner.setAlignmentX(LEFT_ALIGNMENT);

        // The cast holds because a JSpinner built on a SpinnerNumberModel gets a NumberEditor by
        // default.
        JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();

        DecimalFormat format = ftf.getFormat();
        // Exactly four fraction digits match the 0.0001 step, so 0.64 shows as 0.6400.
        format.setMaximumFractionDigits(4);
        format.setMinimumFractionDigits(4);

        ftf.setBackground(new Color(128, 144, 177));
        ftf.setForeground(Color.white);
        ftf.setAlignmentX(LEFT_ALIGNMENT);
        ftf.getTextField().setHorizontalAlignment(SwingConstants.CENTER);

        return spinner;
    }
}
