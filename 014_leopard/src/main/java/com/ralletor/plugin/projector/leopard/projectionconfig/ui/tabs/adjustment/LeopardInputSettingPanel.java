/*
 * Builds a Swing panel that edits one projector input's viewport offsets, image properties and
 * colour-space choice, all stored in a LeopardInputDataObject. The constructor lays out the
 * widgets, then a background thread reads each setting from the hardware into the data object and
 * queues refreshUI on the event thread, which copies the values into the widgets. User edits go
 * through listeners to doViewportChanged, doSliderChanged or doInputConfigurationChanged, which
 * write to the data object unless isRefreshing is set. This keeps the programmatic updates made
 * during a refresh from being sent back. Each control's enabled state is the panel-wide flag ANDed
 * with a per-setting flag that refreshUI clears when the data object has no value for that
 * setting.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardInputReadWriter;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class contains a panel showing the input settings.
 */
public class LeopardInputSettingPanel extends JPanel implements RefreshablePanel {
    /**
     * Translator from the Application Framework to perform localization.
     */
    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    /**
     * Logger for this class.
     */
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Data object shared with the owning dialog and the input balance dialog: hardware reads land
     * here and user edits are applied from here.
     */
    private LeopardInputDataObject inputDAO;

    /**
     * Owning dialog, passed on as the parent of the input balance dialog opened by doInputBalance.
     */
    private LeopardInputSettingsDialog parent;

    /**
     * Spinner to change the horizontal total value.
     */
    private ToolsetSpinner horTotalInput;

    /**
     * Spinner to change the horizontal phase value.
     */
    private ToolsetSpinner horPhaseInput;

    /**
     * Spinner to change the horizontal position value.
     */
    private ToolsetSpinner horPosInput;

    /**
     * Spinner to change the vertical position value
     */
    private ToolsetSpinner verPosInput;

    /**
     * Slider to change the contrast.
     */
    private InputSettingPropertyBox contrastInput;

    /**
     * Slider to change the brightness.
     */
    private InputSettingPropertyBox brightnessInput;

    /**
     * Slider to change the sharpness.
     */
    private InputSettingPropertyBox sharpnessInput;

    /**
     * Created lazily by getInputConfiguration; its selected index is the integer stored under
     * "color.2space".
     */
    private JComboBox inputConfiguration;

    /**
     * Created lazily by getInputBalanceButton.
     */
    private JButton inputBalanceTrigger;

    /**
     * Panel holding the input configuration combobox.
     */
    private JPanel inputConfigurationPanel;

    /**
     * This boolean indicates if the panel is refreshing itself.
     */
    private boolean isRefreshing;

    /**
     * Panel-wide flag set through setEnabled; applyEnabled ANDs it with each per-control flag
     * below.
     */
    private boolean enabled = true;

    /**
     * Each flag records whether the data object held a value for that control's setting at the
     * last refreshUI; a false flag keeps the control disabled even when the panel is enabled.
     */
    private boolean enabledHorTotalInput = true;
    private boolean enabledHorPhaseInput = true;
    private boolean enabledHorPosInput = true;
    private boolean enabledVerPosInput = true;
    private boolean enabledContrastInput = true;
    private boolean enabledBrightnessInput = true;
    private boolean enabledSharpnessInput = true;
    private boolean enabledInputBalanceTrigger = true;
    private boolean enabledInputConfigurationPanel = true;

