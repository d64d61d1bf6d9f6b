/*
 * Panel of four integer spinners (left, right, top, bottom) under a bold title that edits one set
 * of alignment margins and reports them to registered AlignmentListeners. Each spinner change is
 * clamped against 0 and against the panel's maximum width or height minus the opposite spinner.
 * Every listener then receives the alignment type given at construction together with all four
 * current values. setAlignmentValues loads values under isRefreshing, which still clamps but
 * suppresses listener calls; the spinners stay disabled until setEnabled(true).
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AlignmentSpinnerPanel extends JPanel {

    //
    // Private Members
    //
    private boolean isRefreshing;

    private String title;
    /**
     * One of the three VIA_SPINNER_COMPONENT constants, checked in the constructor and passed
     * unchanged to every listener call.
     */
    private int alignmentType;

    private JSpinner leftInput;
    private JSpinner rightInput;
    private JSpinner topInput;
    private JSpinner bottomInput;

    /**
     * Both start at 0 until setMaximumResolution; at 0, any positive value is clamped to 0 (left
     * 5, right 0: 5 > 0, so left becomes max(0, -1) = 0).
     */
    private int maximumWidth;
    private int maximumHeight;

    /**
     * Null until the first addListener; duplicates are kept and each one is called.
     */
    private List<AlignmentListener> listeners;

    //
    // Constructor
    //
    public AlignmentSpinnerPanel(String title, int alignmentType) {

        if (title == null) {
            throw new IllegalArgumentException("The title should not be null");
        }

        if ((alignmentType != AlignmentListener.VIA_SPINNER_COMPONENT)
                && (alignmentType != AlignmentListener.VIA_SPINNER_COMPONENT_WHITE)
                && (alignmentType != AlignmentListener.VIA_SPINNER_COMPONENT_BLACK)) {
            throw new IllegalArgumentException("The alignment is not supported");
        }

        this.title = title;
        this.alignmentType = alignmentType;

        initUI();
    }

    public void addListener(AlignmentListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AlignmentListener>();
        }
        listeners.add(listener);
    }

    public void setMaximumResolution(int maximumWidth, int maximumHeight) {
        this.maximumWidth = maximumWidth;
        this.maximumHeight = maximumHeight;

        // Only stores the limits; current spinner values are not re-checked until their next
        // change.
        repaint();
    }

    private void initUI() {

        setOpaque(false);

        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(new Font("arial", Font.BOLD, 10));
        JLabel leftLabel = new JLabel("left");
        JLabel rightLabel = new JLabel("right");
        JLabel topLabel = new JLabel("top");
        JLabel bottomLabel = new JLabel("bottom");

        leftInput = createSpinner();
        rightInput = createSpinner();
        topInput = createSpinner();
        bottomInput = createSpinner();

        setLayout(new GridBagLayout());

        int row = 0;

        add(titleLabel, new GridBagConstraints(0, ++row, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));

        add(leftLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 15, 0, 0), 0, 0));
        add(leftInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(topLabel, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 20, 0, 0), 0, 0));
        add(topInput, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        add(rightLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(18, 15, 0, 0), 0, 0));
        add(rightInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        add(bottomLabel, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(18, 20, 0, 0), 0, 0));
        add(bottomInput, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    }

    private JSpinner createSpinner() {

        final JSpinner tmp = new JSpinner();
        tmp.setPreferredSize(new Dimension(80, 32));
        tmp.setEnabled(false);

        JComponent editor = tmp.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) tmp.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        }

        tmp.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                doSpinnerChanged(e);
            }
        });

        return tmp;
    }

    /**
     * A margin plus its opposite must stay within the axis maximum. A value exactly at the limit
     * is accepted; above it, the value is set to one below the limit, floored at 0. Example:
     * maximumHeight 1080, bottom 100, top entered as 1000; 1000 > 980, so top becomes 979.
     */
    private void doSpinnerChanged(ChangeEvent e) {
        if (e.getSource() == topInput) {
            final int value = (Integer) topInput.getValue();
            final int complementValue = (Integer) bottomInput.getValue();

            if (value < 0) {
                topInput.setValue(0);
            } else if (value > (maximumHeight - complementValue)) {
                topInput.setValue(Math.max(0, (maximumHeight - complementValue) - 1));
            }

        } else if (e.getSource() == bottomInput) {
            final int value = (Integer) bottomInput.getValue();
            final int complementValue = (Integer) topInput.getValue();

            if (value < 0) {
                bottomInput.setValue(0);
            } else if (value > (maximumHeight - complementValue)) {
                bottomInput.setValue(Math.max(0, (maximumHeight - complementValue) - 1));
            }
        } else if (e.getSource() == leftInput) {
            final int value = (Integer) leftInput.getValue();
            final int complementValue = (Integer) rightInput.getValue();

            if (value < 0) {
                leftInput.setValue(0);
            } else if (value > (maximumWidth - complementValue)) {
                leftInput.setValue(Math.max(0, (maximumWidth - complementValue) - 1));
            }
        } else if (e.getSource() == rightInput) {
            final int value = (Integer) rightInput.getValue();
            final int complementValue = (Integer) leftInput.getValue();

            if (value < 0) {
                rightInput.setValue(0);
            } else if (value > (maximumWidth - complementValue)) {
                rightInput.setValue(Math.max(0, (maximumWidth - complementValue) - 1));
            }
        }

        // There is no return after clamping: the setValue above fires a nested event that notifies
        // listeners with the clamped values, then this outer call notifies them again with the
        // same values.
        if (!isRefreshing) {
            if (listeners != null) {
                final int left = (Integer) leftInput.getValue();
                final int right = (Integer) rightInput.getValue();
                final int top = (Integer) topInput.getValue();
                final int bottom = (Integer) bottomInput.getValue();

                for (AlignmentListener tmp : listeners) {
                    tmp.changedAlignmentValues(alignmentType, left, right, top, bottom);
                }
            }
        }
    }

    /**
     * Values are set one at a time and each is clamped against the opposite spinner's value at
     * that moment, so a new left is checked against the old right. Listeners are not called, but
     * clamping still applies.
     */
    public void setAlignmentValues(int left, int right, int top, int bottom) {
        isRefreshing = true;

        leftInput.setValue(left);
        rightInput.setValue(right);
        topInput.setValue(top);
        bottomInput.setValue(bottom);

        isRefreshing = false;
    }

    /**
     * super.setEnabled is not called; only the four spinners change state.
     */
    @Override
    public void setEnabled(boolean isEnabled) {

        leftInput.setEnabled(isEnabled);
        rightInput.setEnabled(isEnabled);
        topInput.setEnabled(isEnabled);
        bottomInput.setEnabled(isEnabled);
    }
}
