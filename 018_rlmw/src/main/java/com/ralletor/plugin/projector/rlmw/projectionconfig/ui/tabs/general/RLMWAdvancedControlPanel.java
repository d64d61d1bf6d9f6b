/*
 * Builds the Swing tab for a projector's advanced settings and keeps its widgets and the
 * RLMWProjectorDataObject model in step in both directions. The constructor first lays out the
 * widget groups, then refreshFromHardware reads each setting from the device into the model
 * through RLMWReadWriter, and then refreshUI copies model values into the widgets. Each combo box,
 * check box and slider has a listener that passes its selected index, check state or value to the
 * model's applySetting under a string key; failed writes are logged, not rethrown. The shared
 * isRefreshing flag blocks those writes while the panel sets widget values itself. The model type
 * checks in RLMWUtil decide which groups exist: video standard is left out for RLMW14, and the
 * convergence sliders appear only for RLMW12 and RLMW14.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.RLMWDataFactory;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The advanced control tab panel.
 */
public class RLMWAdvancedControlPanel extends JPanel implements RefreshablePanel {

    /**
     * Main translator.
     */
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    /**
     * The logger.
     */
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * The model.
     */
    private RLMWProjectorDataObject rlmwProjectorDAO;

    /**
     * Input Locking.
     */
    private JComboBox inputLockingInput;

    /**
     * No Signal.
     */
    private JComboBox noSignalInput;

    /**
     * Video Standard.
     */
    private JComboBox videoStandardInput;

    /**
     * Menu Position.
     */
    private JComboBox menuPositionInput;

    /**
     * Language.
     */
    private JComboBox languageInput;

    /**
     * Remote Button 01.
     */
    private JComboBox remoteButton01Input;

    /**
     * Remote Button 02.
     */
    private JComboBox remoteButton02Input;

    /**
     * Remote Button 03.
     */
    private JComboBox remoteButton03Input;

    /**
     * Remote Button 04.
     */
    private JComboBox remoteButton04Input;

    /**
     * Remote Button 05.
     */
    private JComboBox remoteButton05Input;

    /**
     * Trigger 01.
     */
    private JComboBox trigger01Input;

    /**
     * Trigger 02.
     */
    private JComboBox trigger02Input;

    /**
     * Auto Power Off.
     */
    private JCheckBox autoPowerOffInput;

    /**
     * Auto Power On.
     */
    private JCheckBox autoPowerOnInput;

    /**
     * Blue Only.
     */
    private JCheckBox blueOnlyInput;

    /**
     * Startup Logo.
     */
    private JCheckBox startupLogoInput;

    /**
     * Startup Chime
     */
    private JCheckBox startupChimeInput;

    /**
     * Horizontal Shift Red.
     */
    private JValueSpinnerSlider horShiftRedInput;

    /**
     * Horizontal Shift Green.
     */
    private JValueSpinnerSlider horShiftGreenInput;

    /**
     * Horizontal Shift Blue.
     */
    private JValueSpinnerSlider horShiftBlueInput;

    /**
     * Vertical Shift Red.
     */
    private JValueSpinnerSlider vertShiftRedInput;

    /**
     * Vertical Shift Green.
     */
    private JValueSpinnerSlider vertShiftGreenInput;

    /**
     * Vertical Shift Blue.
     */
    private JValueSpinnerSlider vertShiftBlueInput;

    /**
     * Is refreshing.
     */
    private boolean isRefreshing;

    /*
     * left inset.
     */
    private int LEFT_INSET = 20;

    /**
     * RLMWAdvancedControlPanel constructor.
     * @param rlmwProjectorDAO the model.
     */
    public RLMWAdvancedControlPanel(RLMWProjectorDataObject rlmwProjectorDAO) {
        // The model is stored before initUI because building the panels already queries it, both
        // for the model type and for the slot and aspect-ratio lists that fill the remote button
        // and trigger combo boxes.
        this.rlmwProjectorDAO = rlmwProjectorDAO;
        // initUI must run before refreshUI, because refreshUI writes straight into the remote
        // button, trigger and slider fields, and only the panel builders called from initUI assign
        // them.
        initUI();
        // The model is filled from the device before refreshUI reads it, so the widgets open
        // showing the device's values. If the device cannot be reached, the read is logged and
        // refreshUI shows whatever the model already holds.
        refreshFromHardware();
        refreshUI();
    }

