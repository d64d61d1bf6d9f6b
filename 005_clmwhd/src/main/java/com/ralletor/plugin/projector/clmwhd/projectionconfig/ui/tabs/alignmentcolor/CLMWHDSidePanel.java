/*
 * Swing side panel for a projector's color alignment. The user picks a color space: native shows a
 * color temperature choice, custom shows x/y chromaticity targets for red, green, blue and white
 * as spinners. User edits flow from the combo listeners or stateChanged into the alignment DAO and
 * out through ApplyFactory. refreshFromHardware pulls device values into the DAO, and refreshUI
 * then copies them into the controls while isRefreshing makes every listener skip hardware writes.
 * The side panel listener, scatter graph and graph DAO must be set before refreshUI or a spinner
 * edit, because those paths use them unchecked.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.core.ui.colordiagram.DataPoint;
import com.ralletor.toolset.core.ui.colordiagram.GraphDataObject;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Responsable for alignent and color data.
 *
 */
public class CLMWHDSidePanel extends JPanel implements RefreshablePanel, ChangeListener {

    private Logger logger = Logger.getInstanceFor(this);
    private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    /**
     * Shared settings store: the controls write user values into it before applying them, and
     * refreshUI reads from it; the panel does not create it, the constructor receives it.
     */
    private CLMWHDAlignmentDataObject clmwhdAlignmentDAO;

    private JComboBox colorSpaceInput;
    private JComboBox colorTemperatureInput;

    /**
     * Each spinner's name is its setting key, and stateChanged passes that name to the DAO and to
     * ApplyFactory as the key.
     */
    protected JSpinner xRedInput, yRedInput, xGreenInput, yGreenInput, xBlueInput, yBlueInput, xWhiteInput, yWhiteInput;

    private JPanel spinnerPanel, colorTemperaturePanel;

    // Scale factor between the integer hardware values and the spinner values.
    private double incrementStep = 0.0001;

    private Dimension labelDimension = new Dimension(100, 24);
    /**
     * True while code itself is changing control values, so the spinner and combo listeners, which
     * Swing also fires on programmatic changes, return without writing to the hardware.
     */
    private boolean isRefreshing;

    /**
     * Needed by checkValidP7Value to test whether an edited x/y pair lies inside the allowed
     * region; it must be set before the first spinner edit.
     */
    private ScatterGraph scatterGraph;
    /**
     * Source of the "measure" data point for each color, which checkValidP7Value passes to the
     * scatter graph.
     */
    private GraphDataObject graphDAO;
    /**
     * alterGammutStatus and refreshUI call it without a null check, so it must be set before
     * either runs; notifyListener alone skips it when null.
     */
    private CLMWHDSidePanelListener sidePanelListener;

    public CLMWHDSidePanel(CLMWHDAlignmentDataObject clmwhdAlignmentDAO) {
        this.clmwhdAlignmentDAO = clmwhdAlignmentDAO;

        // The spinners must exist before initUI, because getTargetsPanel places the spinner fields
        // into its sub-panels and would otherwise receive nulls.
        initSpinners();
        initUI();

        // Both optional sections start hidden; refreshUI later shows exactly one of them depending
        // on the color space.
        getTargetsPanel().setVisible(false);
        getColorTemperaturePanel().setVisible(false);
    }

    /**
     * Used by the color alignment to show the data points on the color diagram.
     * @param sidePanelListener the listener.
     */
    public void setSidePanelListener(CLMWHDSidePanelListener sidePanelListener) {
        // alterGammutStatus and refreshUI call this listener without checking for null, so set it
        // before the color space changes or the UI is refreshed.
        this.sidePanelListener = sidePanelListener;
    }


    /**
     * Stacks three sections vertically: the color space row at grid row 1, the target spinners at
     * row 2 and the color temperature box at row 3; the 1.0 x weight lets each stretch to the
     * panel width.
     */
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        int row = 0;

