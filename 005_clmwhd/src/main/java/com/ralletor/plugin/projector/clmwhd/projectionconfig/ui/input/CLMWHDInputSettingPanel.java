/*
 * Builds a Swing panel that edits a projector input's viewport geometry and image properties, and
 * sends each edit to the input data object. Four spinners share one change handler, and six slider
 * boxes share another. Each handler finds which control fired by comparing references, turns it
 * into a setting key and calls applySetting with the new value. refreshFromHardware pulls current
 * values through ApplyFactory, choosing which keys to fetch from the projector's main select
 * value. refreshUI then copies the data object's values into the controls, and the isRefreshing
 * flag keeps that copy from being sent back. A button opens a separate input balance dialog that
 * uses the same data object.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.input;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDInputDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.UIFactory;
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
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CLMWHDInputSettingPanel extends JPanel implements RefreshablePanel {

   
    /**
     * Shared by all instances; every label, border title and button text in this panel is looked
     * up through it by key.
     */
    private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
   
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Read by refreshUI and written by both change handlers through applySetting; it is also
     * handed to the input balance dialog, so both edit the same object.
     */
    private CLMWHDInputDataObject clmwhdInputDAO;

    /**
     * Used only as the owner passed to the input balance dialog.
     */
    private CLMWHDInputSettingsDialog parent;

    //Viewport input fields
    private ToolsetSpinner horTotalInput;
    private ToolsetSpinner horPhaseInput;
    private ToolsetSpinner horPosInput;
    private ToolsetSpinner verPosInput;

    //Image properties input fields
    private InputSettingPropertyBox contrastInput;
    private InputSettingPropertyBox brightnessInput;
    private InputSettingPropertyBox saturationInput;
    private InputSettingPropertyBox sharpnessInput;
    private InputSettingPropertyBox tintInput;

    private InputSettingPropertyBox noiseReductionInput;

    /**
     * Created lazily by getInputBalanceButton, so the action listener is attached only once.
     */
    private JButton inputBalanceTrigger;

    /**
     * True only while refreshUI copies values into the controls; both change handlers return at
     * once when it is set, so programmatic setValue calls are not applied back to the projector.
     */
    private boolean isRefreshing;

    /**
     * Creates a new instance of this class with the given parameters.
     * @param clmwhdInputDAO The CLM WHD input projection data object.
     * @param parent The dialog that owns this panel.
     */
    public CLMWHDInputSettingPanel(CLMWHDInputDataObject clmwhdInputDAO,
            CLMWHDInputSettingsDialog parent) {
        super();
        this.clmwhdInputDAO = clmwhdInputDAO;
        this.parent = parent;

        // All input fields are created here, before any refresh can run; refreshUI dereferences
        // every one of them without null checks.
        initUI();
    }

    private void initUI() {
        setLayout(new GridBagLayout());

        // Index for the row number to add for next component.
        int row = 0;

        // Create panels.
        JPanel panel;

        //Viewport properties
        panel = createViewportSettingsPanel();
        // The row becomes 1 before the first add, and the image panel reuses that same row, so the
        // two panels sit side by side in columns 0 and 1.
        row++;
        this.add(panel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 7, 0), 0, 0));

        //Image properties
        panel = createImagePropertiesPanel();
        // Fills only horizontally, while the viewport panel uses BOTH and so stretches to the full
        // height of the shared row.
        this.add(panel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 7, 0), 0, 0));
    }

    private JPanel createViewportSettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator
                .translate("viewport.properties")));

        JLabel horTotal = UIFactory.createLabel(translator
                .translate("viewport.hor.total"), 70);
        JLabel horPhase = UIFactory.createLabel(translator
                .translate("viewport.hor.phase"), 70);
        JLabel horPos = UIFactory.createLabel(translator
                .translate("viewport.hor.pos"), 70);
        JLabel verPos = UIFactory.createLabel(translator
                .translate("viewport.ver.pos"), 70);

        // Total and both positions accept -127..127; phase has the narrower range -32..32.
        horTotalInput = createViewPortSpinner(-127, 127);
        horPhaseInput = createViewPortSpinner(-32, 32);
        horPosInput = createViewPortSpinner(-127, 127);
        verPosInput = createViewPortSpinner(-127, 127);

        int row = 0;

        row++;
        panel.add(horTotal, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horTotalInput, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10), 0, 0));

        row++;
        panel.add(horPhase, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horPhaseInput, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10), 0, 0));

        row++;
        panel.add(horPos, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horPosInput, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10), 0, 0));

        row++;
        panel.add(verPos, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        // Only this last row gets a vertical weight of 1.0 and a NORTHWEST anchor, so any extra
        // height collects below it and the four rows stay packed at the top.
        panel.add(verPosInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10), 0, 0));

        return panel;
    }

    private ToolsetSpinner createViewPortSpinner(int min, int max) {
        final ToolsetSpinner tmpSpinnerInput = new ToolsetSpinner(min, max);
        tmpSpinnerInput.setHorizontalAlignment(JTextField.CENTER);
        // All four spinners register this same listener, which passes the event source on, so
        // doViewportChanged must tell the spinners apart by identity.
        tmpSpinnerInput.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                doViewportChanged(event.getSource());
            }
        });
        return tmpSpinnerInput;
    }

    /**
     * Maps the spinner that fired to its setting key and applies it. For example, setting
     * horPhaseInput to 5 results in applySetting("h.phase", 5). Failures are logged and not
     * rethrown, so the spinner keeps its new value even if the device rejected it.
     */
    private void doViewportChanged(Object itemChanged) {
        if (!isRefreshing) {
            String settingToChange = null;
            // The cast happens before the source is matched; it holds because this handler is
            // registered only on spinners made by createViewPortSpinner.
            int valueToSet = ((ToolsetSpinner)itemChanged).getValueAsInt();
            if (itemChanged == horTotalInput) {
                settingToChange = "h.total";
            } else if (itemChanged == horPhaseInput) {
                settingToChange = "h.phase";
            } else if (itemChanged == horPosInput) {
                settingToChange = "h.pos";
            } else if (itemChanged == verPosInput) {
                settingToChange = "v.pos";
            }
            if (settingToChange == null) {
                logger.error("Unknown trigger: " + itemChanged.getClass());
            } else {
                // The wait cursor is set only once a key is known, and the finally block restores
                // it whether applySetting succeeds or throws.
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                try {
                    clmwhdInputDAO.applySetting(settingToChange, valueToSet);
                } catch (Exception e) {
                    logger.error("Error setting value.", e);
                } finally {
                    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    private JPanel createImagePropertiesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator
                .translate("image.properties")));

        // Contrast, brightness, saturation and tint use 0..255, sharpness uses -7..8 and noise
        // reduction uses 0..32.
        contrastInput = createInputSettingPropertyBox(translator
                .translate("contrast"), 0, 255);
        brightnessInput = createInputSettingPropertyBox(translator
                .translate("brightness"), 0, 255);
        saturationInput = createInputSettingPropertyBox(translator
                .translate("saturation"), 0, 255);
        
        sharpnessInput = createInputSettingPropertyBox(translator
                .translate("sharpness"), -7, 8);
        tintInput = createInputSettingPropertyBox(translator
                .translate("tint"), 0, 255);
        noiseReductionInput = createInputSettingPropertyBox(translator
                .translate("noise.reduction"), 0, 32);

        // Both counters start at -1 and are incremented before each use, so the first box lands at
        // column 0, row 0, and the six boxes fill columns 0 to 5.
        int row = -1;
        int col = -1;

        row++;
        col++;
        panel.add(contrastInput, new GridBagConstraints(col, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        col++;
        panel.add(brightnessInput, new GridBagConstraints(col, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        col++;
        panel.add(saturationInput, new GridBagConstraints(col, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));


        col++;
        panel.add(sharpnessInput, new GridBagConstraints(col, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 0), 0, 0));
        col++;
        panel.add(tintInput, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 10), 0, 0));

        col++;
        panel.add(noiseReductionInput, new GridBagConstraints(col, row, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));

        JButton inputBalanceButton = getInputBalanceButton();
        row++;
        // The button goes on the next row and spans more columns than the six boxes use. With fill
        // NONE it keeps its natural size and is centred beneath them.
        panel.add(inputBalanceButton, new GridBagConstraints(0, row, 9, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 0, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Creates an <code>InputSettingPropertyBox</code> with the given label and
     * range that applies its value when the slider is released.
     * @return An <code>InputSettingPropertyBox</code> object.
     */
    private InputSettingPropertyBox createInputSettingPropertyBox(String text,
            int min, int max) {
        InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text,
                min, max, 0, 1);
        // With this policy the slider does not report each step of a drag, which would otherwise
        // trigger one device write per step.
        tmpInput.setAdjustementPolicyOnRelease();
        // The listener sits on the inner slider, and doSliderChanged matches it against each box's
        // getSpinnerSlider(). That match only works if getSpinnerSlider returns the same object
        // each time it is called.
        tmpInput.getSpinnerSlider().addAdjustmentListener(
                new SliderAdjustmentListener() {

                    @Override
                    public void sliderAdjusted(BaseValueSlider slider,
                            int value) {
                        doSliderChanged(slider, value);
                    }
                });
        return tmpInput;
    }

    /**
     * Works like doViewportChanged but for the six image sliders. For example, releasing sharpness
     * at -3 results in applySetting("input.sharpness", -3). Here the wait cursor is set before the
     * lookup, so the branch for an unmatched slider has to restore the cursor itself.
     */
    private void doSliderChanged(BaseValueSlider slider, int valueToSet) {
        if (!isRefreshing) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String settingToChange = null;
            if (slider == contrastInput.getSpinnerSlider()) {
                settingToChange = "input.contrast";
            } else if (slider == brightnessInput.getSpinnerSlider()) {
                settingToChange = "input.brightness";
            } else if (slider == saturationInput.getSpinnerSlider()) {
                settingToChange = "input.saturation";
            } else if (slider == sharpnessInput.getSpinnerSlider()) {
                settingToChange = "input.sharpness";
            } else if (slider == tintInput.getSpinnerSlider()) {
                settingToChange = "input.tint";
            } else if (slider == noiseReductionInput
                    .getSpinnerSlider()) {
                settingToChange = "input.noisereduction";
            }

            if (settingToChange == null) {
                logger.error("The selected slider is not supported");
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } else {
                logger.debug("doSliderChanged: setting: " + settingToChange);
                try {
                    clmwhdInputDAO.applySetting(settingToChange, valueToSet);
                } catch (Exception e) {
                    logger.error("Error setting value.", e);
                } finally {
                    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * Gets the input balance trigger button. If it doesn't exists it creates it
     * otherwise return the existing one.
     * @return A <code>JButton</code> object.
     */
    private JButton getInputBalanceButton() {
        if (inputBalanceTrigger == null) {
            // The key is built by concatenation into "button.input.balance", and the tooltip key
            // below adds ".tooltip".
            inputBalanceTrigger = new JButton(translator.translate("button."
                    + "input." + "balance"));
            inputBalanceTrigger.setToolTipText(translator.translate("button."
                    + "input." + "balance.tooltip"));
            inputBalanceTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    doInputBalanceChanged();
                }   
            });
        }
        return inputBalanceTrigger;
    }

    /**
     * Opens the input balance dialog.
     */
    private void doInputBalanceChanged() {
        // The new dialog gets the same data object, and this panel's owning dialog becomes its
        // parent. The default cursor is restored only after setVisible returns.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Open the input balance dialog.
        CLMWHDInputBalanceSettingsDialog dialog = new CLMWHDInputBalanceSettingsDialog(
                clmwhdInputDAO, parent);
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshFromHardware() {
        // Main select is fetched first because every later choice of keys depends on it. If the
        // fetch fails, the method carries on with whatever main select the projector object
        // already holds.
        try {
            ApplyFactory.getInstance().retrieve(clmwhdInputDAO.getProjector(),
                    "setting.main.select");
        } catch (Exception e) {
            logger.debug("Failed to retrieve main select setting: "
                    + e.getMessage()); //$NON-NLS-1$
        }
        // Assumes the input's projector is a CLMWHDProjectorDataObject; any other type throws
        // ClassCastException here.
        int mainSelect = ((CLMWHDProjectorDataObject)clmwhdInputDAO
                .getProjector()).getMainSelect();
        // Viewport settings are not read for main select 7 and 8.
        if (mainSelect != 7
                && mainSelect != 8) {
            // Each key is fetched in its own try block, so one failure is logged at debug level
            // and the remaining keys are still fetched.
            try {
                ApplyFactory.getInstance().retrieve(clmwhdInputDAO, "h.phase");
            } catch (Exception e) {
                logger.debug("Failed to retrieve 'h.phase' setting: "
                        + e.getMessage());
            }
            try {
                ApplyFactory.getInstance().retrieve(clmwhdInputDAO, "h.total");
            } catch (Exception e) {
                logger.debug("Failed to retrieve 'h.total' setting: "
                        + e.getMessage());
            }
            try {
                ApplyFactory.getInstance().retrieve(clmwhdInputDAO, "h.pos");
            } catch (Exception e) {
                logger.debug("Failed to retrieve 'h.pos' setting: "
                        + e.getMessage());
            }
            try {
                ApplyFactory.getInstance().retrieve(clmwhdInputDAO, "v.pos");
            } catch (Exception e) {
                logger.debug("Failed to retrieve 'v.pos' setting: "
                        + e.getMessage());
            }
        }
        // Contrast, brightness, sharpness and noise reduction are fetched for every mode;
        // saturation and tint are fetched only for the modes checked below.
        try {
            ApplyFactory.getInstance().retrieve(clmwhdInputDAO,
                    "input.contrast");
        } catch (Exception e) {
            logger.debug("Failed to retrieve 'input.contrast' "
                    + "setting: " + e.getMessage());
        }
        try {
            ApplyFactory.getInstance().retrieve(clmwhdInputDAO,
                    "input.brightness");
        } catch (Exception e) {
            logger.debug("Failed to retrieve 'input.brightness' "
                    + "setting: " + e.getMessage());
        }
        try {
            ApplyFactory.getInstance().retrieve(clmwhdInputDAO,
                    "input.sharpness");
        } catch (Exception e) {
            logger.debug("Failed to retrieve 'input.sharpness' "
                    + "setting: " + e.getMessage());
        }

        try {
            ApplyFactory.getInstance().retrieve(clmwhdInputDAO,
                    "input.noisereduction");
        } catch (Exception e) {
            logger.debug("Failed to retrieve 'input.noisereduction' "
                    + "setting: " + e.getMessage());
        }
        // These conditions match refreshUI's enabling rules. A key that is not fetched keeps its
        // earlier value in the data object, and refreshUI still copies that value into the
        // disabled control.
        if (mainSelect == 6
                || mainSelect == 7
                || mainSelect == 8) {
            try {
                ApplyFactory.getInstance().retrieve(clmwhdInputDAO,
                        "input.saturation");
            } catch (Exception e) {
                logger.debug("Failed to retrieve 'input.saturation' "
                        + "setting: " + e.getMessage());
            }
        }

        if (mainSelect == 7
                || mainSelect == 8) {
            try {
                ApplyFactory.getInstance().retrieve(clmwhdInputDAO,
                        "input.tint");
            } catch (Exception e) {
                logger.debug("Failed to retrieve 'input.tint' "
                        + "setting: " + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void refreshUI() {
        isRefreshing = true;
        int mainSelect = ((CLMWHDProjectorDataObject)clmwhdInputDAO
                .getProjector()).getMainSelect();
        if (mainSelect == 7
                || mainSelect == 8) { 
            // Saturation and tint are both enabled.
            saturationInput.setEnabled(true);
            tintInput.setEnabled(true);
        } else if (mainSelect == 6) { 
            // Only saturation is enabled.
            saturationInput.setEnabled(true);
            tintInput.setEnabled(false);
        } else {
            saturationInput.setEnabled(false);
            tintInput.setEnabled(false);
        }
        
        // For modes 1 and 2 only total and phase are disabled. Every branch sets all four
        // viewport spinners, so ones disabled by an earlier refresh follow the current mode.
        if (mainSelect == 1
                || mainSelect == 2) {
            horTotalInput.setEnabled(false);
            horPhaseInput.setEnabled(false);
            horPosInput.setEnabled(true);
            verPosInput.setEnabled(true);
        } else if (mainSelect == 7
                || mainSelect == 8) {
            horTotalInput.setEnabled(false);
            horPhaseInput.setEnabled(false);
            horPosInput.setEnabled(false);
            verPosInput.setEnabled(false);
        } else {
            horTotalInput.setEnabled(true);
            horPhaseInput.setEnabled(true);
            horPosInput.setEnabled(true);
            verPosInput.setEnabled(true);
        }
        
        // Viewport values come from typed getters, while the image values use getSettingAsInt with
        // the same keys the slider handler writes.
        int data;
        data = clmwhdInputDAO.getHorTotal();
        horTotalInput.setValue(data);
        data = clmwhdInputDAO.getHorPhase();
        horPhaseInput.setValue(data);
        // The horizontal position spinner reads getHorStart here, but its edits are written under
        // the key "h.pos".
        data = clmwhdInputDAO.getHorStart();
        horPosInput.setValue(data);
        data = clmwhdInputDAO.getVerStart();
        verPosInput.setValue(data);
        
        data = clmwhdInputDAO.getSettingAsInt("input.contrast");
        contrastInput.getSpinnerSlider().setValue(data);
        data = clmwhdInputDAO.getSettingAsInt("input.brightness");
        brightnessInput.getSpinnerSlider().setValue(data);
        data = clmwhdInputDAO.getSettingAsInt("input.saturation");
        saturationInput.getSpinnerSlider().setValue(data);
        
        data = clmwhdInputDAO.getSettingAsInt("input.sharpness");
        sharpnessInput.getSpinnerSlider().setValue(data);
        data = clmwhdInputDAO.getSettingAsInt("input.tint");
        tintInput.getSpinnerSlider().setValue(data);
        data = clmwhdInputDAO.getSettingAsInt("input.noisereduction");
        noiseReductionInput.getSpinnerSlider().setValue(data);
        
        // Cleared only after every setValue above has run, so no listener fired during the copy
        // reaches applySetting.
        isRefreshing = false;
    }
}
