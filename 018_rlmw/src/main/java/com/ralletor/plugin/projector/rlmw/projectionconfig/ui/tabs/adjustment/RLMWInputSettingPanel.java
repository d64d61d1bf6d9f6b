/*
 * Builds a Swing panel that shows and edits one projector input's viewport settings (horizontal
 * total, phase and position, vertical position, dynamic contrast) and its image properties
 * (contrast, brightness, sharpness, noise reduction, saturation and tint on non-RLMW14 models, and
 * a second colour space choice). The constructor lays out the widgets, then refreshFromHardware
 * reads each setting into the input data object, then refreshUI copies those cached values into
 * the widgets. Each widget listener maps its source to a setting key and pushes the new value
 * through the data object. The isRefreshing flag is set while refreshUI runs and keeps those
 * loaded values from being sent back. A button opens a separate input-balance dialog owned by the
 * same parent dialog.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWInputReadWriter;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * refreshFromHardware fills the data object and refreshUI reads only from it, so calling refreshUI
 * alone shows whatever values are already cached.
 */
public class RLMWInputSettingPanel extends JPanel implements RefreshablePanel {
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Holds the cached setting values and applies every change; it also gives access to the owning
     * projector for the model and input-selection checks.
     */
    private RLMWInputDataObject rlmwInputDAO;
    /**
     * Owning dialog, passed on as the parent of the input-balance dialog.
     */
    private RLMWInputSettingsDialog parent;

    // viewport
    private ToolsetSpinner horTotalInput;
    private ToolsetSpinner horPhaseInput;
    private ToolsetSpinner horPosInput;
    private ToolsetSpinner verPosInput;
    /**
     * Checkbox for the "dyna.cont" setting, created on first use by getDynamicContrastInput.
     */
    private JCheckBox dynamicControlInput;

    // image properties
    private InputSettingPropertyBox contrastInput;
    private InputSettingPropertyBox brightnessInput;
    /**
     * saturationInput and tintInput stay null on RLMW14 projectors, so every use first checks the
     * model or tests for null.
     */
    private InputSettingPropertyBox saturationInput;
    private InputSettingPropertyBox sharpnessInput;
    private InputSettingPropertyBox tintInput;
    private InputSettingPropertyBox noiseReductionInput;
    /**
     * The selected index itself is stored as "color.2space" and read back by refreshUI, so
     * reordering the items changes which value each entry sends.
     */
    private JComboBox colorSpace2Input;
    private JButton inputBalanceTrigger;

    /**
     * True only while refreshUI writes values into widgets; every change handler does nothing
     * while it is set, so loading values does not echo them back to the projector.
     */
    private boolean isRefreshing;