    /**
     * Method to initialize the UI.
     */
    private void initUI() {
        // Row 0 has two columns, with the left stack of groups in column 0 and the right stack in
        // column 1. NORTHWEST keeps each stack at the top of its cell when the two columns differ
        // in height.
        setLayout(new GridBagLayout());

        /**
         * Add components
         */
        add(createLeftPanel(), new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(createRightPanel(), new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Method which creates the left panel.
     * @return the panel.
     */
    private JPanel createLeftPanel() {

        // Stacks the input locking, auto power, no signal, optional video standard, blue only and
        // misc groups top to bottom in one column, each filling the column width.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;

        /**
         * Build INPUT LOCKING panel
         */
        JPanel panel1 = createInputLockPanel();
        // row starts at 0 and is raised before every add, so the first group lands in row 1.
        // GridBagLayout gives an empty row no height, so the unused row 0 takes no space.
        row++;
        panel.add(panel1, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        /**
         * Build AUTO POWER panel
         */
        JPanel panel2 = createAutoPowerPanel();
        row++;
        // From the second group on, a top inset of 10 pixels separates each group from the one
        // above it. The first group uses no inset.
        panel.add(panel2, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        /**
         * Build NO SIGNAL panel
         */
        JPanel panel3 = createNoSignalPanel();
        row++;
        panel.add(panel3, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        /**
         * Build VIDEO STANDARD panel
         */
        if (!RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            // The video standard group is built only when the model is not RLMW14.
            // refreshFromHardware and refreshUI skip the vid.standard setting under the same test,
            // so for RLMW14 its lazily created combo box is never made.
            JPanel panel4 = createVideoStandardPanel();
            row++;
            panel.add(panel4, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        }

        /**
         * Build BLUE ONLY panel
         */
        JPanel panel4 = createBlueOnlyPanel();
        // row keeps counting from wherever the optional group left it, so the blue only group
        // follows directly in both cases without leaving a gap.
        row++;
        panel.add(panel4, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        /**
         * Build MISC panel
         */
        JPanel panel5 = createMiscPanel();
        row++;
        panel.add(panel5, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Method which creates the right panel.
     * @return the panel.
     */
    private JPanel createRightPanel() {

        // Stacks the remote button group, the trigger group and, for RLMW12 and RLMW14 only, the
        // convergence group in a second column.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;

        /**
         * Build REMOTE BUTTON panel
         */
        JPanel panel1 = createRemoteButtonPanel();
        row++;
        panel.add(panel1, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        /**
         * Build TRIGGER panel
         */
        JPanel panel2 = createTriggerPanel();
        row++;
        panel.add(panel2, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        if (RLMWUtil.isOfTypeRLMW12(rlmwProjectorDAO) || RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            // The convergence group and its six slider fields exist only for RLMW12 and RLMW14.
            // Every later use of the sliders in refreshUI, and the shift reads in
            // refreshFromHardware, sits behind the same type test. On other models the slider
            // fields stay null.
            JPanel panel3 = createExtraRLMW12CommandsPanel();
            row++;
            panel.add(panel3, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        }

        return panel;
    }

    /**
     * Create Convergence Panel
     * @return panel
     */
    private JPanel createExtraRLMW12CommandsPanel() {
        // Lays out the convergence group as two headings, each followed by Red, Green and Blue
        // rows that pair a label with a slider, plus a reset button at the bottom. Unlike the
        // other groups, its title and labels are fixed English strings and do not pass through the
        // translator.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Convergence RLMW12"));

        JLabel horizontalShift = createLabel("Horizontal Shift");
        JLabel horizontalRedShift = createLabel("Red");
        JLabel horizontalGreenShift = createLabel("Green");
        JLabel horizontalBlueShift = createLabel("Blue");

        JLabel verticalShift = createLabel("Vertical Shift");
        JLabel verticalRedShift = createLabel("Red");
        JLabel verticalGreenShift = createLabel("Green");
        JLabel verticalBlueShift = createLabel("Blue");

        // The sliders are kept in fields because doShiftSliderChanged finds which one moved by
        // comparing against these fields. refreshUI and doCGReset also set their values through
        // them.
        horShiftRedInput = createSlider();
        horShiftGreenInput = createSlider();
        horShiftBlueInput = createSlider();
        vertShiftRedInput = createSlider();
        vertShiftGreenInput = createSlider();
        vertShiftBlueInput = createSlider();

        // The reset button gets a fixed preferred size of 120 by 25. Fill NONE in its constraints
        // below keeps it at that size.
        JButton cgReset = new JButton("Reset CG");
        cgReset.setPreferredSize(new Dimension(120, 25));
        // The click is passed to doCGReset, which sends one reset write and then zeroes all six
        // sliders without sending their values.
        cgReset.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doCGReset();
            }
        });

        int row = 0;
        row++;
        // Heading rows are indented by LEFT_INSET alone, while colour rows use LEFT_INSET + 25,
        // which is 45 pixels, so Red, Green and Blue sit indented under their heading. Each slider
        // shares its label's row in column 1, with a 20-pixel right margin.
        panel.add(horizontalShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        row++;
        panel.add(horizontalRedShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET + 25, 0, 0), 0, 0));
        panel.add(horShiftRedInput,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 20), 0, 0));
        row++;
        panel.add(horizontalGreenShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET + 25, 0, 0), 0, 0));
        panel.add(horShiftGreenInput,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 20), 0, 0));
        row++;
        panel.add(horizontalBlueShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET + 25, 0, 0), 0, 0));
        panel.add(horShiftBlueInput,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 20), 0, 0));
        row++;
        // The vertical heading starts a second block with the same layout as the horizontal one:
        // unindented heading, then three indented colour rows.
        panel.add(verticalShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        row++;
        panel.add(verticalRedShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET + 25, 0, 0), 0, 0));
        panel.add(vertShiftRedInput,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 20), 0, 0));
        row++;
        panel.add(verticalGreenShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET + 25, 0, 0), 0, 0));
        panel.add(vertShiftGreenInput,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 20), 0, 0));
        row++;
        panel.add(verticalBlueShift,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET + 25, 0, 0), 0, 0));
        panel.add(vertShiftBlueInput,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 20), 0, 0));
        row++;
        // The reset button goes in column 1 below the last slider, with 20 pixels above and a
        // 10-pixel bottom margin closing the group.
        panel.add(cgReset,
                new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, LEFT_INSET, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Create a Slider
     * @return the slider.
     */
    private JValueSpinnerSlider createSlider() {
        // The slider is final so that the anonymous listener can pass the slider itself to
        // doShiftSliderChanged, which uses it to pick the setting key.
        final JValueSpinnerSlider tmpSliderInput = new JValueSpinnerSlider();

        // The range is 0 to 3 inclusive, which gives four positions. The starting value 0 is the
        // same value that doCGReset restores after a reset.
        tmpSliderInput.setMinimum(0);
        tmpSliderInput.setMaximum(3);
        tmpSliderInput.setValue(0);
        tmpSliderInput.setAdjustPolicy(1);
        tmpSliderInput.setMaximumSize(new Dimension(300, 26));
        tmpSliderInput.setPaintTicks(true, 1, 3);
        // The listener ignores its value argument. doShiftSliderChanged reads the slider's current
        // value itself when it writes.
        tmpSliderInput.addAdjustmentListener(new SliderAdjustmentListener() {

            @Override
            public void sliderAdjusted(BaseValueSlider slider, int value) {
                doShiftSliderChanged(tmpSliderInput);
            }
        });
        // The adjust policy is switched from 1 to 0 only after the listener has been attached.
        tmpSliderInput.setAdjustPolicy(0);

        return tmpSliderInput;
    }

    /**
     * Called when a shift has changed.
     */
    private void doShiftSliderChanged(JValueSpinnerSlider tmpSliderInput) {
        // Values set by refreshUI or doCGReset while isRefreshing is true are not written back to
        // the model.
        if (!isRefreshing) {

            // The moved slider is matched against the six fields in turn, and each field maps to
            // one setting key. For example, moving horShiftGreenInput to 2 writes
            // "horizontal.shift.green" with value 2. A failed write is only logged, and the slider
            // keeps its new position.
            if (tmpSliderInput.equals(horShiftRedInput)) {
                try {
                    rlmwProjectorDAO.applySetting("horizontal.shift.red", horShiftRedInput.getValue());
                } catch (Exception e) {
                    logger.error("Error while setting shift value.", e);
                }
            } else if (tmpSliderInput.equals(horShiftGreenInput)) {
                try {
                    rlmwProjectorDAO.applySetting("horizontal.shift.green", horShiftGreenInput.getValue());
                } catch (Exception e) {
                    logger.error("Error while setting shift value.", e);
                }
            } else if (tmpSliderInput.equals(horShiftBlueInput)) {
                try {
                    rlmwProjectorDAO.applySetting("horizontal.shift.blue", horShiftBlueInput.getValue());
                } catch (Exception e) {
                    logger.error("Error while setting shift value.", e);
                }
            } else if (tmpSliderInput.equals(vertShiftRedInput)) {
                try {
                    rlmwProjectorDAO.applySetting("vertical.shift.red", vertShiftRedInput.getValue());
                } catch (Exception e) {
                    logger.error("Error while setting shift value.", e);
                }
            } else if (tmpSliderInput.equals(vertShiftGreenInput)) {
                try {
                    rlmwProjectorDAO.applySetting("vertical.shift.green", vertShiftGreenInput.getValue());
                } catch (Exception e) {
                    logger.error("Error while setting shift value.", e);
                }
            } else if (tmpSliderInput.equals(vertShiftBlueInput)) {
                try {
                    rlmwProjectorDAO.applySetting("vertical.shift.blue", vertShiftBlueInput.getValue());
                } catch (Exception e) {
                    logger.error("Error while setting shift value.", e);
                }
            } else {
                // A slider that matches none of the six fields causes no write, only a debug log
                // entry.
                logger.debug("NYI slides");
            }
        }
    }

    /**
     * Called when the convergence is reset.
     */
    private void doCGReset() {
        logger.debug("NYI cg reset");
        // The reset is written only while the panel is not refreshing.
        if (!isRefreshing) {
            try {
                // The force-apply flag is switched on only around the single cg.reset write with
                // value 1 and switched off right after it. The slider writes that follow from this
                // panel therefore go through with the flag off.
                rlmwProjectorDAO.setForceApply(true);
                rlmwProjectorDAO.applySetting("cg.reset", 1);
                rlmwProjectorDAO.setForceApply(false);
                // isRefreshing is raised before the sliders are zeroed. Each setValue would
                // otherwise reach doShiftSliderChanged and send its own shift write of 0 after the
                // reset command. The flag is lowered once all six are at 0.
                isRefreshing = true;
                horShiftRedInput.setValue(0);
                horShiftGreenInput.setValue(0);
                horShiftBlueInput.setValue(0);
                vertShiftRedInput.setValue(0);
                vertShiftGreenInput.setValue(0);
                vertShiftBlueInput.setValue(0);
                isRefreshing = false;
            } catch (Exception e) {
                // The zeroing comes after the reset write, so if that write throws, the sliders
                // keep their previous positions and the error is logged.
                logger.error("Error while resetting CG.", e);
            }
        }
    }

    /**
     * Method which creates a label.
     * 
     * @param text
     *            the text for the label.
     * @return the label.
     */
    private JLabel createLabel(String text) {
        // Every label in this tab is built here with the same fixed value 120 passed to UIFactory,
        // so all label columns match.
        return UIFactory.createLabel(text, 120);

    }

    /**
     * Create Input Locking Panel
     * @return the panel.
     */
    private JPanel createInputLockPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // Titles and label texts are looked up by key in the plugin's shared translator.
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input locking title")));

        JLabel label = createLabel(translator.translate("input locking"));

        int row = 0;
        row++;
        // The label sits in column 0 with weight 0. The combo box gets weight 1 and fill NONE, so
        // it takes the extra width of the group while staying at its preferred 80 by 24 size,
        // aligned left.
        panel.add(label,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
        // getInputLockingInput creates the combo box on first call. Later calls from the change
        // handler and refreshUI return the same instance.
        panel.add(getInputLockingInput(),
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Create Auto Power Panel
     * @return the panel.
     */
    private JPanel createAutoPowerPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto power title")));
        int row = 0;

        /**
         * Auto Power Off.
         */
        JCheckBox autoPowerOffInput = getAutoPowerOffInput();
        row++;
        // The first check box carries weight 1 so the single column takes the group's width. Only
        // the last row gets a 10-pixel bottom margin.
        panel.add(autoPowerOffInput,
                new GridBagConstraints(0, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

        /**
         * Auto Power On.
         */
        JCheckBox autoPowerOnInput = getAutoPowerOnInput();
        row++;
        panel.add(autoPowerOnInput,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Create No Signal Panel
     * @return the panel.
     */
    private JPanel createNoSignalPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no signal title")));

        // The no signal group uses the same label and combo box layout as the input locking group.
        JLabel label = createLabel(translator.translate("no signal"));

        int row = 0;
        row++;
        panel.add(label,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
        panel.add(getNoSignalInput(),
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Create Video Standard Panel.
     * @return the panel.
     */
    private JPanel createVideoStandardPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("video standard title")));

        JLabel label = createLabel(translator.translate("video standard"));

        int row = 0;
        row++;
        // Unlike the input locking and no signal labels, this label is anchored EAST and fills
        // horizontally. The combo box still takes the extra width.
        panel.add(label,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
        panel.add(getVideoStandardInput(),
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Create Blue Only Panel.
     * @return the panel.
     */
    private JPanel createBlueOnlyPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("blue only title")));
        int row = 0;

        /**
         * Blue Only.
         */
        JCheckBox blueOnlyInput = getBlueOnlyInput();
        row++;
        panel.add(blueOnlyInput,
                new GridBagConstraints(0, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Create Misc Panel.
     * @return the panel.
     */
    private JPanel createMiscPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("misc title")));

        // The misc group has four rows: menu position, the startup logo and startup chime check
        // boxes, and then language. Only the last row gets a 10-pixel bottom margin.
        JLabel menuPosition = createLabel(translator.translate("menu position"));
        JLabel language = createLabel(translator.translate("language"));

        int row = 0;

        row++;
        panel.add(menuPosition,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        panel.add(getMenuPositionInput(),
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

        JCheckBox startupLogoInput = getStartupLogoInput();
        row++;
        // The check boxes span both columns with gridwidth 2, so their text is not held to the
        // label column's width.
        panel.add(startupLogoInput,
                new GridBagConstraints(0, row, 2, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

        /**
         * Startup Chime.
         */
        JCheckBox startupChimeInput = getStartupChimeInput();
        row++;
        panel.add(startupChimeInput,
                new GridBagConstraints(0, row, 2, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

        row++;
        panel.add(language,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
        panel.add(getLanguageInput(),
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Remote buttons.
     * @return the panel.
     */
    private JPanel createRemoteButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("remote button title")));

        // Five labels and five combo boxes, for button IDs 1 to 5. The combo boxes are kept in
        // fields because doRemoteButtonChanged and refreshUI use the fields directly rather than a
        // getter.
        JLabel remoteButton01 = createLabel(translator.translate("button 1"));
        JLabel remoteButton02 = createLabel(translator.translate("button 2"));
        JLabel remoteButton03 = createLabel(translator.translate("button 3"));
        JLabel remoteButton04 = createLabel(translator.translate("button 4"));
        JLabel remoteButton05 = createLabel(translator.translate("button 5"));

        remoteButton01Input = createRemoteButtonInput(1);
        remoteButton02Input = createRemoteButtonInput(2);
        remoteButton03Input = createRemoteButtonInput(3);
        remoteButton04Input = createRemoteButtonInput(4);
        remoteButton05Input = createRemoteButtonInput(5);

        int row = 0;
        row++;
        panel.add(remoteButton01,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        panel.add(remoteButton01Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
        row++;
        panel.add(remoteButton02,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        panel.add(remoteButton02Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
        row++;
        panel.add(remoteButton03,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        panel.add(remoteButton03Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
        row++;
        panel.add(remoteButton04,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        panel.add(remoteButton04Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
        row++;
        // The fifth row closes the group with a 10-pixel bottom margin on both the label and the
        // combo box.
        panel.add(remoteButton05,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
        panel.add(remoteButton05Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Create Trigger Panel
     * @return the panel.
     */
    private JPanel createTriggerPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("trigger title")));

        // The two trigger rows use the same layout as the remote button rows. Their combo boxes
        // are also stored in fields for doTriggerChanged and refreshUI.
        JLabel trigger01 = createLabel(translator.translate("trigger 1"));
        JLabel trigger02 = createLabel(translator.translate("trigger 2"));

        trigger01Input = createTriggerInput(1);
        trigger02Input = createTriggerInput(2);

        int row = 0;
        row++;
        panel.add(trigger01,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
        panel.add(trigger01Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
        row++;
        panel.add(trigger02,
                new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
        panel.add(trigger02Input,
                new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

        return panel;
    }

    /**
     * Creates the slot combo box for a remote button.
     * @param buttonID the button number.
     * @return the combo box.
     */
    private JComboBox createRemoteButtonInput(final int buttonID) {
        // The combo box is filled with the main slots that RLMWDataFactory reports for this model.
        // doRemoteButtonChanged writes the selected index, not the text, so the order of this list
        // sets the value that is written.
        final JComboBox tmpRemoteButtonInput = new JComboBox();
        tmpRemoteButtonInput.setPreferredSize(new Dimension(130, 24));
        List<String> supportedSlots = RLMWDataFactory.getSupportedMainSlots(rlmwProjectorDAO);
        for (String supportedSlot : supportedSlots) {
            tmpRemoteButtonInput.addItem(supportedSlot);
        }
        // The listener is attached after the items are added, so filling the list does not reach
        // the handler. buttonID is captured so the handler knows which of the five keys to write.
        tmpRemoteButtonInput.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doRemoteButtonChanged(buttonID);
            }
        });

        return tmpRemoteButtonInput;
    }

    /**
     * Creates the aspect ratio combo box for a trigger.
     * @param triggerID the trigger number.
     * @return the combo box.
     */
    private JComboBox createTriggerInput(final int triggerID) {
        // The trigger choices are the model's supported aspect ratios, followed by a translated
        // auto entry added last. With three ratios, for example, auto is index 3, and choosing it
        // makes doTriggerChanged write 3.
        final JComboBox tmpTriggerInput = new JComboBox();
        tmpTriggerInput.setPreferredSize(new Dimension(130, 24));
        List<String> supportedAspectRatios = RLMWDataFactory.getSupportedAspectRatios(rlmwProjectorDAO);
        for (String ratio : supportedAspectRatios) {
            tmpTriggerInput.addItem(ratio);
        }
        tmpTriggerInput.addItem(translator.translate("aspect.auto"));
        tmpTriggerInput.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doTriggerChanged(triggerID);
            }
        });

        return tmpTriggerInput;
    }

    /**
     * Called when a remote button value changed.
     * @param buttonID the button number.
     */
    private void doRemoteButtonChanged(int buttonID) {

        // While refreshUI sets the five combo boxes, this handler writes nothing.
        if (!isRefreshing) {
            String setting = null;
            int value = -1;
            // buttonID picks both the setting key and the combo box to read. The IDs 1 to 5 come
            // from createRemoteButtonPanel.
            if (buttonID == 1) {
                setting = "button.01";
                value = remoteButton01Input.getSelectedIndex();
            } else if (buttonID == 2) {
                setting = "button.02";
                value = remoteButton02Input.getSelectedIndex();
            } else if (buttonID == 3) {
                setting = "button.03";
                value = remoteButton03Input.getSelectedIndex();
            } else if (buttonID == 4) {
                setting = "button.04";
                value = remoteButton04Input.getSelectedIndex();
            } else if (buttonID == 5) {
                setting = "button.05";
                value = remoteButton05Input.getSelectedIndex();
            }

            // on RLMW14 the slot values above 4 are offset by 3
            if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
                // For RLMW14, indices 0 to 4 are written unchanged, while index 5 becomes 8 and
                // index 6 becomes 9. refreshUI undoes this by subtracting 3 from any stored value
                // above 4, so a stored 8 selects index 5 again.
                if (value > 4) {
                    value = value + 3;
                }
            }
            // A failed write is logged, and the combo box keeps the user's selection.
            try {
                rlmwProjectorDAO.applySetting(setting, value);
            } catch (Exception e) {
                logger.error("Error setting button value.", e);
            }
        }
    }

    /**
     * Called when a trigger value changed.
     * @param triggerID the trigger number.
     */
    private void doTriggerChanged(int triggerID) {

        if (!isRefreshing) {
            String setting = null;
            int value = -1;
            // triggerID picks the key and the combo box. The selected index is written as it
            // stands, with no model-type offset as there is for the remote buttons.
            if (triggerID == 1) {
                setting = "trigger.01";
                value = trigger01Input.getSelectedIndex();
            } else if (triggerID == 2) {
                setting = "trigger.02";
                value = trigger02Input.getSelectedIndex();
            }

            try {
                rlmwProjectorDAO.applySetting(setting, value);
            } catch (Exception e) {
                logger.error("Error setting trigger value.", e);
            }
        }
    }

    /**
     * Input Locking Combo.
     * @return the combo box.
     */
    private JComboBox getInputLockingInput() {
        // The combo box is created lazily on first call and then reused. The items are fixed and
        // not translated, and their positions 0 to 3 are the input.locking values written, so
        // choosing 48 Hz writes 1.
        if (inputLockingInput == null) {
            inputLockingInput = new JComboBox();
            inputLockingInput.setPreferredSize(new Dimension(80, 24));

            inputLockingInput.addItem("Auto");
            inputLockingInput.addItem("48 Hz");
            inputLockingInput.addItem("50 Hz");
            inputLockingInput.addItem("60 Hz");

            // The listener is attached only after the four items are added, so filling the combo
            // box does not trigger a write.
            inputLockingInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doInputLockingChanged();
                }
            });

        }
        return inputLockingInput;
    }

    /**
     * No Signal Combo.
     * @return the combo box.
     */
    private JComboBox getNoSignalInput() {
        if (noSignalInput == null) {
            noSignalInput = new JComboBox();
            noSignalInput.setPreferredSize(new Dimension(80, 24));

            // Four translated choices. Their index, 0 for Logo up to 3 for White, is what
            // doNoSignalChanged writes as no.signal.color.
            noSignalInput.addItem(translator.translate("Logo"));
            noSignalInput.addItem(translator.translate("Blue"));
            noSignalInput.addItem(translator.translate("Black"));
            noSignalInput.addItem(translator.translate("White"));

            noSignalInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doNoSignalChanged();
                }
            });
        }
        return noSignalInput;
    }

    /**
     * Video Standard Combo.
     * @return the combo box.
     */
    private JComboBox getVideoStandardInput() {
        if (videoStandardInput == null) {
            videoStandardInput = new JComboBox();
            videoStandardInput.setPreferredSize(new Dimension(80, 24));

            // The standards are not translated. Their positions 0 to 3 are written as
            // vid.standard, so NTSC is sent as 3.
            videoStandardInput.addItem("Auto");
            videoStandardInput.addItem("PAL");
            videoStandardInput.addItem("SECAM");
            videoStandardInput.addItem("NTSC");

            videoStandardInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doVideoStandardChanged();
                }
            });
        }
        return videoStandardInput;
    }

    /**
     * Menu position Combo.
     * @return the combo box.
     */
    private JComboBox getMenuPositionInput() {
        if (menuPositionInput == null) {
            menuPositionInput = new JComboBox();
            menuPositionInput.setPreferredSize(new Dimension(100, 24));

            // Five menu positions, written by index 0 to 4. For example, center is sent as 4.
            menuPositionInput.addItem(translator.translate("top left"));
            menuPositionInput.addItem(translator.translate("top right"));
            menuPositionInput.addItem(translator.translate("bottom left"));
            menuPositionInput.addItem(translator.translate("bottom right"));
            menuPositionInput.addItem(translator.translate("center"));

            menuPositionInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doMenuPositionChanged();
                }
            });
        }
        return menuPositionInput;
    }

    /**
     * Language combo box.
     * @return the combo box.
     */
    private JComboBox getLanguageInput() {
        if (languageInput == null) {
            languageInput = new JComboBox();
            languageInput.setPreferredSize(new Dimension(130, 24));
            // Nine translated languages, written by their index 0 to 8. For example, japanese is
            // sent as 7.
            languageInput.addItem(translator.translate("english"));
            languageInput.addItem(translator.translate("french"));
            languageInput.addItem(translator.translate("spanish"));
            languageInput.addItem(translator.translate("german"));
            languageInput.addItem(translator.translate("portugese"));
            languageInput.addItem(translator.translate("chinese simplified"));
            languageInput.addItem(translator.translate("chinese traditional"));
            languageInput.addItem(translator.translate("japanese"));
            languageInput.addItem(translator.translate("korean"));
            languageInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doLanguageInputChanged();
                }
            });
        }
        return languageInput;
    }

    /**
     * Getter for Auto Power Off CheckBox.
     * @return the check box.
     */
    private JCheckBox getAutoPowerOffInput() {
        if (autoPowerOffInput == null) {
            // The check box text is translated, and its selected state is written as a boolean
            // under auto.powoff.
            autoPowerOffInput = new JCheckBox(translator.translate("auto power off"));
            autoPowerOffInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doAutoPowerOffChanged();
                }
            });
        }
        return autoPowerOffInput;
    }

    /**
     * Getter for Auto Power On CheckBox.
     * @return the check box.
     */
    private JCheckBox getAutoPowerOnInput() {
        if (autoPowerOnInput == null) {
            // The selected state is written as a boolean under auto.powon by doAutoPowerOnChanged.
            autoPowerOnInput = new JCheckBox(translator.translate("auto power on"));
            autoPowerOnInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doAutoPowerOnChanged();
                }
            });
        }
        return autoPowerOnInput;
    }

    /**
     * Getter for Blue Only Checkbox.
     * @return the check box.
     */
    private JCheckBox getBlueOnlyInput() {
        if (blueOnlyInput == null) {
            // The selected state is written as a boolean under blue.only by doBlueOnlyChanged.
            blueOnlyInput = new JCheckBox(translator.translate("blue only"));
            blueOnlyInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doBlueOnlyChanged();
                }
            });
        }
        return blueOnlyInput;
    }

    /**
     * Getter for Startup Logo Checkbox.
     * @return the check box.
     */
    private JCheckBox getStartupLogoInput() {
        if (startupLogoInput == null) {
            // The selected state is written as a boolean under startup.logo by
            // doStartupLogoChanged.
            startupLogoInput = new JCheckBox(translator.translate("startup logo"));
            startupLogoInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doStartupLogoChanged();
                }
            });
        }
        return startupLogoInput;
    }

    /**
     * Getter for Startup Chime Checkbox.
     * @return the check box.
     */
    private JCheckBox getStartupChimeInput() {
        if (startupChimeInput == null) {
            // The selected state is written as a boolean under startup.chime by
            // doStartupChimeChanged.
            startupChimeInput = new JCheckBox(translator.translate("startup chime"));
            startupChimeInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doStartupChimeChanged();
                }
            });
        }
        return startupChimeInput;
    }

    /**
     * Called when Blue Only value changed.
     */
    private void doBlueOnlyChanged() {
        if (!isRefreshing) {
            try {
                // The getter returns the same check box that was shown, so its current state is
                // what gets written. A failed write leaves the box as the user set it and is only
                // logged.
                rlmwProjectorDAO.applySetting("blue.only", getBlueOnlyInput().isSelected());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when Startup Logo value changed.
     */
    private void doStartupLogoChanged() {
        if (!isRefreshing) {
            try {
                rlmwProjectorDAO.applySetting("startup.logo", getStartupLogoInput().isSelected());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when Startup Chime value changed.
     */
    private void doStartupChimeChanged() {
        if (!isRefreshing) {
            try {
                rlmwProjectorDAO.applySetting("startup.chime", getStartupChimeInput().isSelected());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the Menu Position Value changed.
     */
    private void doMenuPositionChanged() {
        if (!isRefreshing) {
            try {
                // The selected index, 0 to 4, is written, so the item order in
                // getMenuPositionInput sets the value.
                rlmwProjectorDAO.applySetting("menu.position", getMenuPositionInput().getSelectedIndex());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the Language Value changed.
     */
    private void doLanguageInputChanged() {
        if (!isRefreshing) {
            try {
                // The selected index, 0 to 8, is written, so the item order in getLanguageInput
                // sets the value.
                rlmwProjectorDAO.applySetting("language", getLanguageInput().getSelectedIndex());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the Input Locking value changed.
     */
    private void doInputLockingChanged() {
        if (!isRefreshing) {
            try {
                // The index of the selected frequency choice is written as it stands, with no
                // offset for any model.
                rlmwProjectorDAO.applySetting("input.locking", getInputLockingInput().getSelectedIndex());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the Auto Power Off value changed.
     */
    private void doAutoPowerOffChanged() {
        if (!isRefreshing) {
            try {
                // The keys auto.powoff and auto.powon written by these handlers are the same keys
                // that refreshFromHardware reads and refreshUI shows.
                rlmwProjectorDAO.applySetting("auto.powoff", getAutoPowerOffInput().isSelected());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the Auto Power On value changed.
     */
    private void doAutoPowerOnChanged() {
        if (!isRefreshing) {
            try {
                rlmwProjectorDAO.applySetting("auto.powon", getAutoPowerOnInput().isSelected());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the No Signal value changed.
     */
    private void doNoSignalChanged() {
        if (!isRefreshing) {
            try {
                // The colour choice is written by index, 0 to 3, under no.signal.color.
                rlmwProjectorDAO.applySetting("no.signal.color", getNoSignalInput().getSelectedIndex());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /**
     * Called when the Video Standard value changed.
     */
    private void doVideoStandardChanged() {
        if (!isRefreshing) {
            try {
                // This handler can only run when the combo box exists, which happens only for
                // models other than RLMW14.
                rlmwProjectorDAO.applySetting("vid.standard", getVideoStandardInput().getSelectedIndex());

            } catch (Exception e) {
                logger.error("Error setting value.", e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshFromHardware()
     */
    public void refreshFromHardware() {
        // Each call makes a new reader and reads the settings one key at a time into the model.
        // All reads share one try, so the first ConnectionException skips the remaining keys. It
        // is logged, not rethrown.
        try {
            RLMWReadWriter rlmwReadWriter = new RLMWReadWriter();
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "input.locking");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "auto.powoff");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "auto.powon");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "no.signal.color");
            // vid.standard is skipped for RLMW14, under the same test that leaves its group out of
            // the layout.
            if (!RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
                rlmwReadWriter.readSettings(rlmwProjectorDAO, "vid.standard");
            }
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "blue.only");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "menu.position");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "startup.logo");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "startup.chime");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "language");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "button.01");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "button.02");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "button.03");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "button.04");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "button.05");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "trigger.01");
            rlmwReadWriter.readSettings(rlmwProjectorDAO, "trigger.02");
            // Only the group keys horizontal.shift and vertical.shift are read here, while
            // refreshUI takes the six per-colour keys from the model. Both use the same RLMW12 or
            // RLMW14 test.
            if (RLMWUtil.isOfTypeRLMW12(rlmwProjectorDAO) || RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
                rlmwReadWriter.readSettings(rlmwProjectorDAO, "horizontal.shift");
                rlmwReadWriter.readSettings(rlmwProjectorDAO, "vertical.shift");
            }

        } catch (ConnectionException e) {
            logger.error("Error while getting advanced control data.", e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshUI()
     */
    public void refreshUI() {
        // While this flag is set every change handler returns without writing, so setting the
        // combo boxes, check boxes and sliders from the model below does not echo the values back
        // to the projector. The flag is cleared in the finally block, also when a setter throws.
        isRefreshing = true;
        try {
        // Input locking is read through its own getter on the model, while the other combo boxes
        // use getSettingAsInt with their keys.
        int data = rlmwProjectorDAO.getInputLocking();
        getInputLockingInput().setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("no.signal.color");
        getNoSignalInput().setSelectedIndex(data);

        if (!RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            data = rlmwProjectorDAO.getSettingAsInt("vid.standard");
            getVideoStandardInput().setSelectedIndex(data);
        }

        data = rlmwProjectorDAO.getSettingAsInt("menu.position");
        getMenuPositionInput().setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("language");
        getLanguageInput().setSelectedIndex(data);

        // For RLMW14, stored button values above 4 are lowered by 3 to get back the combo box
        // index, so 8 shows as index 5. Values 0 to 4 are used as they are. The same step is
        // repeated for each of the five buttons.
        data = rlmwProjectorDAO.getSettingAsInt("button.01");
        if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            if (data > 4) {
                data = data - 3;
            }
        }
        remoteButton01Input.setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("button.02");
        if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            if (data > 4) {
                data = data - 3;
            }
        }
        remoteButton02Input.setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("button.03");
        if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            if (data > 4) {
                data = data - 3;
            }
        }
        remoteButton03Input.setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("button.04");
        if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            if (data > 4) {
                data = data - 3;
            }
        }
        remoteButton04Input.setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("button.05");
        if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            if (data > 4) {
                data = data - 3;
            }
        }
        remoteButton05Input.setSelectedIndex(data);

        // Trigger values are used directly as indices. The last index is the auto entry that
        // createTriggerInput adds after the ratios.
        data = rlmwProjectorDAO.getSettingAsInt("trigger.01");
        trigger01Input.setSelectedIndex(data);

        data = rlmwProjectorDAO.getSettingAsInt("trigger.02");
        trigger02Input.setSelectedIndex(data);

        // The five check boxes take their state from boolean settings under the same keys that
        // their handlers write.
        boolean isSelected = rlmwProjectorDAO.getSettingAsBoolean("auto.powoff");
        getAutoPowerOffInput().setSelected(isSelected);

        isSelected = rlmwProjectorDAO.getSettingAsBoolean("auto.powon");
        getAutoPowerOnInput().setSelected(isSelected);

        isSelected = rlmwProjectorDAO.getSettingAsBoolean("blue.only");
        getBlueOnlyInput().setSelected(isSelected);

        isSelected = rlmwProjectorDAO.getSettingAsBoolean("startup.logo");
        getStartupLogoInput().setSelected(isSelected);

        isSelected = rlmwProjectorDAO.getSettingAsBoolean("startup.chime");
        getStartupChimeInput().setSelected(isSelected);

        // The sliders are set only under the same type test that created them, since they stay
        // null on other models.
        if (RLMWUtil.isOfTypeRLMW12(rlmwProjectorDAO) || RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO)) {
            data = rlmwProjectorDAO.getSettingAsInt("horizontal.shift.red");
            horShiftRedInput.setValue(data);

            data = rlmwProjectorDAO.getSettingAsInt("horizontal.shift.green");
            horShiftGreenInput.setValue(data);

            data = rlmwProjectorDAO.getSettingAsInt("horizontal.shift.blue");
            horShiftBlueInput.setValue(data);

            data = rlmwProjectorDAO.getSettingAsInt("vertical.shift.red");
            vertShiftRedInput.setValue(data);

            data = rlmwProjectorDAO.getSettingAsInt("vertical.shift.green");
            vertShiftGreenInput.setValue(data);

            data = rlmwProjectorDAO.getSettingAsInt("vertical.shift.blue");
            vertShiftBlueInput.setValue(data);
        }
        } catch (IllegalArgumentException e) {
            // A setter throws when setSelectedIndex gets an index outside the combo box's item
            // range; the remaining values are then not shown, but the flag is still reset below.
            logger.error("Error while showing advanced control data.", e);
        } finally {
            isRefreshing = false;
        }
    }
}
