/*
 * Edits the four margins of one alignment box, left, right, top and bottom, with integer spinners,
 * and reports each change to registered AlignmentListeners together with the panel's alignment
 * type. On every spinner change, the changed side is clamped so that it and the opposite side fit
 * within the maximum width or height set by setMaximumResolution. The listeners are then notified
 * unless setAlignmentValues is loading values. The spinners start disabled and are enabled only
 * through setEnabled.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment.AlignmentListener;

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

/**
 * Panel for every alignment panel within the viewer.
 * This alignment panel will only generate the sides
 * of the alignment box and these values can change
 * the alignment image on the viewer
 *
 */
public class SubAlignmentSpinnerPanel extends JPanel {

    /**
     * True only inside setAlignmentValues, to suppress listener notification but not clamping.
     */
    private boolean isRefreshing;
    private String title;
    private int alignmentType;
    private JSpinner leftInput;
    private JSpinner rightInput;
    private JSpinner topInput;
    private JSpinner bottomInput;
    /**
     * Left and right are clamped against maximumWidth, and top and bottom against maximumHeight.
     */
    private int maximumWidth;
    private int maximumHeight;
    /**
     * Created on the first addListener call; while it is null, changes are clamped but reported to
     * no one.
     */
    private List<AlignmentListener> listeners;

    /**
     * Allocate the panel with a title and alignment type
     * @param title Uneditable title
     * @param alignmentType Type of alignment: 10, 11 or 12
     */
    public SubAlignmentSpinnerPanel(String title, int alignmentType) {
        // A null title or any alignment type other than 10, 11 or 12 is rejected before any
        // component is built.
        if(title == null) {
            throw new IllegalArgumentException("The title should not be null");
        }
        if(alignmentType != 10 && alignmentType != 11 && alignmentType != 12) {
            throw new IllegalArgumentException("The alignment is not supported");
        }
        this.title = title;
        this.alignmentType = alignmentType;
        initUI();

    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per change.
     */
    public void addListener(AlignmentListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AlignmentListener>();
        }
        listeners.add(listener);
    }

    /**
     * The limits are only used on later spinner changes; values already shown are not clamped
     * again. Before this is called both maximums are 0, so any positive value is clamped to 0.
     */
    public void setMaximumResolution(int maximumWidth, int maximumHeight) {
        this.maximumWidth = maximumWidth;
        this.maximumHeight = maximumHeight;        
        this.repaint();
    }

    private void initUI() {
        this.setOpaque(false);
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(new Font("arial", Font.BOLD, 10));

        JLabel leftLabel = new JLabel("left");
        JLabel rightLabel = new JLabel("right");
        JLabel topLabel = new JLabel("top");
        JLabel bottomLabel = new JLabel("bottom");

        Dimension dim = new Dimension(70, 25);
        leftLabel.setPreferredSize(dim);
        rightLabel.setPreferredSize(dim);
        topLabel.setPreferredSize(dim);
        bottomLabel.setPreferredSize(dim);

        leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        leftInput = createSpinner();
        rightInput = createSpinner();
        topInput = createSpinner();
        bottomInput = createSpinner();

        this.setLayout(new GridBagLayout());
        // Row 0 is left empty and the title starts at row 1, spanning four columns above the label
        // and spinner pairs.
        int row = 0;
        row++;
        add(titleLabel, new GridBagConstraints(0, row, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        row++;
        add(leftLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        add(leftInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
        row++;
        add(rightLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        add(rightInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
        row++;
        add(topLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        add(topInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
        row++;
        add(bottomLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        add(bottomInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
    }

    /**
     * The default JSpinner model holds unbounded Integers starting at 0, so the Integer casts in
     * doSpinnerChanged hold and the only limits are the ones applied there.
     */
    private JSpinner createSpinner() {
        JSpinner spinner = new JSpinner();
        spinner.setPreferredSize(new Dimension(60, 25));
        // The spinners start disabled; the panel's setEnabled override is the only thing that
        // enables them.
        spinner.setEnabled(false);

        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) editor).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        }

        // All four spinners share one handler, which uses the event source to tell which side
        // changed.
        spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                doSpinnerChanged(e);
            }
        });

        return spinner;
    }

    /**
     * The setValue calls that clamp a value fire a nested change event, which runs this method
     * again with the clamped value. Listeners can therefore be notified once from that nested call
     * and once more when the outer call finishes.
     */
    private void doSpinnerChanged(ChangeEvent e) {

        if (e.getSource() == topInput) {
            int value = (Integer) topInput.getValue();
            int complementValue = (Integer) bottomInput.getValue();
            if (value < 0) {
                topInput.setValue(0);
            } else if (value > maximumHeight - complementValue) {
                // For example, with maximumHeight 1080 and bottom 80, a top of 1050 exceeds 1000
                // and is set to 999. Math.max keeps the result at or above 0 even when the
                // complement already fills the height.
                topInput.setValue(Math.max(0, maximumHeight - complementValue - 1));
            }
        } else if (e.getSource() == bottomInput) {
            int value = (Integer) bottomInput.getValue();
            int complementValue = (Integer) topInput.getValue();
            if (value < 0) {
                bottomInput.setValue(0);
            } else if (value > maximumHeight - complementValue) {
                bottomInput.setValue(Math.max(0, maximumHeight - complementValue - 1));
            }
        } else if (e.getSource() == leftInput) {
            int value = (Integer) leftInput.getValue();
            int complementValue = (Integer) rightInput.getValue();
            if (value < 0) {
                leftInput.setValue(0);
            } else if (value > maximumWidth - complementValue) {
                leftInput.setValue(Math.max(0, maximumWidth - complementValue - 1));
            }
        } else if (e.getSource() == rightInput) {
            int value = (Integer) rightInput.getValue();
            int complementValue = (Integer) leftInput.getValue();
            if (value < 0) {
                rightInput.setValue(0);
            } else if (value > maximumWidth - complementValue) {
                rightInput.setValue(Math.max(0, maximumWidth - complementValue - 1));
            }
        }
        // Listeners always receive all four current values, read after any clamping, not just the
        // side that changed.
        if (!isRefreshing && listeners != null) {
            int left = (Integer) leftInput.getValue();
            int right = (Integer) rightInput.getValue();
            int top = (Integer) topInput.getValue();
            int bottom = (Integer) bottomInput.getValue();
            for (AlignmentListener listener : listeners) {
                listener.changedAlignmentValues(alignmentType, left, right, top, bottom);
            }
        }
    }

    /**
     * The sides are set in the order left, right, top, bottom, and each is clamped against the
     * value of its opposite side at that moment. For example, with maximumWidth 100 and an old
     * right of 90, a new left of 50 exceeds 10 and is clamped to 9 before right is updated.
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
     * Only the four spinners are switched. The title and labels are not affected, and the panel's
     * own enabled state is left unchanged.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        leftInput.setEnabled(isEnabled);
        rightInput.setEnabled(isEnabled);
        topInput.setEnabled(isEnabled);
        bottomInput.setEnabled(isEnabled);
    }
}