    /**
     * Creates a new LeopardInputSettingPanel.
     * @param inputDAO The dao containing the input settings.
     */
    public LeopardInputSettingPanel(LeopardInputDataObject inputDAO, LeopardInputSettingsDialog parent) {
        super();

        this.inputDAO = inputDAO;
        this.parent = parent;

        // The widgets must exist before the refresh thread starts, because refreshUI writes into
        // the spinners and sliders that initUI creates.
        initUI();

        // The hardware read runs off the event thread so that building the dialog is not blocked;
        // until it finishes, the widgets show their initial values.
        Runnable r = new Runnable() {
            public void run() {
                refreshFromHardware();

                // refreshUI touches Swing components, so it is posted to the event thread and runs
                // only after every read in refreshFromHardware has returned.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        refreshUI();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    /**
     * Creates the UI for the panel.
     */
    private void initUI() {
        // Places two titled sub-panels side by side in one grid row: viewport settings in column 0
        // and image properties in column 1.
        this.setLayout(new GridBagLayout());

        int row = 0;

        //  -- Add the Viewport settings Panel --
        JPanel panel = this.createViewportSettingsPanel();
        // Pre-incrementing makes this row 1, and the image properties panel below reuses the same
        // row, so the two panels sit next to each other.
        this.add(panel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH, new Insets(0, 0, 7, 0), 0, 0));

        //  -- Add Image Properties Panel  --
        this.add(this.createImagePropertiesPanel(),
                 new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));
    }

    // -------------------------------------------------- Viewport settings --------------------------------------------
    /**
     * Creates the panel containing the viewport settings.
     * @return The panel containing the viewport settings.
     */
    private JPanel createViewportSettingsPanel() {
        // - Create components -
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("viewport properties")));

        JLabel horTotal = UIFactory.createLabel("Tracking", 70);
        JLabel horPhase = UIFactory.createLabel("Frequency", 70);
        JLabel horPos = UIFactory.createLabel(translator.translate("Hor, pos"), 70);
        JLabel verPos = UIFactory.createLabel(translator.translate("Ver, pos"), 70);

        // Bounds for each spinner: total and horizontal position take -5..5, phase takes 0..31,
        // and vertical position takes -5..2. refreshUI also writes hardware values into these same
        // spinners.
        horTotalInput = createViewPortSpinner(-5, 5);
        horPhaseInput = createViewPortSpinner(0, 31);
        horPosInput = createViewPortSpinner(-5, 5);
        verPosInput = createViewPortSpinner(-5, 2);

        // - Add components -

