package com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.scheduler.HDXSeriesSchedulerPanel;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractAdvancedControlDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.function.IntConsumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Advanced control of an HDX series projector: besides the common settings, the lens zoom and
 * focus calibration, the lens setting per layout, the automatic picture alignment (APA), the LCD
 * timeout and the scheduler.
 */
public class HDQAdvancedControlDialog extends AbstractAdvancedControlDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

    private final HDXSeriesProjectorReadWriter readWriter = new HDXSeriesProjectorReadWriter();

    public HDQAdvancedControlDialog(AbstractProjectorDataObject projector) {
        super(projector);
    }

    @Override
    public boolean isContrastEnhancementSupported() {
        return true;
    }

    @Override
    public JPanel getDeviceSpecificPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Three-column grid: calibration and scheduler span all three; the second row holds lens
        // layout, APA and LCD timeout, one cell each.
        panel.add(getLensCalibrationPanel(), constraints(0, 0, 3));
        panel.add(getLensSettingsLayoutPanel(), constraints(0, 1, 1));
        // If both reads fail, both stay 0, so "on file" and "always on" show selected; if only the
        // LCD read fails, APA keeps its read value.
        int apa = 0;
        int lcdTimeout = 0;
        try {
            apa = readWriter.readAPASettings(projector);
            lcdTimeout = readWriter.readLCDTimeoutSettings(projector);
        } catch (ConnectionException e) {
            // Logged at debug only; the dialog still opens with the defaults.
            getLogger().debug("Error while reading the APA and LCD timeout settings.");
        }
        // Labels and values pair by index; the labels are translation keys.
        panel.add(createChoicePanel("auto Picture Alignment (APA) border", new String[] {"apa 01 - on file", "apa 02 - APA off",
                "apa 03 - always"}, new int[] {0, 1, 2}, apa, this::doAPASelectionChanged), constraints(1, 1, 1));
        // A read timeout other than 0, 5, 10 or 15 leaves no button selected.
        panel.add(createChoicePanel("LCD timeout settings border", new String[] {"lcd timeout - always on", "lcd timeout - 5 sec",
                "lcd timeout - 10 sec", "lcd timeout - 15 sec"}, new int[] {0, 5, 10, 15}, lcdTimeout, this::doLCDTimeoutChanged),
                constraints(2, 1, 1));
        panel.add(new HDXSeriesSchedulerPanel(projector), constraints(0, 2, 3));
        return panel;
    }

    private static GridBagConstraints constraints(int x, int y, int width) {
        // weightx 0.5 shares extra width evenly and fill BOTH stretches each panel to its cell.
        return new GridBagConstraints(x, y, width, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);
    }

    private JPanel getLensCalibrationPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(translator.translate("calibrate lens zoom and focus border")));
        JButton zoom = new JButton(translator.translate("Calibrate lens zoom"));
        zoom.addActionListener(e -> doCalibrate(true));
        JButton focus = new JButton(translator.translate("Calibrate lens focus"));
        focus.addActionListener(e -> doCalibrate(false));
        panel.add(zoom);
        panel.add(focus);
        return panel;
    }

    private JPanel getLensSettingsLayoutPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(translator.translate("lens settings layout border")));
        JCheckBox input = new JCheckBox(translator.translate("lens settings layout"));
        try {
            // On a failed read the box stays unchecked. The listener is added only afterwards, so
            // this initial value is not written back.
            input.setSelected(readWriter.readLensSettingForLayouts(projector));
        } catch (ConnectionException e) {
            getLogger().debug("Error while getting LensSettingLayouts status.");
        }
        input.addItemListener(e -> {
            try {
                // Every toggle writes at once, inside the listener.
                readWriter.writeLensSettingLayouts(projector, input.isSelected());
            } catch (ConnectionException ex) {
                getLogger().error("Error while setting LensSettingLayouts status.", ex);
            }
        });
        panel.add(input);
        return panel;
    }

    /** A titled group of choices, the one of the current value selected; choosing one calls the action. */
    private JPanel createChoicePanel(String title, String[] labels, int[] values, int current, IntConsumer action) {
        // One column, as many rows as choices.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(new TitledBorder(translator.translate(title)));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < labels.length; i++) {
            // Copied to a final local so each lambda keeps its own value rather than the loop
            // index.
            final int value = values[i];
            // At most one button starts selected, the one equal to current; the group keeps the
            // choices exclusive.
            JRadioButton button = new JRadioButton(translator.translate(labels[i]), value == current);
            // Action events come only from user clicks, not from the initial selection, so opening
            // the dialog writes nothing.
            button.addActionListener(e -> action.accept(value));
            group.add(button);
            panel.add(button);
        }
        return panel;
    }

    private void doCalibrate(boolean zoom) {
        try {
            if (zoom) {
                readWriter.calibrateLensZoom(projector);
            } else {
                readWriter.calibrateLensFocus(projector);
            }
        } catch (ConnectionException e) {
            getLogger().error("Error while calibrating the lens " + (zoom ? "zoom." : "focus."), e);
        }
    }

    private void doAPASelectionChanged(int value) {
        try {
            readWriter.writeAPASetting(projector, value);
        } catch (ConnectionException e) {
            getLogger().error("Error while changing APA setting.", e);
        }
    }

    private void doLCDTimeoutChanged(int seconds) {
        try {
            ((AbstractHDXSeriesProjectorDataObject) projector).applyLCDTimeout(seconds);
        } catch (Exception e) {
            getLogger().error("Error while changing LCD Timeout setting.", e);
        }
    }
}
