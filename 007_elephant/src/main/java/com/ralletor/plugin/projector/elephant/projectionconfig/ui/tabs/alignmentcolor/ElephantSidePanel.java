/*
 * Builds a Swing side panel for choosing a projector's color space, color temperature and
 * chromaticity targets, and keeps it in step with an ElephantAlignmentDataObject whose settings
 * are written to and read from the device through ApplyFactory. User edits flow from the combo
 * boxes and spinners into doColorSpaceChanged, doColorTemperatureChanged or stateChanged, which
 * write an integer setting, apply it, and in some cases tell the side panel listener. Device
 * values flow back through refreshFromHardware into the DAO and then through refreshUI into the
 * controls. The shared isRefreshing flag makes the change handlers ignore events that the panel
 * itself causes while it writes values into the controls. setSidePanelListener must be called
 * before refreshUI or a color space change, and setScatterGraph before any red, green, blue or
 * white target edit, because both are used without a null check.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own ChangeListener for every target spinner, so one stateChanged method handles all
 * fourteen x/y inputs and tells them apart by component name.
 */
public class ElephantSidePanel extends JPanel implements RefreshablePanel, ChangeListener {

    private Logger logger = Logger.getInstanceFor(this);
    private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

    /**
     * Holds every setting the panel edits as an integer keyed by name; the panel writes to it
     * before each apply call and reads from it after each retrieve.
     */
    private ElephantAlignmentDataObject elephantAlignmentDAO;

    private JComboBox colorSpaceInput;
    private JComboBox colorTemperatureInput;
    /**
     * Each spinner's component name is the setting key it edits, such as the red x target;
     * stateChanged and notifyListener route by that key's prefix, so a key names both the stored
     * setting and the color it belongs to.
     */
    protected JSpinner xRedInput;
    protected JSpinner yRedInput;
    protected JSpinner xGreenInput;
    protected JSpinner yGreenInput;
    protected JSpinner xBlueInput;
    protected JSpinner yBlueInput;
    protected JSpinner xWhiteInput;
    protected JSpinner yWhiteInput;
    protected JSpinner xCyanInput;
    protected JSpinner yCyanInput;
    protected JSpinner xMagentaInput;
    protected JSpinner yMagentaInput;
    protected JSpinner xYellowInput;
    protected JSpinner yYellowInput;

    private JPanel spinnerPanel;
    private JPanel colorTemperaturePanel;

    /**
     * Serves both as the spinner step and as the scale between the DAO's integer thousandths and
     * the displayed value: a stored 640 shows as 0.640.
     */
    private double incrementStep = 0.001;
    /**
     * Shared preferred size for the x and y labels of each target box and for the color
     * temperature label.
     */
    private Dimension labelDimension = new Dimension(130, 24);
    /**
     * Set while the panel itself pushes values into its controls; the combo and spinner handlers
     * do nothing while it is true, which keeps refreshUI and listener callbacks from writing those
     * values back to the device.
     */
    private boolean isRefreshing;
    private ElephantSidePanelListener sidePanelListener;
    /**
     * Decides whether a red, green, blue or white target point may be applied; stateChanged calls
     * it without a null check.
     */
    private ScatterGraph scatterGraph;
    /**
     * The outer on/off state from setEnabled; applyEnabled ANDs it with the two per-setting flags
     * below, which refreshUI derives from whether the DAO has a color space or color temperature
     * value.
     */
    private boolean enabled = true;
    private boolean enabledColorSpaceInput = true;
    private boolean enabledColorTemperatureInput = true;

    /**
     * Spinners must exist before initUI, because getTargetsPanel places them in the layout when it
     * first builds the targets panel. Both lower panels start hidden; refreshUI later shows one of
     * them according to the color space.
     */
    public ElephantSidePanel(ElephantAlignmentDataObject elephantAlignmentDAO) {
        this.elephantAlignmentDAO = elephantAlignmentDAO;

        initSpinners();
        initUI();

        getTargetsPanel().setVisible(false);
        getColorTemperaturePanel().setVisible(false);
    }

    public void setScatterGraph(ScatterGraph scatterGraph) {
        this.scatterGraph = scatterGraph;
    }