    /**
     * Order matters: the widgets must exist before refreshUI sets them, and refreshFromHardware
     * must fill the data object first or refreshUI shows whatever it held before.
     */
    public RLMWInputSettingPanel(RLMWInputDataObject rlmwInputDAO, RLMWInputSettingsDialog parent) {
        this.rlmwInputDAO = rlmwInputDAO;
        this.parent = parent;
        initUI();
        refreshFromHardware();
        refreshUI();
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        int row = 0;

        JPanel panel = createViewportSettingsPanel();
        // row is pre-incremented to 1 and both sub-panels share that row, with viewport settings
        // in column 0 and image properties in column 1.
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 7, 0), 0, 0));

        add(createImagePropertiesPanel(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));
    }

    private JPanel createViewportSettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("viewport properties")));
        int row = 0;

        JLabel horTotal = UIFactory.createLabel(translator.translate("Hor, total"), 70);
        JLabel horPhase = UIFactory.createLabel(translator.translate("Hor, phase"), 70);
        JLabel horPos = UIFactory.createLabel(translator.translate("Hor, pos"), 70);
        JLabel verPos = UIFactory.createLabel(translator.translate("Ver, pos"), 70);
        horTotalInput = createViewPortSpinner();
        horPhaseInput = createViewPortSpinner();
        horPosInput = createViewPortSpinner();
        verPosInput = createViewPortSpinner();

        // Each row pairs a label in column 0 with its spinner in column 1, and the spinner column
        // takes the horizontal weight so it absorbs spare width.
        panel.add(horTotal, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horTotalInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        panel.add(horPhase, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horPhaseInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        panel.add(horPos, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horPosInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        panel.add(verPos, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(verPosInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        JCheckBox dynamicContrastInput = getDynamicContrastInput();
        // The checkbox spans both columns and takes weighty 1, so extra vertical space collects
        // below the spinners instead of between them.
        panel.add(dynamicContrastInput, new GridBagConstraints(0, ++row, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Creates the checkbox once and wires its action to doDynamicControlChanged; later calls
     * return the same instance, which refreshUI and the handler both rely on.
     */
    private JCheckBox getDynamicContrastInput() {
        if (dynamicControlInput == null) {
            dynamicControlInput = new JCheckBox(translator.translate("dynamic contrast"));
            dynamicControlInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doDynamicControlChanged();
                }
            });
        }
        return dynamicControlInput;
    }

    /**
     * Sends the checkbox state as "dyna.cont" unless refreshUI is running; an ApplyException is
     * only logged.
     */
    private void doDynamicControlChanged() {
        if (!isRefreshing) {
            try {
                rlmwInputDAO.applySetting("dyna.cont", getDynamicContrastInput().isSelected());
            } catch (ApplyException e) {
                logger.error("Error while applying value for 'dyna.cont'.", e);
            }
        }
    }

    /**
     * All four viewport spinners are built with 0 and 200 and share one listener that passes the
     * spinner itself, so doViewportChanged can tell them apart by identity.
     */
    private ToolsetSpinner createViewPortSpinner() {
        ToolsetSpinner tmpSpinnerInput = new ToolsetSpinner(0, 200);
        tmpSpinnerInput.setHorizontalAlignment(SwingConstants.CENTER);
        tmpSpinnerInput.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                doViewportChanged(event.getSource());
            }
        });
        return tmpSpinnerInput;
    }

    /**
     * The value is read before the key lookup through a cast, so the source must be a
     * ToolsetSpinner. Example: horPosInput set to 57 applies "h.pos" = 57. A source that matches
     * no field is logged and nothing is applied.
     */
    private void doViewportChanged(Object itemChanged) {
        if (!isRefreshing) {
            String settingToChange = null;
            int valueToSet = ((ToolsetSpinner) itemChanged).getValueAsInt();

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
                try {
                    rlmwInputDAO.applySetting(settingToChange, valueToSet);
                } catch (Exception e) {
                    logger.error("Error setting value.", e);
                }
            }
        }
    }

    private JPanel createImagePropertiesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("image properties")));
        // row and col start at -1 because every add pre-increments them, so the first box lands at
        // (0,0) and each later box goes in the next column.
        int row = -1;
        int col = -1;

        contrastInput = createInputSettingPropertyBox(translator.translate("contrast"));
        brightnessInput = createInputSettingPropertyBox(translator.translate("brightness"));
        sharpnessInput = createInputSettingPropertyBox(translator.translate("sharpness"));
        noiseReductionInput = createInputSettingPropertyBox(translator.translate("noise reduction"));
        // On RLMW14 the saturation and tint boxes are never created, and the two later model
        // checks keep them out of the layout.
        if (!RLMWUtil.isOfTypeRLMW14((RLMWProjectorDataObject) rlmwInputDAO.getProjector())) {
            saturationInput = createInputSettingPropertyBox(translator.translate("saturation"));
            tintInput = createInputSettingPropertyBox(translator.translate("tint"));
        
            // saturation and tint are only enabled for input selections 5 and 6
            String inputSel = rlmwInputDAO.getProjector().getSetting("input.sel");
            if (inputSel != null && (inputSel.equals("5") || inputSel.equals("6") || inputSel.equals("6"))) {
                saturationInput.setEnabled(true);
                tintInput.setEnabled(true);
            } else {
                saturationInput.setEnabled(false);
                tintInput.setEnabled(false);
            }
        }
        // On non-RLMW14 models columns 0 to 5 hold contrast, brightness, saturation, sharpness,
        // tint and noise reduction. On RLMW14 models columns 0 to 3 hold contrast, brightness,
        // sharpness and noise reduction.
        panel.add(contrastInput, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(brightnessInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
                
        if (!RLMWUtil.isOfTypeRLMW14((RLMWProjectorDataObject) rlmwInputDAO.getProjector())) {
            // not shown for RLMW14
            panel.add(saturationInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        }
        
        panel.add(sharpnessInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        
        if (!RLMWUtil.isOfTypeRLMW14((RLMWProjectorDataObject) rlmwInputDAO.getProjector())) {
            // not shown for RLMW14
            panel.add(tintInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        }            

        panel.add(noiseReductionInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));

        JPanel colorSpace2Panel = getColorSpace2Panel();
        // gridwidth 9 spans more than the six columns used, so the colour space panel and the
        // button below it cover the full row for either model.
        panel.add(colorSpace2Panel, new GridBagConstraints(0, ++row, 9, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));

        JButton inputBalanceButton = getInputBalanceButton();
        panel.add(inputBalanceButton, new GridBagConstraints(0, ++row, 9, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Wraps the label and combo in a titled sub-panel; the combo comes from getColorSpace2Input,
     * so the field instance that refreshUI updates is the one shown.
     */
    private JPanel getColorSpace2Panel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("colorspace2.border")));
        int row = 0;

        JLabel colorSpace2 = new JLabel(translator.translate("colorspace2"));
        colorSpace2.setPreferredSize(new Dimension(100, 24));
        panel.add(colorSpace2, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        panel.add(getColorSpace2Input(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Built once with five entries at indices 0 to 4; refreshUI selects entries by these indices,
     * so a stored value outside 0 to 4 makes setSelectedIndex throw.
     */
    private JComboBox getColorSpace2Input() {
        if (colorSpace2Input == null) {
            colorSpace2Input = new JComboBox();
            colorSpace2Input.addItem(translator.translate("colorspace2.auto"));
            colorSpace2Input.addItem(translator.translate("colorspace2.yuv.hd"));
            colorSpace2Input.addItem(translator.translate("colorspace2.yuv.std"));
            colorSpace2Input.addItem(translator.translate("colorspace2.rgbpc"));
            colorSpace2Input.addItem(translator.translate("colorspace2.rgbvideo"));
            colorSpace2Input.setPreferredSize(new Dimension(100, 24));
            colorSpace2Input.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doColorSpace2Changed();
                }
            });
        }
        return colorSpace2Input;
    }

    /**
     * Unlike the other handlers, this stores the index with setSetting and then applies only that
     * key through ApplyFactory. Example: choosing the third entry stores and applies 2. Any
     * exception is logged. Selection changes made by refreshUI also reach here but are skipped
     * through isRefreshing.
     */
    private void doColorSpace2Changed() {
        if (!isRefreshing) {
            int selectedIndex = getColorSpace2Input().getSelectedIndex();
            logger.debug("doColorSpace2Changed: " + selectedIndex);

            rlmwInputDAO.setSetting("color.2space", selectedIndex);
            try {
                ApplyFactory.getInstance().apply(rlmwInputDAO, "color.2space");
            } catch (Exception e) {
                logger.error("Error setting 'color.2space'.", e);
            }
        }
    }

    /**
     * Every property box shares one listener that passes its slider, so doSliderChanged identifies
     * the box by slider reference.
     */
    private InputSettingPropertyBox createInputSettingPropertyBox(String text) {
        InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text, 0, 200, 0, 1);
        //common ui setting for all the baseValueSliders
        tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {
            public void sliderAdjusted(BaseValueSlider slider, int value) {
                doSliderChanged(slider, value);
            }
        });
        return tmpInput;
    }

    /**
     * Compares the slider against each box in turn. Saturation and tint come last and are
     * null-guarded because those boxes do not exist on RLMW14. Example: the brightness slider
     * moved to 120 applies "input.brightness" = 120. An unmatched slider is only logged.
     */
    private void doSliderChanged(BaseValueSlider slider, int valueToSet) {
        if (!isRefreshing) {
            String settingToChange = null;

            if (slider == contrastInput.getSpinnerSlider()) {
                settingToChange = "input.contrast";
            } else if (slider == brightnessInput.getSpinnerSlider()) {
                settingToChange = "input.brightness";
            } else if (slider == sharpnessInput.getSpinnerSlider()) {
                settingToChange = "input.sharpness";
            } else if (slider == noiseReductionInput.getSpinnerSlider()) {
                settingToChange = "input.noisereduction";
            } else if (saturationInput != null && slider == saturationInput.getSpinnerSlider()) {
                settingToChange = "input.saturation";
            } else if (tintInput != null && slider == tintInput.getSpinnerSlider()) {
                settingToChange = "input.tint";
            }

            if (settingToChange == null) {
                logger.error("The selected slider is not supported");
            } else {
                logger.debug("doSliderChanged: setting: " + settingToChange);
                try {
                    rlmwInputDAO.applySetting(settingToChange, valueToSet);
                } catch (Exception e) {
                    logger.error("Error setting value.", e);
                }
            }
        }
    }

    /**
     * Created once; its action opens the input-balance dialog through doInputBalance.
     */
    private JButton getInputBalanceButton() {
        if (inputBalanceTrigger == null) {
            inputBalanceTrigger = new JButton(translator.translate("button input balance"));
            inputBalanceTrigger.setToolTipText(translator.translate("button input balance tooltip"));
            inputBalanceTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doInputBalance();
                }
            });
        }
        return inputBalanceTrigger;
    }

    /**
     * Each click builds a new input-balance dialog for the same input data object, with this
     * panel's owning dialog as its parent. The dialog is centred twice, the second time against
     * the framework's parent frame, before it is shown.
     */
    private void doInputBalance() {
        RLMWInputBalanceSettingsDialog dialog = new RLMWInputBalanceSettingsDialog(rlmwInputDAO, parent);
        UIUtils.center(dialog);
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
    }

    /**
     * A new read-writer loads each key into the data object. One try block covers every read, so
     * the first failing read stops the keys after it from being read, and the error is only
     * logged. Saturation and tint are skipped on RLMW14, matching the widgets that are never
     * created there.
     */
    public void refreshFromHardware() {
        RLMWInputReadWriter inputReadWriter = new RLMWInputReadWriter();
        try {
            inputReadWriter.readInputSettings(rlmwInputDAO, "h.total");
            inputReadWriter.readInputSettings(rlmwInputDAO, "h.phase");
            inputReadWriter.readInputSettings(rlmwInputDAO, "h.pos");
            inputReadWriter.readInputSettings(rlmwInputDAO, "v.pos");

            inputReadWriter.readInputSettings(rlmwInputDAO, "dyna.cont");
            inputReadWriter.readInputSettings(rlmwInputDAO, "input.contrast");
            inputReadWriter.readInputSettings(rlmwInputDAO, "input.brightness");
            inputReadWriter.readInputSettings(rlmwInputDAO, "input.sharpness");
            if (!RLMWUtil.isOfTypeRLMW14((RLMWProjectorDataObject) rlmwInputDAO.getProjector())) {
                // saturation and tint are not read for RLMW14
                inputReadWriter.readInputSettings(rlmwInputDAO, "input.saturation");
                inputReadWriter.readInputSettings(rlmwInputDAO, "input.tint");
            }
            inputReadWriter.readInputSettings(rlmwInputDAO, "input.noisereduction");
            inputReadWriter.readInputSettings(rlmwInputDAO, "color.2space");
        } catch (Exception e) {
            logger.error("Error while getting input settings data.", e);
        }
    }

    /**
     * Synchronized on this panel. isRefreshing stays true for the whole pass, so each setValue or
     * setSelected call below reaches the listeners without applying anything.
     */
    public synchronized void refreshUI() {
        isRefreshing = true;
        int data;

        data = rlmwInputDAO.getSettingAsInt("h.total");
        horTotalInput.setValue(data);
        data = rlmwInputDAO.getSettingAsInt("h.phase");
        horPhaseInput.setValue(data);
        data = rlmwInputDAO.getSettingAsInt("h.pos");
        horPosInput.setValue(data);
        data = rlmwInputDAO.getSettingAsInt("v.pos");
        verPosInput.setValue(data);

        boolean isSelected = rlmwInputDAO.getSettingAsBoolean("dyna.cont");
        getDynamicContrastInput().setSelected(isSelected);

        // horizontal total and phase are disabled for these input selections
        int index = rlmwInputDAO.getProjector().getSettingAsInt("input.sel");
        if (index == 0 || index == 1 || index == 5 || index == 6 || index == 8) {
            horTotalInput.setEnabled(false);
            horPhaseInput.setEnabled(false);
        }

        data = rlmwInputDAO.getSettingAsInt("input.contrast");
        contrastInput.getSpinnerSlider().setValue(data);
        data = rlmwInputDAO.getSettingAsInt("input.brightness");
        brightnessInput.getSpinnerSlider().setValue(data);
        data = rlmwInputDAO.getSettingAsInt("input.sharpness");
        sharpnessInput.getSpinnerSlider().setValue(data);
        if (!RLMWUtil.isOfTypeRLMW14((RLMWProjectorDataObject) rlmwInputDAO.getProjector())) {
            // not shown for RLMW14
            data = rlmwInputDAO.getSettingAsInt("input.saturation");
            saturationInput.getSpinnerSlider().setValue(data);
            data = rlmwInputDAO.getSettingAsInt("input.tint");
            tintInput.getSpinnerSlider().setValue(data);
        }
        data = rlmwInputDAO.getSettingAsInt("input.noisereduction");
        noiseReductionInput.getSpinnerSlider().setValue(data);

        // The colour space is read as a string so that null and "NA" can be skipped, which leaves
        // the current selection. Otherwise the text is parsed as the item index, so "3" selects
        // the fourth entry. Non-numeric text makes Integer.valueOf throw NumberFormatException.
        String data2 = rlmwInputDAO.getSetting("color.2space");
        if (!"NA".equals(data2) && data2 != null) {
            int tmp = Integer.valueOf(data2);
            getColorSpace2Input().setSelectedIndex(tmp);
        }

        // Cleared only after every widget has been updated, so later user edits apply again.
        isRefreshing = false;
    }
}
