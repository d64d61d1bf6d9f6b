package com.ralletor.ptoolset.core.ui.lamps;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Shows the runtime of a lamp, the runtime it has left and its number of strikes.
 */
public class LampRunTimePanel extends JPanel implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(LampRunTimePanel.class);

    private final JLabel runtimeOutput = new JLabel("-");
    private final JLabel remainingOutput = new JLabel("-");
    private final JLabel strikesOutput = new JLabel("-");
    private final JLabel[] labels = {new JLabel(TR.translate("Lamp runtime:")), new JLabel(TR.translate("Remaining runtime:")),
        new JLabel(TR.translate("Lamp strikes:"))};

    public LampRunTimePanel() {
        // Zero rows and two columns, so each add fills the next cell left to right. The add calls
        // below must keep the caption, value, caption, value order.
        super(new GridLayout(0, 2, 10, 2));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Lamp")));
        add(labels[0]);
        add(runtimeOutput);
        add(labels[1]);
        add(remainingOutput);
        add(labels[2]);
        add(strikesOutput);
    }

    /**
     * @param hours the hours the lamp burnt
     * @param remaining the hours it has left
     */
    public void setLampRuntime(int hours, int remaining) {
        runtimeOutput.setText(hours + " h");
        // A negative remaining value shows as "0 h". The hours burnt are shown as given, even when
        // negative.
        remainingOutput.setText(Math.max(0, remaining) + " h");
    }

    public void setLampStrikes(int strikes) {
        strikesOutput.setText(String.valueOf(strikes));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The caption labels are included so they grey out together with the values.
        for (JLabel l : new JLabel[] {runtimeOutput, remainingOutput, strikesOutput, labels[0], labels[1], labels[2]}) {
            l.setEnabled(enabled);
        }
    }

    @Override
    public void cleanUp() {
        // This removes every child and nothing adds them again, so the panel stays empty if it is
        // shown afterwards.
        removeAll();
    }
}