        JPanel panel = createColorAlignmentPanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        JPanel targetsPanel = getTargetsPanel();
        add(targetsPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        JPanel colorTemperaturePanel = getColorTemperaturePanel();
        add(colorTemperaturePanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Each target spinner spans 0.0 to 0.8 in steps of 0.001, which is 0 to 8000 hardware units at
     * the 10000 factor used in stateChanged.
     */
    private void initSpinners() {
        xRedInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.red.x");
        yRedInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.red.y");
        xGreenInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.green.x");
        yGreenInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.green.y");
        xBlueInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.blue.x");
        yBlueInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.blue.y");
        xWhiteInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.white.x");
        yWhiteInput = createUpDownControl(0.0, 0.8, 0.001, "p7.target.white.y");
    }

    /**
     * Builds one spinner whose starting value equals the minimum; because every argument is a
     * Double, the model holds Double values, which is what the (Double) casts in stateChanged
     * depend on.
     */
    private JSpinner createUpDownControl(Double minVal, Double maxVal, Double incrementStep, String name) {
        //Define related GUI elements
        Dimension dim = new Dimension(70, 25);

        SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);
        JSpinner spinner = new JSpinner(model);
        spinner.setBackground(new Color(128, 144, 177));
        spinner.setPreferredSize(dim);
        spinner.setMaximumSize(dim);
        spinner.setMinimumSize(dim);
        // Every target spinner reports to this panel's stateChanged, which tells them apart only
        // by the name set below.
        spinner.addChangeListener(this);
        spinner.setAlignmentX(Component.LEFT_ALIGNMENT);
        spinner.setName(name);

        //Configure the text field of the spinner editor
        JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();
        // Only the display is limited to three decimals; the model keeps the full value, so a
        // hardware value with a fourth digit is shown rounded.
        DecimalFormat f = ftf.getFormat();
        f.setMaximumFractionDigits(3);
        f.setMinimumFractionDigits(3);
        ftf.setBackground(new Color(128, 144, 177));
        ftf.setForeground(Color.white);
        ftf.setAlignmentX(LEFT_ALIGNMENT);
        ftf.getTextField().setHorizontalAlignment(SwingConstants.CENTER);

        return spinner;
    }

    private JPanel createColorAlignmentPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("color.alignment")));

        int row = 0;

        // Define color space row.
        JLabel colorSpace = new JLabel(translator.translate("colorspace"));
        colorSpace.setPreferredSize(labelDimension);
        panel.add(colorSpace, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 10, 0), 0, 0));
        panel.add(getColorSpaceInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Created lazily on first call. Item order is significant: index 0 is native and index 1 is
     * custom, the same numbers the DAO uses for the color space, so indexes pass straight through
     * in both directions.
     */
    private JComboBox getColorSpaceInput() {
        if (colorSpaceInput == null) {
            colorSpaceInput = new JComboBox();
            colorSpaceInput.addItem(translator.translate("colorspace.native"));
            colorSpaceInput.addItem(translator.translate("colorspace.custom"));
            colorSpaceInput.setPreferredSize(new Dimension(100, 24));
            // This also fires when refreshUI sets the selection in code; the isRefreshing guard in
            // doColorSpaceChanged keeps that from re-applying the value.
            colorSpaceInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doColorSpaceChanged();
                }
            });
        }
        return colorSpaceInput;
    }

    /**
     * Indexes 0 to 4 are handed directly to applyColorTemperature, and refreshUI uses the DAO's
     * temperature as an index here, so the DAO value must stay within 0..4;
     * JComboBox.setSelectedIndex throws IllegalArgumentException outside -1..4.
     */
    private JComboBox getColorTemperatureInput() {
        if (colorTemperatureInput == null) {
            colorTemperatureInput = new JComboBox();
            colorTemperatureInput.addItem("3200");
            colorTemperatureInput.addItem("5400");
            colorTemperatureInput.addItem("6500");
            colorTemperatureInput.addItem("8800");
            colorTemperatureInput.addItem(translator.translate("colortemp.native"));
            colorTemperatureInput.setPreferredSize(new Dimension(70, 24));
            colorTemperatureInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doColorTemperatureChanged();
                }
            });
        }
        return colorTemperatureInput;
    }

    /**
     * Applies the chosen color space under a wait cursor. The finally block runs even when the
     * apply throws: for custom (index 1) it re-reads the P7 targets, then it updates the gamut
     * state and refreshUI shows whatever the DAO now holds, which is the previous selection if the
     * apply failed.
     */
    private void doColorSpaceChanged() {
        if(!isRefreshing) {
            final int selectedIndex = getColorSpaceInput().getSelectedIndex();
            logger.debug("Changing ColorSpace to " + selectedIndex);

            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            try {
                clmwhdAlignmentDAO.applyColorSpace(selectedIndex);
            } catch (Exception e) {
                logger.error("Error setting 'color.space'.", e);
            } finally {
                // Index 1 is for custom
                // refresh the P7 just for sure
                if (selectedIndex == 1) {
                    refreshP7FromHardware();
                }

                alterGammutStatus(selectedIndex);
                // always refresh the UI with the latest values in DAO.
                refreshUI();

                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Does nothing while the device is in standby; otherwise index 1 enables the gamut on the
     * listener and any other value disables it.
     */
    private void alterGammutStatus(int colorSpaceValue) {
        // if device is in standby, do not change the gammut status.
        if(!clmwhdAlignmentDAO.getProjector().isDeviceInStandby()) {
            if (colorSpaceValue == 1) {
                sidePanelListener.enableGammut(true);
            } else {
                sidePanelListener.enableGammut(false);
            }
        }
    }

    /**
     * Unlike the color space change, this neither re-reads nor refreshes afterwards, so after a
     * failed apply the combo still shows the user's choice.
     */
    private void doColorTemperatureChanged() {
        if(!isRefreshing) {
            final int selectedIndex = getColorTemperatureInput().getSelectedIndex();
            logger.debug("doColorTemperatureChanged: " + selectedIndex);

            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            try {
                clmwhdAlignmentDAO.applyColorTemperature(selectedIndex);
            } catch (Exception e) {
                logger.error("Error setting 'color.temperature'.", e);
            } finally {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Built once and cached. Red, green and blue sit side by side in row 1, columns 0 to 2, and
     * white goes alone into row 2, column 0; it reads the spinner fields, so initSpinners must
     * already have run.
     */
    private JPanel getTargetsPanel() {
        if (this.spinnerPanel == null) {
            this.spinnerPanel = new JPanel();
            this.spinnerPanel.setOpaque(false);
            this.spinnerPanel.setLayout(new GridBagLayout());

            int row = 0;

            this.spinnerPanel.add(createTargetPanel(translator.translate("color.red"), xRedInput, yRedInput),
                                  new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.0,
                                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
            this.spinnerPanel.add(createTargetPanel(translator.translate("color.green"), xGreenInput, yGreenInput),
                                  new GridBagConstraints(1, row, 1, 1, 0.5, 0.0,
                                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
            this.spinnerPanel.add(createTargetPanel(translator.translate("color.blue"), xBlueInput, yBlueInput),
                                  new GridBagConstraints(2, row, 1, 1, 0.5, 0.0,
                                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));


            this.spinnerPanel.add(createTargetPanel(translator.translate("color.white"), xWhiteInput, yWhiteInput),
                                  new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.spinnerPanel;
    }

    /**
     * Built once and cached: a titled box holding a label and the temperature combo in one row.
     */
    private JPanel getColorTemperaturePanel() {
        if (this.colorTemperaturePanel == null) {
            this.colorTemperaturePanel = new JPanel();
            this.colorTemperaturePanel.setOpaque(false);
            this.colorTemperaturePanel.setLayout(new GridBagLayout());
            this.colorTemperaturePanel
                    .setBorder(BorderFactory.createTitledBorder(translator.translate("color.temperature")));

            int row = 0;

            JLabel colorTemperature = new JLabel(translator.translate("color.temperature"));
            colorTemperature.setPreferredSize(labelDimension);
            this.colorTemperaturePanel.add(colorTemperature, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 10, 0), 0, 0));
            this.colorTemperaturePanel.add(getColorTemperatureInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 0, 10, 0), 0, 0));
        }
        return this.colorTemperaturePanel;
    }

    /**
     * One titled box per color, with the x label and spinner above the y label and spinner; the
     * labels are right-aligned so the spinners line up.
     */
    private JPanel createTargetPanel(String title, JSpinner xInput, JSpinner yInput) {
        JPanel tmpPanel = new JPanel();
        tmpPanel.setOpaque(false);
        tmpPanel.setLayout(new GridBagLayout());
        tmpPanel.setBorder(new TitledBorder(title));

        JLabel xLabel = new JLabel("x");
        JLabel yLabel = new JLabel("y");
        xLabel.setPreferredSize(labelDimension);
        yLabel.setPreferredSize(labelDimension);
        xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        int row = 0;

        tmpPanel.add(xLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                    new Insets(5, 0, 0, 0), 0, 0));
        tmpPanel.add(xInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(5, 10, 0, 0), 0, 0));

        tmpPanel.add(yLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                    new Insets(3, 0, 10, 0), 0, 0));
        tmpPanel.add(yInput, new GridBagConstraints(1, row, 1, 1, 0.5, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(3, 10, 10, 0), 0, 0));

        return tmpPanel;
    }

    /**
     * Sets the scatterGraph to modify. Needs to be set in order to rollback wrong values.
     * @param scatterGraph the connection graph
     */
    public void setScatterGraph(ScatterGraph scatterGraph) {
        this.scatterGraph = scatterGraph;
    }

    /**
     * Sets the graph to be used.
     * @param graphDAO the graph data object.
     */
    public void setGraph(GraphDataObject graphDAO) {
        this.graphDAO = graphDAO;
    }

    /**
     * Converts spinner units to hardware units before asking the graph. For example, x 0.640 and y
     * 0.330 become 6400 and 3300. These are tested together with the color's "measure" point, so
     * the pair is judged as a whole.
     */
    private boolean checkValidP7Value(Color colorToCheck, double xValue, double yValue) {

        xValue *= 10000;
        yValue *= 10000;

        DataPoint measpoint = graphDAO.getDataPoint("measure", colorToCheck);

        // check that new values are inside the triangle.
        boolean isValid = scatterGraph.isWithinConnectionsRegion(measpoint, xValue, yValue);

        return isValid;
    }

    /**
     * Validates the whole x/y pair of the edited color, then either stores, applies and reports
     * the changed coordinate or rolls every target back to the hardware values. An unnamed spinner
     * throws IllegalStateException. A named spinner matching no branch leaves isValidXYValue false
     * and so takes the rollback path.
     */
    public void stateChanged(ChangeEvent e) {
        if(!isRefreshing) {

            Object invokedSpinner = e.getSource();

            if (invokedSpinner instanceof JSpinner) {
                JSpinner changedSpinner = (JSpinner) invokedSpinner;

                String nameOfSetting = changedSpinner.getName();

                if (nameOfSetting == null || nameOfSetting.trim().length() == 0) {
                    throw new IllegalStateException("This component is not supported.");
                }

                boolean isValidXYValue = false;

                // validate the x/y pair of the changed color using both of its spinners.
                if (nameOfSetting.equals("p7.target.red.x") || nameOfSetting.equals("p7.target.red.y")) {
                    isValidXYValue = checkValidP7Value(Color.RED, (Double) this.xRedInput.getValue(), (Double) this.yRedInput.getValue());
                }
                else if (nameOfSetting.equals("p7.target.green.x") || nameOfSetting.equals("p7.target.green.y")) {
                    isValidXYValue = checkValidP7Value(Color.GREEN, (Double) this.xGreenInput.getValue(), (Double) this.yGreenInput.getValue());
                }
                else if (nameOfSetting.equals("p7.target.blue.x") || nameOfSetting.equals("p7.target.blue.y")) {
                    isValidXYValue = checkValidP7Value(Color.BLUE, (Double) this.xBlueInput.getValue(), (Double) this.yBlueInput.getValue());
                }
                else if (nameOfSetting.equals("p7.target.white.x") || nameOfSetting.equals("p7.target.white.y")) {
                    isValidXYValue = checkValidP7Value(Color.WHITE, (Double) this.xWhiteInput.getValue(), (Double) this.yWhiteInput.getValue());
                }


                if (isValidXYValue) {

                    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

                    // Inverse of incrementStep. For example, 0.642 gives 6420.0, and intValue
                    // truncates it to the int 6420 that the DAO stores.
                    Double tmpValue = (Double) changedSpinner.getValue() * 10000.0;
                    int valueToSet = tmpValue.intValue();

                    // The DAO must hold the new value before apply, since ApplyFactory sends what
                    // the DAO contains for this key.
                    clmwhdAlignmentDAO.setSetting(nameOfSetting, valueToSet);

                    try {
                        ApplyFactory.getInstance().apply(clmwhdAlignmentDAO, nameOfSetting);
                        logger.debug(">>");

                        // Blocks the calling thread for half a second while the wait cursor is
                        // still shown; the finally below restores the cursor even when apply or
                        // the sleep throws.
                        Thread.sleep(500);

                    } catch (Exception ee) {
                        logger.error("Error retrieving color space data.", ee);

                    } finally {
                        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }

                    // Runs whether or not the apply succeeded, because the exception is caught
                    // above; the listener gets the DAO's values, which already hold the new
                    // setting.
                    notifyListener(nameOfSetting, valueToSet);

                } else {
                    // Rejected pair: all targets are re-read and refreshUI rewrites the spinners
                    // under isRefreshing, so the rollback itself does not re-enter this method.
                    logger.debug("P7 values not OK, rolling back values");

                    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

                    // Reset all the values to the ones from the hardware.
                    refreshP7FromHardware();
                    refreshUI();

                    Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * Sends the listener both coordinates of the affected color, matched by key prefix. The values
     * are the DAO's integer hardware units, for example 6420, not spinner fractions. isRefreshing
     * is held true meanwhile, so spinner changes the listener makes in response, such as through
     * setRedValues, do not trigger another apply.
     */
    private void notifyListener(String nameOfSetting, int valueToSet) {
        if (sidePanelListener != null) {

            isRefreshing = true;

            if (nameOfSetting.startsWith("p7.target.red")) {
                double valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.red.x");
                double valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.red.y");

                this.sidePanelListener.spinnerChanged(Color.RED, valueX, valueY);
            }
            else if (nameOfSetting.startsWith("p7.target.green")) {
                double valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.green.x");
                double valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.green.y");

                this.sidePanelListener.spinnerChanged(Color.GREEN, valueX, valueY);
            }
            else if (nameOfSetting.startsWith("p7.target.blue")) {
                double valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.blue.x");
                double valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.blue.y");

                this.sidePanelListener.spinnerChanged(Color.BLUE, valueX, valueY);
            }
            else if (nameOfSetting.startsWith("p7.target.white")) {
                double valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.white.x");
                double valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.white.y");

                this.sidePanelListener.spinnerChanged(Color.WHITE, valueX, valueY);
            }
            else {
                logger.debug("P7 color correction is not supported for '" + nameOfSetting + "'");
            }

            isRefreshing = false;
        }
    }

    /**
     * Only loads device values into the DAO and does not touch the controls, so refreshUI must
     * follow. A failed retrieve is logged, and the branch below then uses whatever color space the
     * DAO already held.
     */
    public void refreshFromHardware() {
        // refresh the ColorSpace.
        try {
            ApplyFactory.getInstance().retrieve(clmwhdAlignmentDAO, "color.space");
        } catch (Exception e) {
            logger.error("Error retrieving 'color.space' data.", e);
        }

        // Native mode: input availability is read first, because the native color temperature is
        // fetched only when an input is present.
        if (clmwhdAlignmentDAO.getColorSpace() == 0) {

            // refresh the input available setting,
            try {
                ApplyFactory.getInstance().retrieve(clmwhdAlignmentDAO.getProjector(), "check.input.available");
            } catch (Exception e) {
                logger.error("Could not retrieve input availability.", e);
            }

            // if input available, the refresh the native colortemperature.
            if(((CLMWHDProjectorDataObject)clmwhdAlignmentDAO.getProjector()).isInputAvailable()) {
                try {
                    ApplyFactory.getInstance().retrieve(clmwhdAlignmentDAO, "color.temperature");
                } catch (Exception e) {
                    logger.error("Error retrieving 'color.temperature' data.", e);
                }
            }
        }
        else if (clmwhdAlignmentDAO.getColorSpace() == 1) {
            // Custom mode needs only the P7 targets; the color temperature is left as last read.
            refreshP7FromHardware();
        }
        else {
            logger.debug("Unsupported color space value '" + clmwhdAlignmentDAO.getColorSpace() + "'");
        }
    }

    /**
     * Fetches every P7 target in a single retrieve keyed "p7.all"; failures are logged and the DAO
     * keeps its previous values.
     */
    private void refreshP7FromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(clmwhdAlignmentDAO, "p7.all");
        } catch (Exception e) {
            logger.error("Error retrieving 'p7.all' data.", e);
        }
    }

    /**
     * Copies DAO values into the controls and shows the matching section. isRefreshing stays true
     * throughout and is reset in finally, so the combo and spinner listeners ignore these
     * programmatic changes even if something throws. The color space is used directly as a combo
     * index: -1 clears the selection and reaches the unsupported branch, and 2 or more throws
     * IllegalArgumentException at setSelectedIndex.
     */
    public void refreshUI() {
        isRefreshing = true;
        try {

        int colorSpaceValue = clmwhdAlignmentDAO.getColorSpace();

        // Set the color space value.
        getColorSpaceInput().setSelectedIndex(colorSpaceValue);
        alterGammutStatus(colorSpaceValue);

        if (colorSpaceValue == 0) {
            if(((CLMWHDProjectorDataObject)clmwhdAlignmentDAO.getProjector()).isInputAvailable()) {
                // Set the color temperature value.
                int value = clmwhdAlignmentDAO.getColorTemperature();
                getColorTemperatureInput().setSelectedIndex(value);
                // Mirrors the color space combo's enabled state, so a panel disabled through
                // setEnabled(false) stays disabled here.
                getColorTemperatureInput().setEnabled(getColorSpaceInput().isEnabled());
            }
            else {
                // Without an input, the temperature combo is disabled and keeps its old selection.
                // It is enabled again once an input is available.
                getColorTemperatureInput().setEnabled(false);
            }
        }
        // custom settings.
        else if (colorSpaceValue == 1) {
            // For each color, the listener first gets the raw hardware units, then the spinners
            // get them scaled by incrementStep; for example, 6400 becomes 0.64 on the spinner.
            double valueX, valueY;

            valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.red.x");
            valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.red.y");
            this.sidePanelListener.spinnerChanged(Color.RED, valueX, valueY);

            valueX *= this.incrementStep;
            valueY *= this.incrementStep;

            this.xRedInput.setValue(valueX);
            this.yRedInput.setValue(valueY);

            valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.green.x");
            valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.green.y");
            this.sidePanelListener.spinnerChanged(Color.GREEN, valueX, valueY);

            valueX *= this.incrementStep;
            valueY *= this.incrementStep;

            this.xGreenInput.setValue(valueX);
            this.yGreenInput.setValue(valueY);

            valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.blue.x");
            valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.blue.y");
            this.sidePanelListener.spinnerChanged(Color.BLUE, valueX, valueY);

            valueX *= this.incrementStep;
            valueY *= this.incrementStep;

            this.xBlueInput.setValue(valueX);
            this.yBlueInput.setValue(valueY);

            valueX = clmwhdAlignmentDAO.getSettingAsInt("p7.target.white.x");
            valueY = clmwhdAlignmentDAO.getSettingAsInt("p7.target.white.y");
            this.sidePanelListener.spinnerChanged(Color.WHITE, valueX, valueY);

            valueX *= this.incrementStep;
            valueY *= this.incrementStep;

            this.xWhiteInput.setValue(valueX);
            this.yWhiteInput.setValue(valueY);
        }
        else {
            logger.debug("Unsupported color space value '" + colorSpaceValue + "'");
        }

        // Only custom (1) shows the target spinners; native and any unsupported value show the
        // temperature box instead.
        if (colorSpaceValue == 1) {
            getTargetsPanel().setVisible(true);
            getColorTemperaturePanel().setVisible(false);
        }
        else {
            getTargetsPanel().setVisible(false);
            getColorTemperaturePanel().setVisible(true);
        }

        } finally {
            isRefreshing = false;
        }
    }


    /**
     * Switches all eight target spinners together; setEnabled uses it.
     */
    private void enableSpinners(boolean isEnabled) {
        this.xRedInput.setEnabled(isEnabled);
        this.yRedInput.setEnabled(isEnabled);

        this.xGreenInput.setEnabled(isEnabled);
        this.yGreenInput.setEnabled(isEnabled);

        this.xBlueInput.setEnabled(isEnabled);
        this.yBlueInput.setEnabled(isEnabled);

        this.xWhiteInput.setEnabled(isEnabled);
        this.yWhiteInput.setEnabled(isEnabled);
    }

    /**
     * Sets the red values.
     * @param xPoint
     * @param yPoint
     */
    public void setRedValues(double xPoint, double yPoint) {
        // Values are in spinner units (0.0 to 0.8), not hardware units. Unless isRefreshing is
        // set, each setValue that changes a value fires stateChanged on its own, so x is validated
        // and applied paired with the current y before y is updated.
        this.xRedInput.setValue(xPoint);
        this.yRedInput.setValue(yPoint);
    }
    /**
     * Sets the green values.
     * @param xPoint
     * @param yPoint
     */
    public void setGreenValues(double xPoint, double yPoint) {
        // Same spinner units and per-call change events as setRedValues, for the green pair.
        this.xGreenInput.setValue(xPoint);
        this.yGreenInput.setValue(yPoint);
    }

    /**
     * Sets the blue values.
     * @param xPoint
     * @param yPoint
     */
    public void setBlueValues(double xPoint, double yPoint) {
        // Same spinner units and per-call change events as setRedValues, for the blue pair.
        this.xBlueInput.setValue(xPoint);
        this.yBlueInput.setValue(yPoint);
    }

    /**
     * Sets the white values.
     * @param xPoint
     * @param yPoint
     */
    public void setWhiteValues(double xPoint, double yPoint) {
        // Same spinner units and per-call change events as setRedValues, for the white pair.
        this.xWhiteInput.setValue(xPoint);
        this.yWhiteInput.setValue(yPoint);
    }

  /**
   * Switches only the child controls: the color space combo, all target spinners and the
   * temperature combo. The panel's own enabled state is left as it was. refreshUI later makes the
   * temperature combo follow the color space combo or disables it when no input is available.
   */
  @Override
  public void setEnabled(boolean enabled) {
    getColorSpaceInput().setEnabled(enabled);
    enableSpinners(enabled);
    getColorTemperatureInput().setEnabled(enabled);
  }
}
