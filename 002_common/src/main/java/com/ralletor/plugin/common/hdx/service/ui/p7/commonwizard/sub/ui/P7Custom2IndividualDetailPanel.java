/*
 * Shows and edits the eight Custom2 chromaticity coordinates, x and y for red, green, blue and
 * white, as four-decimal spinners from 0.0 to 1.0, and writes every user change to a device.
 * setDevice stores the device and calls refreshData, which disables the spinners and queues
 * refreshCustomData on the Swing event thread. refreshCustomData activates the Custom2 color file,
 * reads the alignment DAO and loads its target values into the spinners. When a spinner changes,
 * doChangedCustomRGBSpinners scales all eight values by 10000 into integers, wraps them in a
 * P7Object and writes them back. The isRefreshingUI flag, shared by both paths, stops a refresh
 * from writing the values it is only loading.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Util;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sub panel for the custom color tab sheet.
 * The client is responsible for providing the data to
 * the viewer.
 *
 */
public class P7Custom2IndividualDetailPanel extends JPanel {

    private Logger logger = Logger.getInstanceFor(this);
    /**
     * Target of every read and write; while it is null, refreshCustomData does nothing and the
     * spinners are simply re-enabled.
     */
    protected AbstractLCDProjectorDataObject device;

    /**
     * True only while refreshCustomData calls setValue, so the change events this causes do not
     * write the loaded values back to the device.
     */
    private boolean isRefreshingUI; // used to track change calls of the spinners.
    private JPanel customPanel;
    private JSpinner individualRXInput;
    private JSpinner individualRYInput;
    private JSpinner individualGXInput;
    private JSpinner individualGYInput;
    private JSpinner individualBXInput;
    private JSpinner individualBYInput;
    private JSpinner individualWXInput;
    private JSpinner individualWYInput;
    /**
     * Preferred size of each coordinate label, narrower than the 80x25 spinners.
     */
    private Dimension dimXY = new Dimension(50, 25);

    /**
     * The panel is usable without a device: the spinners start at 0.0 and are enabled, but nothing
     * is loaded until setDevice is called.
     */
    public P7Custom2IndividualDetailPanel() {
        initUI();
    }