        // Row 1
        int row = 0;
        ++row;
        // Labels go in column 0 with no weight; spinners go in column 1 with weightx 1, so they
        // take any extra width.
        panel.add(horTotal, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horTotalInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        // Row 2
        ++row;
        panel.add(horPhase, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horPhaseInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        // Row 3
        ++row;
        panel.add(horPos, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horPosInput, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        // Row 4
        ++row;
        // Only this last row has weighty 1 and a NORTHWEST anchor, so spare vertical space
        // collects below the four rows instead of spreading them apart.
        panel.add(verPos, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(verPosInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

        return panel;
    }

    /**
     * Creates a ToolsetSpinner with the given minimum and maximum values. Also the spinner listens to and handles the
     * value changes.
     * @param min The minimum value for the spinner.
     * @param max The maximum value for the spinner.
     * @return The created spinner.
     */
    private ToolsetSpinner createViewPortSpinner(int min, int max) {
        ToolsetSpinner tmpSpinnerInput = new ToolsetSpinner(min, max);
        tmpSpinnerInput.setHorizontalAlignment(JTextField.CENTER);
        // All four spinners share this handler; the event source tells doViewportChanged which
        // setting changed.
        tmpSpinnerInput.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                doViewportChanged(event.getSource());
            }
        });
        return tmpSpinnerInput;
    }

    /**
     * This method is called when one of the viewport spinner values is changed.
     * @param itemChanged The changed in item.
     */
    private void doViewportChanged(Object itemChanged) {
        // refreshUI calls setValue on these spinners, which fires change events; without this
        // guard every refresh would write the values it just read back to the device.
        if (!isRefreshing) {
            String settingToChange = null;
            // The cast holds because only spinners built by createViewPortSpinner register the
            // listener that calls this method.
            int valueToSet = ((ToolsetSpinner) itemChanged).getValueAsInt();

            // Identity comparison maps the spinner to the same key that refreshFromHardware reads
            // and refreshUI displays.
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
                    // If applying fails, the error is only logged and the spinner keeps the new
                    // value, so the display can differ from the device until the next refresh.
                    inputDAO.applySetting(settingToChange, valueToSet);
                } catch (Exception e) {
                    logger.error("Error setting value.", e);
                }
            }
        }
    }

    //  -------------------------------------------------------------- Image Properties -------------------------------

    /**
     * Creates the panel containing the image properties.
     * @return The panel containing the image properties.
     */
    private JPanel createImagePropertiesPanel() {
        // - Create components -
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("image properties")));

        // Each box has a range from 0 to the given maximum: 100 for contrast and brightness, 31
        // for sharpness.
        contrastInput = createInputSettingPropertyBox(translator.translate("contrast"), 100);
        brightnessInput = createInputSettingPropertyBox(translator.translate("brightness"), 100);
        sharpnessInput = createInputSettingPropertyBox(translator.translate("sharpness"), 31);
        // Starting at -1 lets the pre-increments place the first box at column 0, row 0; the next
        // two boxes share row 0 in columns 1 and 2.
        int row = -1;
        int col = -1;
        // Kept in a field so that applyEnabled can enable or disable the whole configuration panel
        // together with its combo box.
        inputConfigurationPanel = this.getInputConfigurationPanel();

        // - Add components -
        panel.add(contrastInput, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(brightnessInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                          GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(sharpnessInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

        //controle input settings
        panel.add(inputConfigurationPanel, new GridBagConstraints(0, ++row, 9, 1, 0, 0,
                                                                  GridBagConstraints.CENTER,
                                                                  GridBagConstraints.BOTH,
                                                                  new Insets(10, 0, 10, 0), 0, 0));

        // The button goes on row 2, below the configuration panel, and keeps its preferred size
        // because the fill is NONE.
        JButton inputBalanceButton = this.getInputBalanceButton();
        panel.add(inputBalanceButton, new GridBagConstraints(0, ++row, 9, 1, 0, 0, GridBagConstraints.CENTER,
                                                             GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        return panel;
    }

    /**
     * Creates the panel containing the input configuration settings.
     * @return The panel containing the input configuration settings.
     */
    private JPanel getInputConfigurationPanel() {
        // - Create components -
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input.configuration.border")));

        int row = 0;
        // This local label has the same name as the combo box field; the combo box itself is
        // obtained through getInputConfiguration.
        JLabel inputConfiguration = new JLabel(translator.translate("input.configuration"));
        inputConfiguration.setPreferredSize(new Dimension(120, 24));
        // - Add components -
        panel.add(
                inputConfiguration, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        panel.add(getInputConfiguration(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0,
                                                                  0));

        return panel;
    }

    /**
     * Creates the Combobox containing the input configuration values.
     * @return The combobox containing the input configuration values.
     */
    private JComboBox getInputConfiguration() {
        // Lazy creation ensures that the layout, refreshUI and applyEnabled all work with one
        // combo box instance.
        if (inputConfiguration == null) {
            inputConfiguration = new JComboBox();
            // Item order defines the stored value: index 0 is auto, 1 is YUV HD, 2 is YUV
            // standard, 3 is RGB PC and 4 is RGB video. refreshUI selects items by the same index,
            // so reordering the items changes the meaning of stored values.
            inputConfiguration.addItem(translator.translate("input.configuration.auto"));
            inputConfiguration.addItem(translator.translate("input.configuration.yuv.hd"));
            inputConfiguration.addItem(translator.translate("input.configuration.yuv.std"));
            inputConfiguration.addItem(translator.translate("input.configuration.rgbpc"));
            inputConfiguration.addItem(translator.translate("input.configuration.rgbvideo"));
            inputConfiguration.setPreferredSize(new Dimension(120, 24));
            inputConfiguration.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doInputConfigurationChanged();
                }
            });
        }
        return inputConfiguration;
    }

    /**
     * This will handle when the input configuration ComboBox value is changed.
     */
    private void doInputConfigurationChanged() {
        // refreshUI calls setSelectedIndex, which fires this ActionListener, so the guard stops a
        // refresh from re-applying the value it just read.
        if (!isRefreshing) {
            int selectedIndex = getInputConfiguration().getSelectedIndex();
            logger.debug("doInputConfigurationChanged: " + selectedIndex);
            // Unlike the sliders and spinners, this handler first stores the value and then
            // applies the key through ApplyFactory as a separate step.
            inputDAO.setSetting("color.2space", selectedIndex);

            try {
                ApplyFactory.getInstance().apply(inputDAO, "color.2space");
            } catch (Exception e) {
                // On failure the new index stays in the data object and the combo box, and the
                // error is only logged.
                logger.error("Error setting 'color.2space'.", e);
            }
        }
    }

    /**
     * Creates a input setting property box with the given text for the spinner slider group. Additionally it handles the
     * value changes.
     * @param text The text to display for the spinner slider group.
     * @param max The maximum value of the spinner slider group.
     * @return The build input setting property box.
     */
    private InputSettingPropertyBox createInputSettingPropertyBox(String text, int max) {
        InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text, 0, max, 0, 1);

        // The listener is attached to the inner spinner slider, and doSliderChanged identifies the
        // setting by comparing that slider with each box's getSpinnerSlider().
        tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {
            public void sliderAdjusted(BaseValueSlider slider, int value) {
                doSliderChanged(slider, value);
            }
        });
        return tmpInput;
    }

    /**
     * This will handle when one of the sliders is changed by the user.
     * @param slider The changed slider.
     * @param valueToSet The value to set to the slider
     */
    private void doSliderChanged(BaseValueSlider slider, int valueToSet) {
        // The same refresh guard applies: refreshUI sets each slider's value, which would
        // otherwise trigger a write back to the device.
        if (!isRefreshing) {
            String settingToChange = null;

            // The comparison is by identity, so it depends on getSpinnerSlider() returning the
            // same instance that the listener was registered on.
            if (slider == contrastInput.getSpinnerSlider()) {
                settingToChange = "input.contrast";
            } else if (slider == brightnessInput.getSpinnerSlider()) {
                settingToChange = "input.brightness";
            } else if (slider == sharpnessInput.getSpinnerSlider()) {
                settingToChange = "input.sharpness";
            }

            if (settingToChange == null) {
                logger.error("The selected slider is not supported");
            } else {
                logger.debug("doSliderChanged: setting: " + settingToChange);
                try {
                    inputDAO.applySetting(settingToChange, valueToSet);
                } catch (Exception e) {
                    logger.error("Error setting value.", e);
                }
            }
        }
    }

    /**
     * Creates the Button to start the Input Balance dialog.
     * @return The Button to start to the Input Balance dialog.
     */
    private JButton getInputBalanceButton() {
        // Created once and reused, so applyEnabled always toggles the button instance that is
        // shown in the layout.
        if (inputBalanceTrigger == null) {
            inputBalanceTrigger = new JButton(translator.translate("button input balance"));
            inputBalanceTrigger.setToolTipText(translator.translate("button input balance tooltip"));
            inputBalanceTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    doInputBalance();
                }
            });
        }
        return inputBalanceTrigger;
    }

    /**
     * This method is called when the Input Balance Button is pushed.
     */
    private void doInputBalance() {
        // A new dialog is built on each press, working on the same inputDAO, so balance changes go
        // into the data object this panel edits.
        LeopardInputBalanceSettingsDialog dialog = new LeopardInputBalanceSettingsDialog(inputDAO, parent);

        // The second center call, relative to the framework's parent frame, sets the final
        // position.
        UIUtils.center(dialog);
        UIUtils.center(dialog, Framework.getParentFrame());

        dialog.setVisible(true);
    }

    // ------------------------------------------------------- Refresh ---------------------------------

    /**
     * {@inheritDoc}
     */
    public void refreshFromHardware() {
        // A new reader is created on each refresh; it fills inputDAO key by key.
        LeopardInputReadWriter inputReadWriter = new LeopardInputReadWriter();

        // All eight reads share one try block, so an exception on one key skips the keys after it.
        // Those keys keep their previous values, or stay absent, in which case refreshUI disables
        // their controls.
        try {
            inputReadWriter.readInputSettings(inputDAO, "h.total");
            inputReadWriter.readInputSettings(inputDAO, "h.phase");
            inputReadWriter.readInputSettings(inputDAO, "h.pos");
            inputReadWriter.readInputSettings(inputDAO, "v.pos");
            
            inputReadWriter.readInputSettings(inputDAO, "input.contrast");
            inputReadWriter.readInputSettings(inputDAO, "input.brightness");
            inputReadWriter.readInputSettings(inputDAO, "input.sharpness");

            inputReadWriter.readInputSettings(inputDAO, "color.2space");
        } catch (Exception e) {
            logger.error("Error while getting input settings data.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void refreshUI() {
        // Setting isRefreshing first stops the listeners fired by the setValue and
        // setSelectedIndex calls below from writing back to the device.
        isRefreshing = true;

        int data = 0;

        // A null setting means no value was read for this key, so the control will be disabled;
        // the value from getSettingAsInt is still written into the widget.
        if (inputDAO.getSetting("h.total") == null) {
            enabledHorTotalInput = false;
        } else {
            enabledHorTotalInput = true;
        }
        data = inputDAO.getSettingAsInt("h.total");
        horTotalInput.setValue(data);

        if (inputDAO.getSetting("h.phase") == null) {
            enabledHorPhaseInput = false;
        } else {
            enabledHorPhaseInput = true;
        }
        data = inputDAO.getSettingAsInt("h.phase");
        horPhaseInput.setValue(data);

        if (inputDAO.getSetting("h.pos") == null) {
            enabledHorPosInput = false;
        } else {
            enabledHorPosInput = true;
        }
        data = inputDAO.getSettingAsInt("h.pos");
        horPosInput.setValue(data);

        if (inputDAO.getSetting("v.pos") == null) {
            enabledVerPosInput = false;
        } else {
            enabledVerPosInput = true;
        }
        data = inputDAO.getSettingAsInt("v.pos");
        verPosInput.setValue(data);

        if (inputDAO.getSetting("input.contrast") == null) {
            enabledContrastInput = false;
        } else {
            enabledContrastInput = true;
        }
        data = inputDAO.getSettingAsInt("input.contrast");
        contrastInput.getSpinnerSlider().setValue(data);

        if (inputDAO.getSetting("input.brightness") == null) {
            enabledBrightnessInput = false;
        } else {
            enabledBrightnessInput = true;
        }
        data = inputDAO.getSettingAsInt("input.brightness");
        brightnessInput.getSpinnerSlider().setValue(data);

        if (inputDAO.getSetting("input.sharpness") == null) {
            enabledSharpnessInput = false;
        } else {
            enabledSharpnessInput = true;
        }
        data = inputDAO.getSettingAsInt("input.sharpness");
        sharpnessInput.getSpinnerSlider().setValue(data);

        if (inputDAO.getSetting("color.2space") == null) {
            enabledInputConfigurationPanel = false;
        } else {
            enabledInputConfigurationPanel = true;
        }
        data = inputDAO.getSettingAsInt("color.2space");
        // JComboBox rejects indexes outside -1..4 here, so the stored value must be one of the
        // five item positions.
        getInputConfiguration().setSelectedIndex(data);

        // Called after every per-control flag has been updated, so all enabled states change
        // together.
        applyEnabled();

        isRefreshing = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the panel-wide flag instead of passing it to JPanel, then pushes the combined
        // state to each control.
        this.enabled = enabled;
        applyEnabled();
    }

    /**
     * A control is enabled only when both the panel-wide flag and its own flag are true. This
     * method uses fields created in initUI, so it cannot run before initUI.
     */
    private void applyEnabled() {
        horTotalInput.setEnabled(enabled && enabledHorTotalInput);
        horPhaseInput.setEnabled(enabled && enabledHorPhaseInput);
        horPosInput.setEnabled(enabled && enabledHorPosInput);
        verPosInput.setEnabled(enabled && enabledVerPosInput);
        contrastInput.setEnabled(enabled && enabledContrastInput);
        brightnessInput.setEnabled(enabled && enabledBrightnessInput);
        sharpnessInput.setEnabled(enabled && enabledSharpnessInput);
        inputBalanceTrigger.setEnabled(enabled && enabledInputBalanceTrigger);
        // Both the bordered configuration panel and its combo box are toggled, because disabling a
        // JPanel does not disable its children.
        inputConfigurationPanel.setEnabled(enabled && enabledInputConfigurationPanel);
        inputConfiguration.setEnabled(enabled && enabledInputConfigurationPanel);
    }
}