    public void setSidePanelListener(ElephantSidePanelListener sidePanelListener) {
        this.sidePanelListener = sidePanelListener;
    }

    /**
     * Stacks the color space box, the targets panel and the color temperature panel in one column;
     * row is bumped before each add, so they take grid rows 1, 2 and 3 in that order.
     */
    protected void initUI() {

        // Main Panel
        setLayout(new GridBagLayout());
        setOpaque(false);
        int row = 0;

        // Add Color Alignment Panel
        JPanel panel = createColorAlignmentPanel();
        row++;
        add(panel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Add Color Space Panel
        JPanel _panel = getTargetsPanel();
        row++;
        add(_panel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Add Color Temperature panel
        JPanel _temperaturepanel = getColorTemperaturePanel();
        row++;
        add(_temperaturepanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Each of the seven colors gets an x and a y spinner; the six primary and secondary colors are
     * limited to 0.000 to 0.800 while white may reach 0.999, all stepping by 0.001.
     */
    private void initSpinners() {
        xRedInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.red.x");
        yRedInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.red.y");
        xGreenInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.green.x");
        yGreenInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.green.y");
        xBlueInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.blue.x");
        yBlueInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.blue.y");

        xCyanInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.cyan.x");
        yCyanInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.cyan.y");
        xMagentaInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.magenta.x");
        yMagentaInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.magenta.y");
        xYellowInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.yellow.x");
        yYellowInput = createUpDownControl(0.0, 0.800, incrementStep, "p7.target.yellow.y");

        xWhiteInput = createUpDownControl(0.0, 0.999, incrementStep, "p7.target.white.x");
        yWhiteInput = createUpDownControl(0.0, 0.999, incrementStep, "p7.target.white.y");
    }

    /**
     * The model starts at its minimum, so every spinner shows 0.000 until refreshUI loads the DAO
     * values. Because the model is built from Double arguments, getValue returns a Double, which
     * stateChanged casts to without checking. The name set here becomes the setting key, and the
     * editor format is fixed at three decimals to match the 0.001 step.
     */
    private JSpinner createUpDownControl(Double minVal, Double maxVal, Double incrementStep, String name) {
        Dimension dim = new Dimension(70, 25);

        SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);

        JSpinner spinner = new JSpinner(model);
        spinner.setBackground(new Color(128, 144, 177));
        spinner.setPreferredSize(dim);
        spinner.setMaximumSize(dim);
        spinner.setMinimumSize(dim);
        spinner.addChangeListener(this);
        spinner.setAlignmentX((float) Component.LEFT_ALIGNMENT);
        spinner.setName(name);

        JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();
        DecimalFormat f = ftf.getFormat();
        f.setMaximumFractionDigits(3);
        f.setMinimumFractionDigits(3);
        ftf.setBackground(new Color(128, 144, 177));
        ftf.setForeground(Color.white);
        ftf.setAlignmentX((float) Component.LEFT_ALIGNMENT);
        ftf.getTextField().setHorizontalAlignment(JTextField.CENTER);

        return spinner;
    }

    /**
     * Holds only the color space label and combo box under a titled border; the targets and
     * temperature panels are separate rows of the main panel.
     */
    private JPanel createColorAlignmentPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("color alignment")));
        int row = 0;

        JLabel colorSpace = new JLabel(translator.translate("colorspace"));
        colorSpace.setPreferredSize(new Dimension(120, 24));
        colorSpace.setHorizontalAlignment(SwingConstants.RIGHT);

        row++;
        panel.add(colorSpace, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        panel.add(getColorSpaceInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));


        return panel;
    }

