package com.ralletor.plugin.projector.lion.projectionconfig.ui.input;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.UIFactory;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.util.ui.UIUtils;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Input Setting Panel for the LIONProjector input.
 *
 */
public class LIONInputSettingPanel extends JPanel implements RefreshablePanel {
    /*
    =================== Class Fields ===================
    */
    /** the translator */
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

    /** the logger. */
    private Logger logger = Logger.getInstanceFor(this);

    /*
	=================== Instance Fields ===================
	*/
    /** the DAO */
    private LIONInputDataObject lionInputDAO;

    /** the parent dialog */
    private LIONInputSettingsDialog parent;

    /*
    View Porperties
     */

    /** Horizontal Phase setting */
    private ToolsetSpinner horPhaseInput;

    /** Horizontal Position setting */
    private ToolsetSpinner horPosInput;

    /** Vertical Position setting */
    private ToolsetSpinner verPosInput;

    /*
    Image Properties
     */

    /** Contrast input box */
    private InputSettingPropertyBox contrastInput;

    /** Brightness input box */
    private InputSettingPropertyBox brightnessInput;

    /** Saturation input box */
    private InputSettingPropertyBox saturationInput;

    /** Sharpness input box */
    private InputSettingPropertyBox sharpnessInput;

    /** Tint input box */
    private InputSettingPropertyBox tintInput;

    /** Noise reduction input box */
    private InputSettingPropertyBox noiseReductionInput;

    /** Input balance trigger */
    private JButton inputBalanceTrigger;

    /** flag indicating if update should be handled */
    private boolean isRefreshing;

    /*
	=================== Constructors ===================
	*/

    /**
     * Creates the panel for the given input.
     *
     */
    public LIONInputSettingPanel(LIONInputDataObject inLionInputDAO, LIONInputSettingsDialog inParent) {
        super();

        // set the fields
        lionInputDAO = inLionInputDAO;
        parent = inParent;

        // init the UI
        initUI();

        // Hardware values are read into the DAO before refreshUI copies them into the widgets, so
        // the first display shows the projector's current state and not the widget defaults.
        refreshFromHardware();

        // Must run after initUI, because refreshUI dereferences every spinner, property box and
        // the input balance button.
        refreshUI();
    }

    /*
	=================== Instance Methods ===================
	*/

