package com.ralletor.ptoolset.core.ui.aligment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * Four spinners for a value at each edge of the image (top, bottom, left, right; spinner 0 to 3),
 * with an optional reset button. The listeners hear the four values after each change the user
 * makes.
 */
public class OrientationSpinnerPanel extends JPanel implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(OrientationSpinnerPanel.class);

    private final ToolsetSpinner[] spinners = new ToolsetSpinner[4];
    private final JLabel[] labels = new JLabel[4];
    private final JButton reset = new JButton(TR.translate("Reset"));
    private final List<SpinnerChangeListener> listeners = new ArrayList<SpinnerChangeListener>();
    private boolean refreshing;

    /**
     * @param dimension the resolution of the image: top and bottom go up to its height, left and
     *        right up to its width
     * @param showReset whether the reset button shows
     */
    public OrientationSpinnerPanel(Dimension dimension, boolean showReset) {
        super(new GridBagLayout());
        setOpaque(false);
        String[] names = {"Top", "Bottom", "Left", "Right"};
        for (int i = 0; i < 4; i++) {
            // Spinners 0 and 1 (top, bottom) are bounded by the height, and 2 and 3 (left, right)
            // by the width.
            spinners[i] = new ToolsetSpinner(0, i < 2 ? dimension.height : dimension.width, 0);
            spinners[i].setDimension(new Dimension(70, 24));
            spinners[i].addChangeListener(e -> fireChange());
            labels[i] = new JLabel(TR.translate(names[i]));
            // Top and bottom sit on row 0 and left and right on row 1. Labels go in column 0 or 2,
            // each followed by its spinner.
            add(labels[i], new GridBagConstraints((i % 2) * 2, i / 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
            add(spinners[i], new GridBagConstraints((i % 2) * 2 + 1, i / 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
        }
        reset.setVisible(showReset);
        reset.addActionListener(e -> {
            // Iterates over a copy, so a listener may change the list while being notified.
            for (SpinnerChangeListener l : new ArrayList<SpinnerChangeListener>(listeners)) {
                l.onSpinnerReset();
            }
        });
        // The reset button spans both rows in column 4.
        add(reset, new GridBagConstraints(4, 0, 1, 2, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 5), 0, 0));
    }

    private void fireChange() {
        // Changes made by setValues or by the bound setters reach no listener.
        if (refreshing) {
            return;
        }
        // All four values are sent, not only the one that changed.
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) {
            v[i] = spinners[i].getValueAsInt();
        }
        for (SpinnerChangeListener l : new ArrayList<SpinnerChangeListener>(listeners)) {
            l.onSpinnerChange(v[0], v[1], v[2], v[3]);
        }
    }

    public void addListener(SpinnerChangeListener listener) {
        listeners.add(listener);
    }

    /** Shows the values, telling no listener. */
    public void setValues(int top, int bottom, int left, int right) {
        // The flag keeps these programmatic changes from reaching listeners through fireChange.
        refreshing = true;
        int[] v = {top, bottom, left, right};
        for (int i = 0; i < 4; i++) {
            spinners[i].setValue(v[i]);
        }
        refreshing = false;
    }

    private SpinnerNumberModel model(int spinner) {
        // The spinners are expected to use a SpinnerNumberModel; any other model throws
        // ClassCastException here.
        return (SpinnerNumberModel) spinners[spinner].getModel();
    }

    public void setMinimumValuesForSliders(int minimum) {
        // SpinnerNumberModel fires a change event when a bound changes; the flag keeps it from
        // listeners.
        refreshing = true;
        for (int i = 0; i < 4; i++) {
            model(i).setMinimum(minimum);
        }
        refreshing = false;
    }

    public void setMaximumValuesForSliders(int maximum) {
        refreshing = true;
        for (int i = 0; i < 4; i++) {
            model(i).setMaximum(maximum);
        }
        refreshing = false;
    }

    /** @param spinner 0 top, 1 bottom, 2 left, 3 right */
    public void setMinMaxValues(int spinner, int minimum, int maximum) {
        refreshing = true;
        model(spinner).setMinimum(minimum);
        model(spinner).setMaximum(maximum);
        refreshing = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < 4; i++) {
            spinners[i].setEnabled(enabled);
            labels[i].setEnabled(enabled);
        }
        reset.setEnabled(enabled);
    }

    public void setEnabledTop(boolean enabled) {
        // These per-edge setters leave the label enabled.
        spinners[0].setEnabled(enabled);
    }

    public void setEnabledBottom(boolean enabled) {
        spinners[1].setEnabled(enabled);
    }

    public void setEnabledLeft(boolean enabled) {
        spinners[2].setEnabled(enabled);
    }

    public void setEnabledRight(boolean enabled) {
        spinners[3].setEnabled(enabled);
    }

    public void setEnabledReset(boolean enabled) {
        reset.setEnabled(enabled);
    }

    @Override
    public void cleanUp() {
        for (ToolsetSpinner s : spinners) {
            s.cleanUp();
        }
        // Further changes then reach no listener.
        listeners.clear();
    }
}
