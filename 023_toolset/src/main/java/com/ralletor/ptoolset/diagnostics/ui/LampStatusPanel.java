package com.ralletor.ptoolset.diagnostics.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRuntimeProgressBar;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The status of one lamp as three widgets that the owner lays out in a row: the lamp's name, a
 * bar of its used runtime and a text with the percentage used and the number of strikes.
 */
public class LampStatusPanel implements RefreshablePanel {

    private static final Translator translator = Translator.getInstanceFor(LampStatusPanel.class);
    private static final Logger logger = Logger.getInstanceFor(LampStatusPanel.class);

    private final LampDataObject lamp;
    private final JLabel lampLabel;
    private final LampRuntimeProgressBar runtimeBar;
    private final JLabel runtimeLabel;

    public LampStatusPanel(LampDataObject lamp) {
        this.lamp = lamp;
        // Lamp numbers start at 0 in the data object, but the label counts from 1, so lamp 0 shows
        // as "Lamp 1".
        lampLabel = new JLabel(translator.translate("Lamp %P%", "" + (lamp.getLampNumber() + 1)));
        runtimeBar = new LampRuntimeProgressBar(lamp, false);
        runtimeBar.setBarSize(new Dimension(80, 16));
        runtimeLabel = new JLabel("");
        runtimeLabel.setHorizontalAlignment(JLabel.LEFT);
    }

    public JComponent getLampLabel() {
        return lampLabel;
    }

    public JComponent getProgressBar() {
        return runtimeBar;
    }

    public JComponent getRuntimeLabel() {
        return runtimeLabel;
    }

    public void setEnabled(boolean enabled) {
        lampLabel.setEnabled(enabled);
        runtimeBar.setEnabled(enabled);
        runtimeLabel.setEnabled(enabled);
    }

    /** Reads the runtime, the maximum runtime and the strikes of the lamp. */
    public void refreshFromHardware() {
        // The three reads run in order. The first that throws skips the rest, and the failure is
        // only logged.
        try {
            ApplyFactory.getInstance().retrieve(lamp, "lamp.runtime");
            ApplyFactory.getInstance().retrieve(lamp, "lamp.runtime.max");
            ApplyFactory.getInstance().retrieve(lamp, "lamp.strikes");
        } catch (Exception e) {
            logger.error("Failed to retrieve the lamp status: " + e.getMessage());
        }
    }

    public void refreshUI() {
        int pct = 0;
        // A maximum of 0 or less leaves 0%, so there is never a division by zero.
        if (lamp.getRuntimeMax() > 0) {
            // The multiplication is done in long, because runtime * 100 can pass the int range.
            // The result is cut, not rounded: 1499 of 2000 gives 74.
            pct = (int) ((long) lamp.getRuntime() * 100 / lamp.getRuntimeMax());
        }
        runtimeLabel.setText(pct + "%, " + lamp.getStrikes() + " " + translator.translate("lamp strikes"));
        runtimeBar.setPercentage(pct);
    }
}
