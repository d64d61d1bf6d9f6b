package com.ralletor.ptoolset.core.ui.lamps;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.JValueSpinnerSlider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Overview of the lamps of a projector: how many lamps are used (operation mode), the power mode,
 * the dimming of the lamp power (in percent of the range of the slider; {@link #factor} turns a
 * percentage into the device value) and, per lamp, whether it is on and its power.
 */
public abstract class AbstractLampOverviewPanel extends AbstractToolsetPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractLampOverviewPanel.class);

    protected LampConfigurationDataObject lampConfigurationDAO;
    /** Device dimming value per percent of the slider. */
    protected float factor = 2.55f;
    /** The lamp counts the projector can use, as text. */
    protected JComboBox<String> operationModesInput;
    /** True while the panel shows the device values: no change is applied then. */
    protected boolean refreshingUI;

    private final boolean operationModeSupported;
    private JComboBox<LampPowerMode> powerModesInput;
    private JValueSpinnerSlider dimmingInput;
    private JPanel lampsPanel;
    /**
     * One label per settings row, in the same order as the inputs in initUI.
     */
    private final JLabel[] rowLabels = new JLabel[3];

    protected AbstractLampOverviewPanel(LampConfigurationDataObject lampConfig) {
        this(lampConfig, false);
    }

    /**
     * @param lampConfig the lamps of the projector
     * @param operationModeSupported whether the number of lamps used can be chosen
     */
    protected AbstractLampOverviewPanel(LampConfigurationDataObject lampConfig, boolean operationModeSupported) {
        this.lampConfigurationDAO = lampConfig;
        this.operationModeSupported = operationModeSupported;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new BorderLayout(0, 5));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Lamps")));
        JPanel settings = new JPanel(new GridBagLayout());
        settings.setOpaque(false);
        operationModesInput = new JComboBox<String>();
        int[] modes = lampConfigurationDAO.getSupportedLampOperationModes();
        // Without a list of supported modes, every count from 1 up to the maximum is offered, e.g.
        // a maximum of 3 gives 1, 2 and 3.
        if (modes == null) {
            for (int i = 1; i <= lampConfigurationDAO.getMaxLampCount(); i++) {
                operationModesInput.addItem(String.valueOf(i));
            }
        } else {
            for (int m : modes) {
                operationModesInput.addItem(String.valueOf(m));
            }
        }
        // The listener is added after the items. Adding the first item selects it and fires an
        // action event, which would otherwise apply a mode while the panel is being built.
        operationModesInput.addActionListener(this);
        powerModesInput = new JComboBox<LampPowerMode>(lampConfigurationDAO.getSupportedLampPowerModes());
        powerModesInput.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
                // Mode names are translated for display. A null entry shows as empty.
                return super.getListCellRendererComponent(list, value == null ? "" : TR.translate(value.toString()), index, sel, focus);
            }
        });
        // The listener is added after the model is filled, for the same reason as above.
        powerModesInput.addActionListener(this);
        dimmingInput = new JValueSpinnerSlider(SwingConstants.HORIZONTAL, 0, 100, 100);
        // Every adjustment is applied to the device unless the panel is refreshing.
        dimmingInput.addAdjustmentListener((s, v) -> doDimmingChanged());
        rowLabels[0] = new JLabel(TR.translate("Lamps used:"));
        rowLabels[1] = new JLabel(TR.translate("Power mode:"));
        rowLabels[2] = new JLabel(TR.translate("Lamp power (%):"));
        Component[] inputs = {operationModesInput, powerModesInput, dimmingInput};
        // The power mode row shows only with more than one mode, and the dimming row when any mode
        // supports dimming.
        boolean[] visible = {supportsOperationMode(), supportsLampPowerMode(), supportsDimming()};
        for (int i = 0; i < inputs.length; i++) {
            rowLabels[i].setVisible(visible[i]);
            inputs[i].setVisible(visible[i]);
            // Hidden rows are still added, so each row keeps its grid index.
            settings.add(rowLabels[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
            settings.add(inputs[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        }
        // Four columns match the four labels added per lamp. Rows grow with the lamps: one header
        // row plus one row per lamp.
        lampsPanel = new JPanel(new GridLayout(0, 4, 10, 2));
        lampsPanel.setOpaque(false);
        add(settings, BorderLayout.NORTH);
        add(lampsPanel, BorderLayout.CENTER);
    }

    /** @return whether the number of lamps used can be chosen */
    protected boolean supportsOperationMode() {
        return operationModeSupported;
    }

    /** @return whether the power mode can be chosen */
    protected boolean supportsLampPowerMode() {
        return lampConfigurationDAO.getSupportedLampPowerModes().length > 1;
    }

    /** @return whether the lamp power can be dimmed */
    protected boolean supportsDimming() {
        for (LampPowerMode m : lampConfigurationDAO.getSupportedLampPowerModes()) {
            if (lampConfigurationDAO.isDimmingSupportForPowerMode(m)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == powerModesInput) {
            actionPowerModeChanged();
        } else if (e.getSource() == operationModesInput) {
            actionOperationModeChanged();
        }
    }

    /** The user chose a power mode: it is applied. */
    protected void actionPowerModeChanged() {
        LampPowerMode mode = getSelectedPowerMode();
        // The dimming slider follows the chosen mode even during a refresh, so this comes before
        // the guard.
        dimmingInput.setEnabled(isEnabled() && mode != null && lampConfigurationDAO.isDimmingSupportForPowerMode(mode));
        if (refreshingUI || mode == null) {
            return;
        }
        try {
            lampConfigurationDAO.applyLampPowerMode(mode);
        } catch (Exception e) {
            getLogger().error("Failed to apply lamp power mode " + mode + ": " + e.getMessage(), e);
        }
    }

    /** The user chose the number of lamps used: it is applied. */
    protected void actionOperationModeChanged() {
        if (refreshingUI) {
            return;
        }
        String m = (String) operationModesInput.getSelectedItem();
        try {
            // A null selection makes parseInt throw, which lands in the catch below.
            lampConfigurationDAO.applyOperationMode(Integer.parseInt(m));
            // After a new lamp count, the lamp powers are read again and shown.
            refreshPowersThatBe();
        } catch (Exception e) {
            getLogger().error("Failed to apply operation mode '" + m + "': " + e.getMessage(), e);
            // On failure the combo box goes back to the value the data object holds.
            refreshUI();
        }
    }

    private void doDimmingChanged() {
        if (!refreshingUI) {
            try {
                lampConfigurationDAO.applyLampDimmingValue(getDimmingValue());
            } catch (Exception e) {
                getLogger().error("Failed to apply lamp dimming: " + e.getMessage(), e);
            }
        }
    }

    /** @return the device dimming value of the slider, within the limits of the power mode */
    protected int getDimmingValue() {
        // Example: slider 10 gives round(25.5) = 26. With a mode minimum of 50 the result is 50.
        int value = Math.round(getDimmingSliderValue() * factor);
        LampPowerMode mode = getSelectedPowerMode();
        // The limits are used only when the mode has a real range (max above min). Otherwise the
        // scaled value passes unchanged.
        if (mode != null && lampConfigurationDAO.getDimmingValueMax(mode) > lampConfigurationDAO.getDimmingValueMin(mode)) {
            value = Math.max(lampConfigurationDAO.getDimmingValueMin(mode), Math.min(lampConfigurationDAO.getDimmingValueMax(mode), value));
        }
        return value;
    }

    /** Shows the given device dimming value on the slider. */
    protected void setDimmingValueAsPct(int value) {
        // The inverse of getDimmingValue: device 128 gives round(50.2) = 50, and 255 gives 100.
        setDimmingSliderValue(Math.round(value / factor));
    }

    protected int getDimmingSliderValue() {
        return dimmingInput.getValue();
    }

    protected void setDimmingSliderValue(int value) {
        dimmingInput.setValue(value);
    }

    protected void setDimmmingMin(int min) {
        dimmingInput.setMinimum(min);
    }

    protected void setDimmmingMax(int max) {
        dimmingInput.setMaximum(max);
    }

    protected void setDimmingSliderAdjustmentPolicy(int policy) {
        dimmingInput.setAdjustPolicy(policy);
    }

    protected LampPowerMode getSelectedPowerMode() {
        return (LampPowerMode) powerModesInput.getSelectedItem();
    }

    public void setLampConfiguration(LampConfigurationDataObject lampConfig) {
        this.lampConfigurationDAO = lampConfig;
    }

    /** Reads the power of the lamps from the projector and shows it. */
    protected void refreshPowersThatBe() {
        for (LampDataObject lamp : lampConfigurationDAO.getLamps()) {
            try {
                // A failure on one lamp is logged at debug level, and the other lamps are still
                // read. The table shows whatever the objects hold.
                ApplyFactory.getInstance().retrieve(lamp, "powers.that.be");
            } catch (Exception e) {
                getLogger().debug("Failed to retrieve the lamp powers: " + e.getMessage());
            }
        }
        showLamps();
    }

    private void showLamps() {
        // The table is rebuilt from scratch on each call.
        lampsPanel.removeAll();
        for (String h : new String[] {"Lamp", "Status", "Power (W)", "Nominal (W)"}) {
            lampsPanel.add(new JLabel(TR.translate(h)));
        }
        for (LampDataObject lamp : lampConfigurationDAO.getLamps()) {
            lampsPanel.add(new JLabel(String.valueOf(lamp.getLampNumber())));
            lampsPanel.add(new JLabel(TR.translate(lamp.isLampOn() ? "on" : "off")));
            lampsPanel.add(new JLabel(String.valueOf(lamp.getActualPower())));
            lampsPanel.add(new JLabel(String.valueOf(lamp.getNominalPower())));
        }
        // New labels take the enabled state of the panel.
        for (Component c : lampsPanel.getComponents()) {
            c.setEnabled(isEnabled());
        }
        lampsPanel.revalidate();
        lampsPanel.repaint();
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(lampConfigurationDAO);
        } catch (Exception e) {
            getLogger().error("Failed to retrieve the lamp configuration: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        // The previous flag is restored at the end, so a nested refresh does not clear it too
        // early.
        boolean old = refreshingUI;
        refreshingUI = true;
        // The listeners fired by these selections and by the slider see refreshingUI and apply
        // nothing.
        operationModesInput.setSelectedItem(String.valueOf(lampConfigurationDAO.getOperationMode()));
        powerModesInput.setSelectedItem(lampConfigurationDAO.getLampPowerMode());
        setDimmingValueAsPct(lampConfigurationDAO.getLampDimmingValue());
        showLamps();
        refreshingUI = old;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        operationModesInput.setEnabled(enabled);
        powerModesInput.setEnabled(enabled);
        LampPowerMode mode = getSelectedPowerMode();
        // Dimming is enabled only when the panel is enabled and the selected power mode supports
        // dimming.
        dimmingInput.setEnabled(enabled && mode != null && lampConfigurationDAO.isDimmingSupportForPowerMode(mode));
        for (JLabel l : rowLabels) {
            l.setEnabled(enabled);
        }
        for (Component c : lampsPanel.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    @Override
    public void cleanUp() {
        operationModesInput.removeActionListener(this);
        powerModesInput.removeActionListener(this);
    }
}
