package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Shows and changes what the output of a projector locks to: free run (0), one of its inputs
 * (1..n) or a manual vertical refresh rate (253).
 */
public class AdvancedInputLockingPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AdvancedInputLockingPanel.class);

    /** Locking to a manual refresh rate, stored in setting {@link #REFRESH_RATE} as Hz times 10000. */
    private static final int MANUAL = 253;
    private static final String REFRESH_RATE = "vertical.refresh.rate";

    private final AbstractProjectorDataObject projector;
    private final Window parent;
    private final Map<Integer, JRadioButton> buttons = new LinkedHashMap<Integer, JRadioButton>();
    private JSpinner frequencyInput;
    private boolean refreshingUI;

    /**
     * @param projector the projector
     * @param parent the window that shows the panel
     */
    public AdvancedInputLockingPanel(AbstractProjectorDataObject projector, Window parent) {
        this.projector = projector;
        this.parent = parent;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(TR.translate("Input locking")));
        ButtonGroup group = new ButtonGroup();
        addButton(group, 0, TR.translate("lock freerun"));
        for (int i = 1; i <= projector.getMaxSlotCount(); i++) {
            addButton(group, i, TR.translate("lock to input %P%", String.valueOf(i)));
        }
        addButton(group, MANUAL, TR.translate("lock manual"));
        frequencyInput = new JSpinner(new SpinnerNumberModel(50.0, 24.0, 60.0, 0.001));
        frequencyInput.setPreferredSize(new Dimension(80, 25));
        frequencyInput.addChangeListener(e -> doLockingChanged(MANUAL));
        // The buttons take rows 1 to n+2, so this is the row of the manual button and the spinner
        // sits beside it.
        int row = buttons.size();
        add(frequencyInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(new JLabel("Hz"), new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    }

    private void addButton(ButtonGroup group, final int locking, String text) {
        JRadioButton b = new JRadioButton(text);
        b.addActionListener(e -> doLockingChanged(locking));
        group.add(b);
        buttons.put(locking, b);
        add(b, new GridBagConstraints(0, buttons.size(), 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    }

    private void doLockingChanged(int locking) {
        // refreshUI selects buttons and sets the spinner by code. Without this guard, setting the
        // spinner would apply the locking to the projector again.
        if (refreshingUI) {
            return;
        }
        frequencyInput.setEnabled(locking == MANUAL);
        if (locking == MANUAL) {
            // The spinner fires this on every change. While another locking is selected the value
            // is neither stored nor applied.
            if (!buttons.get(MANUAL).isSelected()) {
                return;
            }
            // The rate is stored as Hz times 10000: 59.94 Hz is stored as 599400.
            projector.setSetting(REFRESH_RATE, (int) Math.round((Double) frequencyInput.getValue() * 10000.0));
        }
        try {
            projector.setForceApply(true);
            projector.applyInputLocking(locking);
        } catch (Exception e) {
            getLogger().error("Could not set input locking.", e);
            com.ralletor.baseapp.util.MessageDialog.createWarningDialog(TR.translate("Could not set input locking."), parent).setVisible(true);
        } finally {
            // Reset even when applying fails, so later changes are not forced.
            projector.setForceApply(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JRadioButton b : buttons.values()) {
            b.setEnabled(enabled);
        }
        // The spinner is enabled only while manual locking is selected.
        frequencyInput.setEnabled(enabled && buttons.get(MANUAL).isSelected());
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(projector, AbstractProjectorDataObject.SETTING_INPUT_LOCKING);
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve input locking: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        refreshingUI = true;
        // A locking value without a button leaves the selection as it is.
        JRadioButton b = buttons.get(projector.getInputLocking());
        if (b != null) {
            b.setSelected(true);
        }
        Integer rate = projector.getSettingAsInt(REFRESH_RATE);
        if (rate != null && rate > 0) {
            // Keeps the value inside the spinner's 24..60 Hz range: a stored 1200000 (120 Hz)
            // shows as 60. A stored 0, or none, leaves the spinner as it is.
            frequencyInput.setValue(Math.max(24.0, Math.min(60.0, rate / 10000.0)));
        }
        frequencyInput.setEnabled(buttons.get(MANUAL).isSelected());
        refreshingUI = false;
    }

    @Override
    public void cleanUp() {
        for (JRadioButton b : buttons.values()) {
            com.ralletor.util.ui.cleanable.Cleaner.removeButtonActionListeners(b);
        }
    }
}
