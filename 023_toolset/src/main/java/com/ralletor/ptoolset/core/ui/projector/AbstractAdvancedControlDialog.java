package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog of the advanced settings of a projector: the source switching effect and time, the
 * minimum frame delay, what the projector does without signal, how images load, the contrast
 * enhancement, and the settings of the projector type ({@link #getDeviceSpecificPanel()}). The
 * content is built when the dialog is first sized or shown; showing it reads the settings from the
 * projector. Every change is applied to the projector at once.
 */
public abstract class AbstractAdvancedControlDialog extends CustomizableButtonDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractAdvancedControlDialog.class);

    /** The duration of the source switching effect, in milliseconds. */
    private static final String SETTING_SWITCHING_TIME = "input.switching.time";

    protected AbstractProjectorDataObject projector;
    /** True while the controls show the projector values: no change is applied then. */
    protected boolean refreshingUI;
    protected JLabel sourceSwitchEffectStatusOutput = new JLabel();
    /**
     * The range is 0 to 5000 ms, starting at 0.
     */
    protected JValueSpinnerSlider sourceSwitchTimeInput = new JValueSpinnerSlider(SwingConstants.HORIZONTAL, 0, 5000, 0);
    protected JLabel lblNoSignalColor;
    protected JRadioButton noSignalColorBlackInput;
    protected JRadioButton noSignalColorBlueInput;
    protected JCheckBox noSignalColorAutoShutdownInput;
    protected JLabel lblContrast;
    protected JPanel contrastEnhPanel;

    private JValueSpinnerSlider noSignalShutdownTimerInput;
    private JRadioButton minDelayOn;
    private JRadioButton minDelayOff;
    private JPanel imageLoadSettingsPanel;
    private JRadioButton imageLoadAutomatic;
    private JRadioButton imageLoadLocked;
    private JValueSpinnerSlider contrastInput;
    private boolean uiBuilt;
    private boolean shown;

    protected AbstractAdvancedControlDialog(AbstractProjectorDataObject projector) {
        // No owner, modal.
        super(null, TR.translate("Advanced projector control"), true);
        this.projector = projector;
        sourceSwitchTimeInput.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
        // Applied only through apply, so nothing is sent before the dialog shows.
        sourceSwitchTimeInput.addAdjustmentListener((s, v) -> apply(() -> projector.applySetting(SETTING_SWITCHING_TIME, v)));
        setButtons(CLOSE);
        setEscapeButtonID(CLOSE);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /** @return the panel of the settings of the projector type */
    public abstract JPanel getDeviceSpecificPanel();

    /** @return true when the projector has a contrast enhancement */
    public abstract boolean isContrastEnhancementSupported();

    /** Builds the content of the dialog. */
    protected JPanel getContentPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        int row = 0;
        // row only moves on when a panel is added, so the device panel comes right after the last
        // one with no empty row.
        add(p, createSourceSwitchingPanel(), row++);
        add(p, createMinimumDelayPanel(), row++);
        add(p, createNoSignalPanel(), row++);
        add(p, getImageLoadSettingsPanel(), row++);
        if (isContrastEnhancementSupported()) {
            add(p, getContrastEnhPanel(), row++);
        }
        add(p, getDeviceSpecificPanel(), row);
        return p;
    }

    private static void add(JPanel p, JComponent c, int row) {
        // Every panel takes the full width (weightx 1, fill BOTH) and sits at the top of its cell.
        p.add(c, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }

    private JPanel createSourceSwitchingPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBorder(new TitledBorder(TR.translate("source switching")));
        p.add(new JLabel(TR.translate("source switching effect:"), ImageLoader.getImageIcon("/images/projection/patterns/transition16.gif"), JLabel.LEFT));
        sourceSwitchEffectStatusOutput.setPreferredSize(new Dimension(150, 24));
        p.add(sourceSwitchEffectStatusOutput);
        JButton change = new JButton(TR.translate("change..."));
        change.addActionListener(e -> switchEffectActionPerformed());
        p.add(change);
        p.add(new JLabel(TR.translate("time (ms):")));
        p.add(sourceSwitchTimeInput);
        return p;
    }

    private JPanel createMinimumDelayPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBorder(new TitledBorder(TR.translate("minimum delay")));
        minDelayOn = new JRadioButton(TR.translate("on"));
        minDelayOff = new JRadioButton(TR.translate("off"));
        ButtonGroup g = new ButtonGroup();
        g.add(minDelayOn);
        g.add(minDelayOff);
        minDelayOn.addActionListener(e -> apply(() -> projector.applyMinimumFrameDelay(true)));
        minDelayOff.addActionListener(e -> apply(() -> projector.applyMinimumFrameDelay(false)));
        p.add(new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/framedelay16.gif")));
        p.add(minDelayOn);
        p.add(minDelayOff);
        return p;
    }

    private JPanel createNoSignalPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBorder(new TitledBorder(TR.translate("no signal")));
        lblNoSignalColor = new JLabel(TR.translate("no signal color:"));
        noSignalColorBlackInput = new JRadioButton(TR.translate("black"));
        noSignalColorBlueInput = new JRadioButton(TR.translate("blue"));
        ButtonGroup g = new ButtonGroup();
        g.add(noSignalColorBlackInput);
        g.add(noSignalColorBlueInput);
        noSignalColorBlackInput.addActionListener(this);
        noSignalColorBlueInput.addActionListener(this);
        noSignalColorAutoShutdownInput = new JCheckBox(TR.translate("shut down after (min):"));
        noSignalColorAutoShutdownInput.addActionListener(this);
        p.add(lblNoSignalColor);
        p.add(noSignalColorBlackInput);
        p.add(noSignalColorBlueInput);
        p.add(noSignalColorAutoShutdownInput);
        p.add(getNoSignalShutdownTimerInput());
        return p;
    }

    /** The time without signal after which the projector shuts down, in minutes. */
    protected JValueSpinnerSlider getNoSignalShutdownTimerInput() {
        if (noSignalShutdownTimerInput == null) {
            // The range is 1 to 60 minutes, starting at 5.
            noSignalShutdownTimerInput = new JValueSpinnerSlider(SwingConstants.HORIZONTAL, 1, 60, 5);
            noSignalShutdownTimerInput.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
            // The projector takes seconds: 5 minutes is sent as 300.
            noSignalShutdownTimerInput.addAdjustmentListener((s, v) -> apply(() -> projector.applyNoSignalTime(v * 60)));
        }
        return noSignalShutdownTimerInput;
    }

    /** Applies the no signal color and shutdown chosen by the user. */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s == noSignalColorBlackInput || s == noSignalColorBlueInput) {
            // Only black and blue can be chosen.
            Color c = s == noSignalColorBlackInput ? Color.BLACK : Color.BLUE;
            apply(() -> projector.applyNoSignalColor(c));
        } else if (s == noSignalColorAutoShutdownInput) {
            boolean on = noSignalColorAutoShutdownInput.isSelected();
            apply(() -> projector.applyNoSignal(on));
        }
    }

    /** The panel that chooses whether images load automatically or stay locked. */
    protected JPanel getImageLoadSettingsPanel() {
        if (imageLoadSettingsPanel == null) {
            imageLoadSettingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            imageLoadSettingsPanel.setBorder(new TitledBorder(TR.translate("image load")));
            imageLoadAutomatic = new JRadioButton(TR.translate("automatic"));
            imageLoadLocked = new JRadioButton(TR.translate("locked"));
            ButtonGroup g = new ButtonGroup();
            g.add(imageLoadAutomatic);
            g.add(imageLoadLocked);
            // 1 means automatic and 0 means locked; refreshUI reads the same codes.
            imageLoadAutomatic.addActionListener(e -> apply(() -> projector.applyImageLoadSetting(1)));
            imageLoadLocked.addActionListener(e -> apply(() -> projector.applyImageLoadSetting(0)));
            imageLoadSettingsPanel.add(imageLoadAutomatic);
            imageLoadSettingsPanel.add(imageLoadLocked);
        }
        return imageLoadSettingsPanel;
    }

    /** The panel of the contrast enhancement. */
    protected JPanel getContrastEnhPanel() {
        if (contrastEnhPanel == null) {
            contrastEnhPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            contrastEnhPanel.setBorder(new TitledBorder(TR.translate("contrast enhancement")));
            lblContrast = new JLabel(TR.translate("contrast enhancement"), ImageLoader.getImageIcon("/images/projection/patterns/pattern_contrast.gif"), JLabel.LEFT);
            // The range is 0 to 5, starting at 0.
            contrastInput = new JValueSpinnerSlider(SwingConstants.HORIZONTAL, 0, 5, 0);
            contrastInput.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
            contrastInput.addAdjustmentListener((s, v) -> apply(() -> projector.applyContrastEnhancement(v)));
            contrastEnhPanel.add(lblContrast);
            contrastEnhPanel.add(contrastInput);
        }
        return contrastEnhPanel;
    }

    /** The switching effect was changed (subclasses let the user choose it first): the panel shows it. */
    protected void switchEffectActionPerformed() {
        refreshSourceSwitchingSettings();
    }

    private interface Change {
        /**
         * Unlike Runnable, a change may throw checked exceptions, which apply logs.
         */
        void run() throws Exception;
    }

    /** Applies a change of the user: none before the dialog shows (its inputs are still being set up) or while it shows the projector values. */
    private void apply(Change change) {
        // A failed change is logged and not rethrown; the control keeps the value the user set.
        if (shown && !refreshingUI) {
            try {
                change.run();
            } catch (Exception e) {
                getLogger().error("Could not apply the setting.", e);
            }
        }
    }

    /** Reads the settings of the dialog from the projector. */
    public void refreshFromHardware() {
        String[] levels = {AbstractProjectorDataObject.SETTING_SWITCHING_EFFECT, SETTING_SWITCHING_TIME,
            AbstractProjectorDataObject.SETTING_MINIMUM_FRAME_DELAY, AbstractProjectorDataObject.SETTING_NO_SIGNAL_COLOR,
            AbstractProjectorDataObject.SETTING_NO_SIGNAL_SHUTDOWN, AbstractProjectorDataObject.SETTING_NO_SIGNAL_TIME,
            AbstractProjectorDataObject.SETTING_IMAGE_LOAD, AbstractProjectorDataObject.SETTING_CONTRAST_ENHANCEMENT};
        for (String level : levels) {
            // The contrast enhancement is read only when the projector type has one.
            if (!level.equals(AbstractProjectorDataObject.SETTING_CONTRAST_ENHANCEMENT) || isContrastEnhancementSupported()) {
                try {
                    ApplyFactory.getInstance().retrieve(projector, level);
                } catch (Exception e) {
                    // A setting that cannot be read is logged at debug level and the rest are
                    // still read.
                    getLogger().debug("Failed to retrieve '" + level + "': " + e.getMessage());
                }
            }
        }
    }

    /** Shows the settings the projector data object holds. */
    public void refreshUI() {
        // The old value is restored, not false, so this also works inside another refresh.
        boolean old = refreshingUI;
        refreshingUI = true;
        refreshSourceSwitchingSettings();
        refreshMinimumDelaySettings();
        refreshNoSignalSettings();
        // The content is built lazily, so these controls are null until the dialog is first sized
        // or shown.
        if (imageLoadAutomatic != null) {
            int load = projector.getImageLoadSetting();
            imageLoadAutomatic.setSelected(load == 1);
            imageLoadLocked.setSelected(load == 0);
        }
        if (isContrastEnhancementSupported()) {
            refreshContrastEnhancementSettings();
        }
        refreshingUI = old;
    }

    protected void refreshSourceSwitchingSettings() {
        String effect = projector.getSwitchingEffect();
        sourceSwitchEffectStatusOutput.setText(effect == null ? "" : effect);
        Integer time = projector.getSettingAsInt(SETTING_SWITCHING_TIME);
        // With no stored time the slider keeps its value.
        if (time != null) {
            sourceSwitchTimeInput.setValue(time);
        }
    }

    protected void refreshMinimumDelaySettings() {
        if (minDelayOn != null) {
            boolean on = projector.getMinimumFrameDelay();
            minDelayOn.setSelected(on);
            minDelayOff.setSelected(!on);
        }
    }

    protected void refreshNoSignalSettings() {
        if (noSignalColorBlackInput != null) {
            Color c = projector.getNoSignalColor();
            noSignalColorBlackInput.setSelected(Color.BLACK.equals(c));
            noSignalColorBlueInput.setSelected(Color.BLUE.equals(c));
            noSignalColorAutoShutdownInput.setSelected(projector.getNoSignalShutdown());
        }
        // Seconds are turned into whole minutes: 90 s shows 1. Under 60 s gives 0, and the slider
        // keeps its value.
        int minutes = projector.getNoSignalTime() / 60;
        if (minutes > 0) {
            getNoSignalShutdownTimerInput().setValue(minutes);
        }
    }

    protected void refreshContrastEnhancementSettings() {
        if (contrastInput != null) {
            contrastInput.setValue(projector.getContrastEnhancement());
        }
    }

    private void ensureUI() {
        if (!uiBuilt) {
            // The flag is set before building, because pack asks for the preferred size again and
            // would build twice.
            uiBuilt = true;
            getContentPane().add(getContentPanel(), BorderLayout.CENTER);
            pack();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The first size query builds the content.
        ensureUI();
        return super.getPreferredSize();
    }

    /** The first time the dialog shows, it reads its settings from the projector. */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !shown) {
            // Only the first show reads the projector; later shows keep the values read then.
            shown = true;
            ensureUI();
            refreshFromHardware();
            refreshUI();
        }
        // The dialog is modal, so showing it blocks until it is closed.
        super.setVisible(visible);
    }
}
