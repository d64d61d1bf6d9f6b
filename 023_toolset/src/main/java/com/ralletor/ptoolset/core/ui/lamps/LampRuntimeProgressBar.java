package com.ralletor.ptoolset.core.ui.lamps;

import com.ralletor.ptoolset.core.data.dao.LampDataObject;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A bar that shows how much of its maximum runtime a lamp has burnt, in percent.
 */
public class LampRuntimeProgressBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JProgressBar bar = new JProgressBar(0, 100);

    /**
     * @param lamp the lamp, whose runtime the bar shows at first
     * @param showText whether the percentage is written on the bar
     */
    public LampRuntimeProgressBar(LampDataObject lamp, boolean showText) {
        super(new BorderLayout());
        setOpaque(false);
        bar.setStringPainted(showText);
        add(bar, BorderLayout.CENTER);
        // Without a lamp, or with a maximum of zero or less, nothing is divided and the bar stays
        // at 0.
        if (lamp != null && lamp.getRuntimeMax() > 0) {
            // Integer division truncates. For example, runtime 1499 and maximum 2000 give 74.
            setPercentage(lamp.getRuntime() * 100 / lamp.getRuntimeMax());
        }
    }

    public void setBarSize(Dimension size) {
        bar.setPreferredSize(size);
        revalidate();
    }

    /** @param pct the percentage of the maximum runtime the lamp burnt (0..100) */
    public void setPercentage(int pct) {
        // Only the bar is clamped to 0..100. A value of 130 fills the bar, but the tooltip reads
        // "130 %".
        bar.setValue(Math.max(0, Math.min(100, pct)));
        bar.setToolTipText(pct + " %");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        bar.setEnabled(enabled);
    }
}