    /**
     * Created lazily on first call. Item order matters because doColorSpaceChanged and refreshUI
     * treat index 0 as native (hardware value 0) and index 1 as custom (hardware value 3).
     */
    private JComboBox getColorSpaceInput() {
        if (colorSpaceInput == null) {
            colorSpaceInput = new JComboBox();
            colorSpaceInput.addItem(translator.translate("colorspace.native"));
            colorSpaceInput.addItem(translator.translate("colorspace.custom"));
            colorSpaceInput.setPreferredSize(new Dimension(100, 24));

            // Can also fire when refreshUI calls setSelectedIndex; those events are dropped by the
            // isRefreshing check in doColorSpaceChanged.
            colorSpaceInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doColorSpaceChanged();
                }
            });
        }
        return colorSpaceInput;
    }

    /**
     * Created lazily. The selected index itself is the color.temp setting, so the order 3200,
     * 5400, 6500, 9300, native must match the device's numbering, and refreshUI selects by the
     * stored number; for example, a stored 2 shows 6500.
     */
    private JComboBox getColorTemperatureInput() {
        if (colorTemperatureInput == null) {
            colorTemperatureInput = new JComboBox();
            colorTemperatureInput.addItem("3200");
            colorTemperatureInput.addItem("5400");
            colorTemperatureInput.addItem("6500");
            colorTemperatureInput.addItem("9300");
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
     * Maps the combo choice to the device value (custom to 3, native to 0), then stores and
     * applies it on the calling thread before reloading in the background. An apply failure is
     * only logged, and the reload still runs.
     */
    private void doColorSpaceChanged() {
        if (!isRefreshing) {
            int selectedIndex = getColorSpaceInput().getSelectedIndex();
            int hwIndex = 0;
            if (selectedIndex == 1) {
                hwIndex = 3;
            } else { // selectedIndex == 0 (native color space)
                hwIndex = 0;
            }

            elephantAlignmentDAO.setSetting("color.space", hwIndex);
            try {
                ApplyFactory.getInstance().apply(elephantAlignmentDAO, "color.space");
            } catch (Exception e) {
                logger.error("Error setting 'color.space'.", e);
            }
            // Copied to a final local so the anonymous Runnable can read it.
            final int _hwIndex = hwIndex;
            // The device reads in refreshFromHardware run on a new thread so the event thread is
            // not blocked. They happen only for custom mode, where refreshFromHardware reads the
            // color space back and then all p7 target values. The control updates are then posted
            // back to the event thread with invokeLater.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (_hwIndex == 3) {
                        refreshFromHardware();
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            alterGammutStatus(_hwIndex);
                            refreshUI();
                        }
                    });
                }
            };
            new Thread(r).start();
        }
    }

    /**
     * Enables gamut editing in the listener only for hardware value 3 (custom). Any other value,
     * including an unset color space that refreshUI passes as 0, disables it.
     */
    private void alterGammutStatus(int colorSpaceValue) {
        if (colorSpaceValue == 3) { // Custom
            sidePanelListener.enableGammut(true);
        } else {
            sidePanelListener.enableGammut(false);
        }
    }

    /**
     * Stores the combo index unchanged as color.temp and applies it; a failure is logged and the
     * combo keeps the user's choice. Unlike a color space change, no reload or listener call
     * follows.
     */
    private void doColorTemperatureChanged() {
        if (!isRefreshing) {
            int selectedIndex = getColorTemperatureInput().getSelectedIndex();
            logger.debug("doColorTemperatureChanged: " + selectedIndex);
            elephantAlignmentDAO.setSetting("color.temp", selectedIndex);
            try {
                ApplyFactory.getInstance().apply(elephantAlignmentDAO, "color.temp");
            } catch (Exception e) {
                logger.error("Error setting 'color.temp'.", e);
            }
        }
    }

    /**
     * Built once and cached. Lays the target boxes out three to a row: red, green and blue, then
     * cyan, magenta and yellow, then white alone in the first column with no extra width. The
     * pre-increment on row puts these on grid rows 1, 2 and 3.
     */
    private JPanel getTargetsPanel() {
        if (spinnerPanel == null) {

            spinnerPanel = new JPanel();
            spinnerPanel.setOpaque(false);
            spinnerPanel.setLayout(new GridBagLayout());
            int row = 0;

            spinnerPanel.add(createTargetPanel(translator.translate("color.red"), xRedInput, yRedInput), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            spinnerPanel.add(createTargetPanel(translator.translate("color.green"), xGreenInput, yGreenInput), new GridBagConstraints(1, row, 1, 1, 0.5, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            spinnerPanel.add(createTargetPanel(translator.translate("color.blue"), xBlueInput, yBlueInput), new GridBagConstraints(2, row, 1, 1, 0.5, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            spinnerPanel.add(createTargetPanel(translator.translate("color.cyan"), xCyanInput, yCyanInput), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            spinnerPanel.add(createTargetPanel(translator.translate("color.magenta"), xMagentaInput, yMagentaInput), new GridBagConstraints(1, row, 1, 1, 0.5, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            spinnerPanel.add(createTargetPanel(translator.translate("color.yellow"), xYellowInput, yYellowInput), new GridBagConstraints(2, row, 1, 1, 0.5, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            spinnerPanel.add(createTargetPanel(translator.translate("color.white"), xWhiteInput, yWhiteInput), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        return (spinnerPanel);
    }

    /**
     * Built once and cached; holds the color temperature label and combo box, and refreshUI shows
     * it only in native color space mode.
     */
    private JPanel getColorTemperaturePanel() {
        if (colorTemperaturePanel == null) {

            colorTemperaturePanel = new JPanel();
            colorTemperaturePanel.setOpaque(false);
            colorTemperaturePanel.setLayout(new GridBagLayout());
            colorTemperaturePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("color temperature")));
            int row = 0;

            JLabel colorTemperature = new JLabel(translator.translate("color temperature"));
            colorTemperature.setPreferredSize(labelDimension);
            colorTemperature.setHorizontalAlignment(SwingConstants.RIGHT);

            colorTemperaturePanel.add(colorTemperature, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 00, 10, 0), 0, 0));
            colorTemperaturePanel.add(getColorTemperatureInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

        }
        return (colorTemperaturePanel);
    }

    /**
     * Wraps one color's x and y spinners in a titled box, with the labels right-aligned in column
     * 0 and the spinners in column 1; the y spinner's 0.5 weight gives column 1 the spare width.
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
        tmpPanel.add(xLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 00, 0, 0), 0, 0));
        tmpPanel.add(xInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        tmpPanel.add(yLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 00, 10, 0), 0, 0));
        tmpPanel.add(yInput, new GridBagConstraints(1, row, 1, 1, 0.5, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 10, 0), 0, 0));
        return tmpPanel;
    }

    /**
     * Turns the spinner value into whole thousandths for the DAO. Red, green, blue and white
     * points are first checked against the scatter graph, while cyan, magenta and yellow go
     * straight through. A valid change is stored, applied and passed to notifyListener; an invalid
     * one is undone by refreshUI, which reloads every control from the DAO.
     */
    public void stateChanged(ChangeEvent e) {
        if (!isRefreshing) {
            Object invokedSpinner = e.getSource();
            if (invokedSpinner instanceof JSpinner) {
                JSpinner changedSpinner = (JSpinner) invokedSpinner;
                String nameOfSetting = changedSpinner.getName();

                // The name is the only way to know which setting changed, so a spinner with a null
                // or blank name reaches the IllegalStateException below.
                if (nameOfSetting != null && nameOfSetting.trim().length() != 0) {
                    Double changedValue = (Double) changedSpinner.getValue();
                    // In floating point, 0.640 / 0.001 comes out near 640 but not always exactly
                    // 640, so the result is rounded before intValue, which would otherwise
                    // truncate 639.999... to 639.
                    Double changedData = changedValue / incrementStep;
                    changedData = new Double(Math.round(changedData));
                    int valueToSet = changedData.intValue();

                    // Check for valid targets, if the target is in a valid range it will set the value else it will refresh to the current working value.
                    Color colorToTest = Color.RED;
                    double testX = 0.0;
                    double testY = 0.0;

                    boolean checkRGBWValues = false;
                    boolean applyValues = false;
                    // Both coordinates of the edited color are read from its spinners, so the
                    // point tested pairs the new x with the current y, or the current x with the
                    // new y.
                    if (nameOfSetting.startsWith("p7.target.red")) {
                        checkRGBWValues = true;
                        colorToTest = Color.RED;
                        testX = ((Double) xRedInput.getValue()).doubleValue();
                        testY = ((Double) yRedInput.getValue()).doubleValue();

                    } else if (nameOfSetting.startsWith("p7.target.green")) {
                        checkRGBWValues = true;
                        colorToTest = Color.GREEN;
                        testX = ((Double) xGreenInput.getValue()).doubleValue();
                        testY = ((Double) yGreenInput.getValue()).doubleValue();

                    } else if (nameOfSetting.startsWith("p7.target.blue")) {
                        checkRGBWValues = true;
                        colorToTest = Color.BLUE;
                        testX = ((Double) xBlueInput.getValue()).doubleValue();
                        testY = ((Double) yBlueInput.getValue()).doubleValue();

                    } else if (nameOfSetting.startsWith("p7.target.white")) {
                        checkRGBWValues = true;
                        colorToTest = Color.WHITE;
                        testX = ((Double) xWhiteInput.getValue()).doubleValue();
                        testY = ((Double) yWhiteInput.getValue()).doubleValue();
                    } else {
                        // Cyan, magenta and yellow have no region check and are applied whenever
                        // they change.
                        applyValues = true;
                    }

                    if (checkRGBWValues) {
                        // The region test is given ten-thousandths rather than the DAO's
                        // thousandths: 0.640 becomes 6400.0 after rounding.
                        testX *= 10000;
                        testY *= 10000;
                        testX = new Double(Math.round(testX)).doubleValue();
                        testY = new Double(Math.round(testY)).doubleValue();
                        boolean isInValidRange = scatterGraph.isWithinConnectionsRegion(colorToTest, testX, testY);
                        if (isInValidRange) {
                            applyValues = true;
                        }
                    }

                    if (applyValues) {
                        // The setting key is the spinner's name, so this writes and applies
                        // exactly the coordinate that changed, for example 640 under the red x
                        // key.
                        elephantAlignmentDAO.setSetting(nameOfSetting, valueToSet);

                        try {
                            ApplyFactory.getInstance().apply(elephantAlignmentDAO, nameOfSetting);
                        } catch (Exception ee) {
                            logger.error("Error retrieving color space data.", ee);
                        }

                        notifyListener(nameOfSetting, valueToSet);
                    } else {
                        // For a rejected point nothing is stored, and refreshUI resets the
                        // spinners to the DAO values, which undoes the edit on screen.
                        refreshUI();
                    }


                } else {
                    throw new IllegalStateException("This component is not supported.");
                }
            }
        }
    }

    /**
     * Passes the stored red, green, blue or white point to the listener, with both coordinates
     * read from the DAO in thousandths rather than the spinner's 0.001 units. isRefreshing is
     * raised around the call, so any spinner change the listener causes, for example through
     * setRedValues, is ignored by stateChanged. Nothing happens when no listener is set.
     */
    private void notifyListener(String nameOfSetting, int valueToSet) {
        if (sidePanelListener != null) {
            isRefreshing = true;
            if (nameOfSetting.startsWith("p7.target.red")) {
                double valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.red.x").doubleValue();
                double valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.red.y").doubleValue();
                sidePanelListener.spinnerChanged(Color.RED, valueX, valueY);
            } else if (nameOfSetting.startsWith("p7.target.green")) {
                double valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.green.x").doubleValue();
                double valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.green.y").doubleValue();
                sidePanelListener.spinnerChanged(Color.GREEN, valueX, valueY);
            } else if (nameOfSetting.startsWith("p7.target.blue")) {
                double valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.blue.x").doubleValue();
                double valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.blue.y").doubleValue();
                sidePanelListener.spinnerChanged(Color.BLUE, valueX, valueY);
            } else if (nameOfSetting.startsWith("p7.target.white")) {
                double valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.white.x").doubleValue();
                double valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.white.y").doubleValue();
                sidePanelListener.spinnerChanged(Color.WHITE, valueX, valueY);
            } else if (nameOfSetting.startsWith("p7.target.cyan")) {
                // No listener notification for cyan
            } else if (nameOfSetting.startsWith("p7.target.magenta")) {
                // No listener notification for magenta
            } else if (nameOfSetting.startsWith("p7.target.yellow")) {
                // No listener notification for yellow
            } else {
                logger.debug(">>> NOT SUPPORTED '" + nameOfSetting + "'");
            }
            isRefreshing = false;
        }
    }

    /**
     * Reads device values into the DAO and blocks until the reads finish; it updates no control,
     * so refreshUI must follow to show them. color.space is read first because it decides the
     * second read: hardware value 3 loads all p7 targets, and any other value loads color.temp. A
     * failed read is only logged, and the branch uses whatever color.space the DAO then holds.
     */
    public void refreshFromHardware() {
        // Get first the Color Space data
        try {
            ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "color.space");
        } catch (Exception e) {
            logger.error("Error retrieving 'color.space' data.", e);
        }

        // Get the data depending on the color type
        int colorSpace = elephantAlignmentDAO.getSettingAsInt("color.space");
        if (colorSpace == 3) {
            //check if we are in custom color space mode
            try {
                ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "p7.all");
            } catch (Exception e) {
                logger.error("Error retrieving 'p7.all' data.", e);
            }
        } else { // Native color space mode
            try {
                ApplyFactory.getInstance().retrieve(elephantAlignmentDAO, "color.temp");
            } catch (Exception e) {
                logger.error("Error retrieving 'color.temp' data.", e);
            }
        }
    }

    /**
     * Copies every DAO value into the controls, reports the red, green, blue and white points to
     * the listener, and then shows the targets panel in custom mode or the color temperature panel
     * in native mode. As a Swing update it belongs on the event thread; doColorSpaceChanged posts
     * it there with invokeLater.
     */
    public void refreshUI() {
        // isRefreshing stays set for the whole refresh so that the setValue and setSelectedIndex
        // calls below do not fire apply calls back to the projector. It is reset in the finally
        // block, so an exception part-way through does not leave every input ignoring changes.
        isRefreshing = true;
        try {

        // A missing setting disables its control through applyEnabled at the end; a missing color
        // space also disables all target spinners.
        if (elephantAlignmentDAO.getSetting("color.space") == null) {
            enabledColorSpaceInput = false;
        } else {
            enabledColorSpaceInput = true;
        }
        if (elephantAlignmentDAO.getSetting("color.temp") == null) {
            enabledColorTemperatureInput = false;
        } else {
            enabledColorTemperatureInput = true;
        }

        int selectedIndex = 0;

        // Any hardware value other than 3 shows as native. If color.space is still unset here, the
        // controls are disabled and native is shown.
        int hwIndex = enabledColorSpaceInput ? elephantAlignmentDAO.getSettingAsInt("color.space").intValue() : 0;
        if (hwIndex == 3) { // Custom
            selectedIndex = 1;
        } else { // Better be a 0 (native color space)
            selectedIndex = 0;
        }

        getColorSpaceInput().setSelectedIndex(selectedIndex);

        alterGammutStatus(hwIndex);

        // With no stored color.temp the combo keeps its current selection; otherwise the stored
        // number is used directly as the index, so 3 selects 9300.
        int value = enabledColorTemperatureInput ? elephantAlignmentDAO.getSettingAsInt("color.temp").intValue() : getColorTemperatureInput().getSelectedIndex();
        getColorTemperatureInput().setSelectedIndex(value);

        // The listener gets the raw thousandths (640) before they are scaled to the spinner's
        // 0.640. Cyan, magenta and yellow further down are loaded into the spinners only, with no
        // listener call.
        double valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.red.x").doubleValue();
        double valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.red.y").doubleValue();
        sidePanelListener.spinnerChanged(Color.RED, valueX, valueY);
        valueX *= incrementStep;
        valueY *= incrementStep;
        xRedInput.setValue(valueX);
        yRedInput.setValue(valueY);

        valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.green.x").doubleValue();
        valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.green.y").doubleValue();
        sidePanelListener.spinnerChanged(Color.GREEN, valueX, valueY);
        valueX *= incrementStep;
        valueY *= incrementStep;
        xGreenInput.setValue(valueX);
        yGreenInput.setValue(valueY);

        valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.blue.x").doubleValue();
        valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.blue.y").doubleValue();
        sidePanelListener.spinnerChanged(Color.BLUE, valueX, valueY);
        valueX *= incrementStep;
        valueY *= incrementStep;
        xBlueInput.setValue(valueX);
        yBlueInput.setValue(valueY);

        valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.cyan.x").doubleValue();
        valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.cyan.y").doubleValue();
        valueX *= incrementStep;
        valueY *= incrementStep;
        xCyanInput.setValue(valueX);
        yCyanInput.setValue(valueY);

        valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.magenta.x").doubleValue();
        valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.magenta.y").doubleValue();
        valueX *= incrementStep;
        valueY *= incrementStep;
        xMagentaInput.setValue(valueX);
        yMagentaInput.setValue(valueY);

        valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.yellow.x").doubleValue();
        valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.yellow.y").doubleValue();
        valueX *= incrementStep;
        valueY *= incrementStep;
        xYellowInput.setValue(valueX);
        yYellowInput.setValue(valueY);

        valueX = elephantAlignmentDAO.getSettingAsInt("p7.target.white.x").doubleValue();
        valueY = elephantAlignmentDAO.getSettingAsInt("p7.target.white.y").doubleValue();
        sidePanelListener.spinnerChanged(Color.WHITE, valueX, valueY);
        valueX *= incrementStep;
        valueY *= incrementStep;
        xWhiteInput.setValue(valueX);
        yWhiteInput.setValue(valueY);

        // Visibility follows the combo selection set above, so an unset color space, shown as
        // native, shows the temperature panel.
        if (getColorSpaceInput().getSelectedIndex() == 1) { // Custom Color Space mode
            getTargetsPanel().setVisible(true);
            getColorTemperaturePanel().setVisible(false);
        } else { // Native Color Space mode
            getTargetsPanel().setVisible(false);
            getColorTemperaturePanel().setVisible(true);
        }

        // Enable state is applied last, after the per-setting flags at the top have been updated.
        applyEnabled();

        } finally {
            isRefreshing = false;
        }
    }

    /**
     * Switches all fourteen target spinners together; applyEnabled ties them to the color space
     * input's availability.
     */
    private void enableSpinners(boolean isEnabled) {
        xRedInput.setEnabled(isEnabled);
        yRedInput.setEnabled(isEnabled);

        xGreenInput.setEnabled(isEnabled);
        yGreenInput.setEnabled(isEnabled);

        xBlueInput.setEnabled(isEnabled);
        yBlueInput.setEnabled(isEnabled);

        xCyanInput.setEnabled(isEnabled);
        yCyanInput.setEnabled(isEnabled);

        xMagentaInput.setEnabled(isEnabled);
        yMagentaInput.setEnabled(isEnabled);

        xYellowInput.setEnabled(isEnabled);
        yYellowInput.setEnabled(isEnabled);

        xWhiteInput.setEnabled(isEnabled);
        yWhiteInput.setEnabled(isEnabled);
    }

    /**
     * Takes values in spinner units (0.640, not 640), as do the green, blue and white setters
     * below. A changed value fires stateChanged, so unless isRefreshing is set, the point is
     * range-checked, stored and applied as if the user had typed it.
     */
    public void setRedValues(double xPoint, double yPoint) {
        xRedInput.setValue(xPoint);
        yRedInput.setValue(yPoint);
    }

    public void setGreenValues(double xPoint, double yPoint) {
        xGreenInput.setValue(xPoint);
        yGreenInput.setValue(yPoint);
    }

    public void setBlueValues(double xPoint, double yPoint) {
        xBlueInput.setValue(xPoint);
        yBlueInput.setValue(yPoint);
    }

    public void setWhiteValues(double xPoint, double yPoint) {
        xWhiteInput.setValue(xPoint);
        yWhiteInput.setValue(yPoint);
    }

    /**
     * Stores the outer enable flag and reapplies it together with the per-setting flags, so
     * disabling the panel turns off the combos and spinners even when their settings exist.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        applyEnabled();
    }

    /**
     * The spinners follow the color space availability, not their own settings. For example,
     * enabled true with no stored color.temp leaves the color space combo and the spinners on and
     * turns only the temperature combo off.
     */
    private void applyEnabled() {
        getColorSpaceInput().setEnabled(enabled && enabledColorSpaceInput);
        enableSpinners(enabled && enabledColorSpaceInput);
        getColorTemperatureInput().setEnabled(enabled && enabledColorTemperatureInput);
    }
}