    private void initUI() {
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        this.setBorder(BorderFactory.createTitledBorder("Individual"));
        int row = 0;
        // The coordinate grid is the only child, placed at column 1 and anchored west so it keeps
        // its preferred size inside the titled border.
        this.add(getCustomPanel(), new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    }

    /**
     * Builds the grid once and caches it, so the spinner fields are assigned only on the first
     * call; later calls return the same panel.
     */
    private JPanel getCustomPanel()     {
        if( customPanel == null) {
            customPanel = new JPanel(new GridBagLayout());
            customPanel.setOpaque(false);
            JLabel labelRx = createLabel("Rx", "Custom2 value Red x");
            JLabel labelRy = createLabel("Ry", "Custom2 value Red y");
            JLabel labelGx = createLabel("Gx", "Custom2 value Green x");
            JLabel labelGy = createLabel("Gy", "Custom2 value Green y");
            JLabel labelBx = createLabel("Bx", "Custom2 value Blue x");
            JLabel labelBy = createLabel("By", "Custom2 value Blue y");
            JLabel labelWx = createLabel("Wx", "Custom2 value White x");
            JLabel labelWy = createLabel("Wy", "Custom2 value White y");

            labelRx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelRy.setHorizontalAlignment(SwingConstants.RIGHT);
            labelGx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelGy.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBy.setHorizontalAlignment(SwingConstants.RIGHT);
            labelWx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelWy.setHorizontalAlignment(SwingConstants.RIGHT);

            individualRXInput = createSpinnerInput();
            individualRYInput = createSpinnerInput();
            individualGXInput = createSpinnerInput();
            individualGYInput = createSpinnerInput();
            individualBXInput = createSpinnerInput();
            individualBYInput = createSpinnerInput();
            individualWXInput = createSpinnerInput();
            individualWYInput = createSpinnerInput();

            // Each row holds the x and y pair of one color in columns 1 to 4. Only the first row
            // has no top inset, so the rows below are spaced 3 pixels apart.
            int row = 0;
            customPanel.add(labelRx,    new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
            customPanel.add(individualRXInput, new GridBagConstraints(2,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,3,0,0), 0,0));
            customPanel.add(labelRy,    new GridBagConstraints(3,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,3,0,0), 0,0));
            customPanel.add(individualRYInput, new GridBagConstraints(4,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,3,0,0), 0,0));

            row++;
            customPanel.add(labelGx,    new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0,0), 0,0));
            customPanel.add(individualGXInput, new GridBagConstraints(2,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));
            customPanel.add(labelGy,    new GridBagConstraints(3,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));
            customPanel.add(individualGYInput, new GridBagConstraints(4,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));

            row++;
            customPanel.add(labelBx,    new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0,0), 0,0));
            customPanel.add(individualBXInput, new GridBagConstraints(2,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));
            customPanel.add(labelBy,    new GridBagConstraints(3,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));
            customPanel.add(individualBYInput, new GridBagConstraints(4,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));

            row++;
            customPanel.add(labelWx,    new GridBagConstraints(1,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0,0), 0,0));
            customPanel.add(individualWXInput, new GridBagConstraints(2,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));
            customPanel.add(labelWy,    new GridBagConstraints(3,row, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));
            // Only this last cell has weight 1,1, so it takes any spare space and the grid stays
            // packed toward the top left.
            customPanel.add(individualWYInput, new GridBagConstraints(4,row, 1,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,3,0,0), 0,0));

        }
        return customPanel;
    }

    private JLabel createLabel(String text, String tooltip) {
        JLabel label = new JLabel(text);
        label.setPreferredSize(dimXY);
        label.setToolTipText(tooltip);
        return label;
    }

    /**
     * Every coordinate spinner shares the range 0.0 to 1.0 and the step 0.0001. With this step, a
     * coordinate times 10000 is an integer from 0 to 10000.
     */
    private JSpinner createSpinnerInput() {
        return createSpinner(0.0, 1.0, 0.0001);
    }

    private JSpinner createSpinner(Double minVal, Double maxVal, Double incrementStep) {

        // The first argument is the starting value, so a new spinner shows the minimum, 0.0000.
        SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);
        JSpinner spinner = new JSpinner(model);
        spinner.setBackground(new Color(128, 144, 177));
        Dimension dim = new Dimension(80, 25);
        spinner.setPreferredSize(dim);
        spinner.setMaximumSize(dim);
        spinner.setMinimumSize(dim);


        // Every spinner notifies the same handler, which writes all eight values rather than only
        // the one that changed.
        spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                doChangedCustomRGBSpinners();
            }
        });

        spinner.setAlignmentX(LEFT_ALIGNMENT);
        // The cast holds because a SpinnerNumberModel gives the spinner a NumberEditor.
        JSpinner.NumberEditor numberEditor = (JSpinner.NumberEditor) spinner.getEditor();
        DecimalFormat format = numberEditor.getFormat();
        // Four fraction digits match the 0.0001 step, so each value the user can reach is shown
        // exactly, for example 0.3127.
        format.setMaximumFractionDigits(4);
        format.setMinimumFractionDigits(4);
        numberEditor.setBackground(new Color(128, 144, 177));
        numberEditor.setForeground(Color.white);
        numberEditor.setAlignmentX(LEFT_ALIGNMENT);
        numberEditor.getTextField().setHorizontalAlignment(JTextField.CENTER);
        return spinner;
    }

    /**
     * The handler does nothing while a refresh is loading values. Any exception from reading,
     * building or writing is logged and swallowed, so the spinners keep the user's values even
     * when the write fails.
     */
    private void doChangedCustomRGBSpinners() {
        if (!isRefreshingUI) {
            try {

                // The model holds Doubles, so these casts hold. For example, 0.3127 becomes about
                // 3127.0; Math.round then turns it into 3127 even if the product comes out as
                // 3126.9999.
                Double dRx = ((Double) individualRXInput.getValue()) * 10000;
                Double dRy = ((Double) individualRYInput.getValue()) * 10000;
                Double dGx = ((Double) individualGXInput.getValue()) * 10000;
                Double dGy = ((Double) individualGYInput.getValue()) * 10000;
                Double dBx = ((Double) individualBXInput.getValue()) * 10000;
                Double dBy = ((Double) individualBYInput.getValue()) * 10000;
                Double dWx = ((Double) individualWXInput.getValue()) * 10000;
                Double dWy = ((Double) individualWYInput.getValue()) * 10000;

                // round the scaled decimal values to full integers
                long testRX = Math.round(dRx);
                long testRY = Math.round(dRy);
                long testGX = Math.round(dGx);
                long testGY = Math.round(dGy);
                long testBX = Math.round(dBx);
                long testBY = Math.round(dBy);
                long testWX = Math.round(dWx);
                long testWY = Math.round(dWy);

                // create a P7 Object with the custom data
                P7Object custom = new P7Object((int) testRX, (int)testRY, (int)testGX, (int)testGY, (int)testBX, (int)testBY);
                // The P7Object constructor takes only the six primary coordinates, so the white
                // point is set separately.
                custom.setWhiteX((int)testWX);
                custom.setWhiteY((int)testWY);

                logger.debug("write custom values: " + custom);

                // perform the actual write job
                P7Util util = new P7Util();
                // A new P7Util is created for each write; no instance is kept between calls.
                util.writeToCustom2ColorFile(device, custom);
                isRefreshingUI = false;
            } catch (Exception e) {
                logger.error("Could not set custom color coords.", e);
            }
        }
    }

    /**
     * Called only from refreshData's queued task, so it runs on the event thread. The spinners
     * stay disabled throughout, and setEnableUI at the end decides their final state.
     */
    private void refreshCustomData() {
        if (device != null) {
            // Must be set before the setValue calls below; otherwise each of the eight changes
            // would fire a write of half-loaded values.
            isRefreshingUI = true;
            boolean enableInput = true;

            try {

                // activate custom 2 color file
                P7Util util = new P7Util();
                // The Custom2 file is activated before the retrieve, so the DAO reads that file's
                // values and not those of another color file.
                util.activateCustom2ColorFile(device);

                // retrieve the data from the updated active custom 2 color file
                ApplyFactory.getInstance().retrieve(device.getAlignmentDAO(), "p7.all");

                // This is the inverse of the write scaling. A stored 3127 becomes 3127 / 10000.0 =
                // 0.3127; dividing by the double literal avoids integer division, which would give
                // 0.
                individualRXInput.setValue(device.getAlignmentDAO().getTargetRedX() / 10000.0);
                individualRYInput.setValue(device.getAlignmentDAO().getTargetRedY() / 10000.0);
                individualGXInput.setValue(device.getAlignmentDAO().getTargetGreenX() / 10000.0);
                individualGYInput.setValue(device.getAlignmentDAO().getTargetGreenY() / 10000.0);
                individualBXInput.setValue(device.getAlignmentDAO().getTargetBlueX() / 10000.0);
                individualBYInput.setValue(device.getAlignmentDAO().getTargetBlueY() / 10000.0);
                individualWXInput.setValue(device.getAlignmentDAO().getTargetWhiteX() / 10000.0);
                individualWYInput.setValue(device.getAlignmentDAO().getTargetWhiteY() / 10000.0);

            } catch (Exception e) {
                logger.error("Could not retrieve P7 CUSTOM2 data.", e);
                // On any failure, all eight spinners are reset to 0.0 and left disabled, so the
                // user cannot edit or write values that were never loaded.
                enableInput = false;
                individualRXInput.setValue(0.0);
                individualRYInput.setValue(0.0);
                individualGXInput.setValue(0.0);
                individualGYInput.setValue(0.0);
                individualBXInput.setValue(0.0);
                individualBYInput.setValue(0.0);
                individualWXInput.setValue(0.0);
                individualWYInput.setValue(0.0);
            }

            // The flag is cleared only after the enable state is set, and both steps run whether
            // the load succeeded or failed.
            setEnableUI(enableInput);
            isRefreshingUI = false;
        }
    }

    private void setEnableUI(boolean enableInput) {
        individualRXInput.setEnabled(enableInput);
        individualRYInput.setEnabled(enableInput);
        individualGXInput.setEnabled(enableInput);
        individualGYInput.setEnabled(enableInput);
        individualBXInput.setEnabled(enableInput);
        individualBYInput.setEnabled(enableInput);
        individualWXInput.setEnabled(enableInput);
        individualWYInput.setEnabled(enableInput);
    }

    /**
     * The spinners are disabled at once, before the queued load runs. The Thread object is never
     * started; invokeLater only calls its run method on the event dispatch thread.
     */
    public void refreshData() {
        setEnableUI(false);
        Thread refresh = new Thread() {
            @Override
            public void run() {
                refreshCustomData();
                // This runs after refreshCustomData, which sets the enabled state itself when a
                // device is set; without a device the spinners are re-enabled here.
                if (device == null) {
                    setEnableUI(true);
                }
            }
        };
        SwingUtilities.invokeLater(refresh);
    }

    /**
     * Each call, with the same device or with null, triggers a new refresh.
     */
    public void setDevice(AbstractLCDProjectorDataObject device) {
        this.device = device;
        refreshData();
    }
}