    /**
     * Initialize UI.
     */
    private void initUI() {
        // create the layout manager
        setLayout(new GridBagLayout());
        // set current row
        int row = 0;

        // create the view properties panel
        JPanel panel = createViewportSettingsPanel();

        // The row is raised to 1 before use; both subpanels share this row, viewport in column 0
        // and image properties in column 1.
        row++;

        // add it to the panel
        add(panel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 7, 0), 0, 0));

        // create the image properties
        add(
                createImagePropertiesPanel(),
                new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));
    }

    /**
     * Create the view properties panel
     */
    private JPanel createViewportSettingsPanel() {
        // create panel
        JPanel panel = new JPanel();
        // set the layout
        panel.setLayout(new GridBagLayout());
        // set the border
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("viewport.properties")));

        // create labels
        JLabel horPhase = UIFactory.createLabel(translator.translate("viewport.hor.phase"), 70);
        JLabel horPos = UIFactory.createLabel(translator.translate("viewport.hor.pos"), 70);
        JLabel verPos = UIFactory.createLabel(translator.translate("viewport.ver.pos"), 70);

        // create the spinners
        horPhaseInput = createViewPortSpinner(0, 63);
        horPosInput = createViewPortSpinner(0, 100);
        verPosInput = createViewPortSpinner(-10, 10);

        // add labels to the panel

        // set current row
        int row = 0;

        // The row counter is raised before each pair so the label and spinner of one setting share
        // a row, starting at row 1.
        row++;

        panel.add(horPhase, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

        panel.add(horPhaseInput, new GridBagConstraints(
                1,
                row,
                1,
                1,
                1,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10),
                0,
                0));

        row++;

        panel.add(horPos, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

        panel.add(horPosInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        row++;

        panel.add(
                verPos,
                new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        // Only the last row has a vertical weight of 1 with NORTHWEST anchoring, so spare height
        // collects below it and the rows above stay packed at the top.
        panel.add(verPosInput, new GridBagConstraints(
                1,
                row,
                1,
                1,
                1,
                1,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10),
                0,
                0));

        // return the created panel
        return panel;
    }

    /**
     * Creates a new Spinner used for a View Port Setting and add a ChangeListener
     *
     */
    private ToolsetSpinner createViewPortSpinner(int min, int max) {
        // create the input spinner box
        ToolsetSpinner tmpSpinnerInput = new ToolsetSpinner(min, max);

        // set alignement
        tmpSpinnerInput.setHorizontalAlignment(SwingConstants.CENTER);
        // link a value changes listener
        tmpSpinnerInput.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                doViewportChanged(event.getSource());
            }
        });

        return tmpSpinnerInput;
    }

    /**
     * Called when the value of a viewport spinner changed.
     */
    private void doViewportChanged(Object itemChanged) {
        // Changes caused by refreshUI are ignored so that loading values does not trigger an
        // apply.
        if (!isRefreshing) {
            // the viewport setting which was changed
            String settingToChange = null;
            // the value to set
            int valueToSet = ((ToolsetSpinner)itemChanged).getValueAsInt();

            // search for setting to change
            if (itemChanged == horPhaseInput) {
                settingToChange = "h.phase";
            }
            else if (itemChanged == horPosInput) {
                settingToChange = "h.pos";
            }
            else if (itemChanged == verPosInput) {
                settingToChange = "v.pos";
            }

            // Only the three viewport spinners register this listener, so this branch is reached
            // only if another source is wired to it.
            if (settingToChange == null) {
                logger.error("Unknown trigger: " + itemChanged.getClass());
            }
            // setting to change is specified
            else {
                // show wait cursor
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // Apply errors are logged and swallowed; the spinner keeps the new value even when
                // the projector rejected it.
                try {
                    // set the setting value
                    lionInputDAO.applySetting(settingToChange, valueToSet);
                }
                catch (Exception e) {
                    logger.error("Error setting value.", e);
                }
                finally {
                    // restore wait cursor
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * Create the image properties panel.
     *
     */
    private JPanel createImagePropertiesPanel() {
        // create panel
        JPanel panel = new JPanel();
        // set the layout
        panel.setLayout(new GridBagLayout());
        // set the border
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("image.properties")));

        // create the setting input boxes
        contrastInput = createInputSettingPropertyBox(translator.translate("contrast"), 0, 100);
        brightnessInput = createInputSettingPropertyBox(translator.translate("brightness"), 0, 100);
        saturationInput = createInputSettingPropertyBox(translator.translate("saturation"), 0, 100);
        // Sharpness is the only image setting that accepts negative values, from -7 to 7; noise
        // reduction is limited to 0 to 32.
        sharpnessInput = createInputSettingPropertyBox(translator.translate("sharpness"), -7, 7);
        tintInput = createInputSettingPropertyBox(translator.translate("tint"), 0, 100);
        noiseReductionInput = createInputSettingPropertyBox(translator.translate("noise.reduction"), 0, 32);

        // add the setting input boxes to the panel

        // set current row
        int row = -1;

        // Both counters start at -1 and are increased before use, so the first box is placed at
        // column 0, row 0, and the six boxes fill columns 0 to 5.
        int col = -1;
        col++;
        row++;

        panel.add(
                contrastInput,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        col++;

        panel.add(brightnessInput, new GridBagConstraints(
                col,
                row,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0),
                0,
                0));
        col++;

        panel.add(saturationInput, new GridBagConstraints(
                col,
                row,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0),
                0,
                0));
        col++;

        panel.add(
                sharpnessInput,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        col++;

        panel.add(
                tintInput,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        col++;

        panel.add(noiseReductionInput, new GridBagConstraints(
                col,
                row,
                1,
                1,
                0,
                0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 10),
                0,
                0));

        // input balance
        JButton inputBalanceButton = getInputBalanceButton();

        // The input balance button goes on the second row and spans nine columns, enough to center
        // it under all six boxes.
        row++;

        panel.add(
                inputBalanceButton,
                new GridBagConstraints(0, row, 9, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

        // return the created panel
        return panel;
    }

    /**
     * Create a new property box used for a ToolsetSpinnerSlider
     *
     */
    private InputSettingPropertyBox createInputSettingPropertyBox(String text, int min, int max) {
        // create a new Input setting box
        InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text, min, max, 0, 1);
        // set the policy to on release, so value changes are sent when slider is released
        tmpInput.setAdjustementPolicyOnRelease();
        // link a value changes listener
        tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {
            public void sliderAdjusted(BaseValueSlider slider, int value) {
                doSliderChanged(slider, value);
            }
        });

        return tmpInput;
    }

    /**
     * callback method gor spinnersliders
     *
     */
    private void doSliderChanged(BaseValueSlider slider, int valueToSet) {
        // Skipped during refreshUI so programmatic slider updates are not sent to the projector.
        if (!isRefreshing) {
            // show wait cursor
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // the setting which was changed
            String settingToChange = null;

            // search for the setting to change
            if (slider == contrastInput.getSpinnerSlider()) {
                settingToChange = "input.contrast";
            }
            else if (slider == brightnessInput.getSpinnerSlider()) {
                settingToChange = "input.brightness";
            }
            else if (slider == saturationInput.getSpinnerSlider()) {
                settingToChange = "input.saturation";
            }
            else if (slider == sharpnessInput.getSpinnerSlider()) {
                settingToChange = "input.sharpness";
            }
            else if (slider == tintInput.getSpinnerSlider()) {
                settingToChange = "input.tint";
            }
            else if (slider == noiseReductionInput.getSpinnerSlider()) {
                settingToChange = "input.noisereduction";
            }

            // The cursor is restored here as well, because this branch has no finally block to do
            // it.
            if (settingToChange == null) {
                logger.error("The selected slider is not supported");
                // restore default cursor
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            else {
                // setting to change specified
                logger.debug("doSliderChanged: setting: " + settingToChange);
                // The finally block restores the default cursor whether or not the apply
                // succeeded.
                try {
                    // set the setting value
                    lionInputDAO.applySetting(settingToChange, valueToSet);
                }
                catch (Exception e) {
                    logger.error("Error setting value.", e);
                }
                finally {
                    // restore default cursor
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * Input balance button.
     *
     */
    private JButton getInputBalanceButton() {
        // The button is created once and reused, so refreshUI can enable or disable the same
        // instance that was placed in the panel.
        if (inputBalanceTrigger == null) {
            // create button
            inputBalanceTrigger = new JButton(translator.translate("button.input.balance"));
            inputBalanceTrigger.setToolTipText(translator.translate("button.input.balance.tooltip"));
            inputBalanceTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doInputBalanceChanged();
                }
            });
        }
        return inputBalanceTrigger;
    }

    /**
     * Called when user clicked Input Balance trigger.
     */
    private void doInputBalanceChanged() {
        // set wait cursor
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // open dialog
        LIONInputBalanceSettingsDialog dialog = new LIONInputBalanceSettingsDialog(lionInputDAO, parent);
        // The dialog is shown before the cursor is restored; if it is modal, the wait cursor stays
        // until it closes.
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);

        // restore default cursor
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Retrieve the settings from the hardware.
     *
     */
    public void refreshFromHardware() {
        // first retrieve the main select (will determine what UI elements need to be enabled/disabled)
        try {
        	// The main select is read first because it decides which of the settings below are
        	// read at all; a failure is only logged and the stored value is used.
        	ApplyFactory.getInstance().retrieve(lionInputDAO.getProjector(), "setting.main.select");
        }
        catch (final Exception e) {
            logger.debug("Failed to retrieve main select setting: " + e.getMessage());
        }

        // check the main select setting
        final int mainSelect = ((LIONProjectorDataObject)lionInputDAO.getProjector()).getMainSelect();

        // Main select values 1, 3 and 4 are the only ones for which horizontal phase and position
        // settings are read; for other values those fields keep whatever the DAO already held.
        if (mainSelect == 1 || mainSelect == 3 || mainSelect == 4) {
            // only for these main selects, the H phase and H+V pos settings are relevant

            // retrieve the h phase
            try {
            	ApplyFactory.getInstance().retrieve(lionInputDAO, "h.phase");
            }
            catch (final Exception e) {
                logger.debug("Failed to retrieve 'h.phase' setting: " + e.getMessage());
            }
            // retrieve the h pos
            try {
            	ApplyFactory.getInstance().retrieve(lionInputDAO, "h.pos");
            }
            catch (final Exception e) {
                logger.debug("Failed to retrieve 'h.pos' setting: " + e.getMessage());
            }
            // retrieve v pos param
            try {
            	ApplyFactory.getInstance().retrieve(lionInputDAO, "v.pos");
            }
            catch (final Exception e) {
                logger.debug("Failed to retrieve 'v.pos' setting: " + e.getMessage());
            }
        }

        // Contrast, brightness and sharpness are read for every main select; each retrieve has its
        // own try so one failing setting does not stop the others.
        try {
            // retrieve contrast
        	ApplyFactory.getInstance().retrieve(lionInputDAO, "input.contrast");
        }
        catch (final Exception e) {
            logger.debug("Failed to retrieve 'input.contrast' setting: " + e.getMessage());
        }
        try {
            // retrieve brightness
        	ApplyFactory.getInstance().retrieve(lionInputDAO, "input.brightness");
        }
        catch (final Exception e) {
            logger.debug("Failed to retrieve 'input.brightness' setting: " + e.getMessage());
        }
        try {
            // retrieve sharpness
        	ApplyFactory.getInstance().retrieve(lionInputDAO, "input.sharpness");
        }
        catch (final Exception e) {
            logger.debug("Failed to retrieve 'input.sharpness' setting: " + e.getMessage());
        }

        // Noise reduction is read for main select 1, 3 and 4 only, while refreshUI enables its box
        // only for 4.
        if (mainSelect == 1 || mainSelect == 3 || mainSelect == 4) {
            // only for these main selects, also the noise reduction param is relevant

            // retrieve noise reduction
            try {
                ApplyFactory.getInstance().retrieve(lionInputDAO, "input.noisereduction");
            }
            catch (final Exception e) {
                logger.debug("Failed to retrieve 'input.noisereduction' setting: " + e.getMessage());
            }
        }

        // Saturation and tint are read only for main select 4, matching the only branch in
        // refreshUI that enables them.
        if (mainSelect == 4) {
            // only for this main select, the saturation setting is valid
            try {
                // retrieve saturation
            	ApplyFactory.getInstance().retrieve(lionInputDAO, "input.saturation");
            }
            catch (final Exception e) {
                logger.debug("Failed to retrieve 'input.saturation' setting: " + e.getMessage());
            }
        }

        if (mainSelect == 4) {
            // only for this main select, the tint setting is valid
            try {
                ApplyFactory.getInstance().retrieve(lionInputDAO, "input.tint");
            }
            catch (final Exception e) {
                logger.debug("Failed to retrieve 'input.tint' setting: " + e.getMessage());
            }
        }
    }

    /**
     * Refresh ui.
     *
     */
    public synchronized void refreshUI() {
        // While this flag is set the change listeners return early, so the setValue calls below
        // only mirror the DAO and never send the same values back to the projector.
        isRefreshing = true;

        // get the current main select
        int mainSelect = ((LIONProjectorDataObject)lionInputDAO.getProjector()).getMainSelect();

        // enable/disable buttons
        if (mainSelect == 0) {
            // Main select 0 and 2 allow only contrast, brightness and sharpness; any value outside
            // 0 to 4 disables every control.
            horPhaseInput.setEnabled(false);
            horPosInput.setEnabled(false);
            verPosInput.setEnabled(false);
            contrastInput.setEnabled(true);
            brightnessInput.setEnabled(true);
            saturationInput.setEnabled(false);
            sharpnessInput.setEnabled(true);
            tintInput.setEnabled(false);
            noiseReductionInput.setEnabled(false);
            inputBalanceTrigger.setEnabled(false);
        }
        else if (mainSelect == 1) {
            horPhaseInput.setEnabled(true);
            horPosInput.setEnabled(true);
            verPosInput.setEnabled(true);
            contrastInput.setEnabled(true);
            brightnessInput.setEnabled(true);
            saturationInput.setEnabled(false);
            sharpnessInput.setEnabled(true);
            tintInput.setEnabled(false);
            noiseReductionInput.setEnabled(false);
            inputBalanceTrigger.setEnabled(true);
        }
        else if (mainSelect == 2) {
            horPhaseInput.setEnabled(false);
            horPosInput.setEnabled(false);
            verPosInput.setEnabled(false);
            contrastInput.setEnabled(true);
            brightnessInput.setEnabled(true);
            saturationInput.setEnabled(false);
            sharpnessInput.setEnabled(true);
            tintInput.setEnabled(false);
            noiseReductionInput.setEnabled(false);
            inputBalanceTrigger.setEnabled(false);
        }
        else if (mainSelect == 3) {
            horPhaseInput.setEnabled(true);
            horPosInput.setEnabled(true);
            verPosInput.setEnabled(true);
            contrastInput.setEnabled(true);
            brightnessInput.setEnabled(true);
            saturationInput.setEnabled(false);
            sharpnessInput.setEnabled(true);
            tintInput.setEnabled(false);
            noiseReductionInput.setEnabled(false);
            inputBalanceTrigger.setEnabled(true);
        }
        // enable all but the input balance
        else if (mainSelect == 4) {
            horPhaseInput.setEnabled(true);
            horPosInput.setEnabled(true);
            verPosInput.setEnabled(true);
            contrastInput.setEnabled(true);
            brightnessInput.setEnabled(true);
            saturationInput.setEnabled(true);
            sharpnessInput.setEnabled(true);
            tintInput.setEnabled(true);
            noiseReductionInput.setEnabled(true);
            inputBalanceTrigger.setEnabled(false);
        }
        // default disable all
        else {
            horPhaseInput.setEnabled(false);
            horPosInput.setEnabled(false);
            verPosInput.setEnabled(false);
            contrastInput.setEnabled(false);
            brightnessInput.setEnabled(false);
            saturationInput.setEnabled(false);
            sharpnessInput.setEnabled(false);
            tintInput.setEnabled(false);
            noiseReductionInput.setEnabled(false);
            inputBalanceTrigger.setEnabled(false);
        }

        // set value of the different slider boxes
        int data = lionInputDAO.getHorPhase();
        horPhaseInput.setValue(data);

        data = lionInputDAO.getHorStart();
        horPosInput.setValue(data);

        data = lionInputDAO.getVerStart();
        verPosInput.setValue(data);

        data = lionInputDAO.getSettingAsInt("input.contrast");
        contrastInput.getSpinnerSlider().setValue(data);

        data = lionInputDAO.getSettingAsInt("input.brightness");
        brightnessInput.getSpinnerSlider().setValue(data);

        data = lionInputDAO.getSettingAsInt("input.saturation");
        saturationInput.getSpinnerSlider().setValue(data);

        data = lionInputDAO.getSettingAsInt("input.sharpness");
        sharpnessInput.getSpinnerSlider().setValue(data);

        data = lionInputDAO.getSettingAsInt("input.tint");
        tintInput.getSpinnerSlider().setValue(data);

        data = lionInputDAO.getSettingAsInt("input.noisereduction");
        noiseReductionInput.getSpinnerSlider().setValue(data);

        isRefreshing = false;
    }
}
