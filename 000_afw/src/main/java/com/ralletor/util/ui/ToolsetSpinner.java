package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * Integer spinner with plain digits (no grouping). Its value is always an {@link Integer}. The
 * start value may lie outside the range (until a real value is set).
 */
public class ToolsetSpinner extends JSpinner implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    /** A spinner over [min, max] starting at min. */
    public ToolsetSpinner(int min, int max) {
        this(null, min, max, min, false);
    }

    /** A spinner over [min, max] starting at value. */
    public ToolsetSpinner(int min, int max, int value) {
        this(null, min, max, value, false);
    }

    /**
     * @param size the size to give the spinner, <code>null</code> for its natural size
     * @param wrap <code>true</code>: stepping past one end goes on at the other end
     */
    public ToolsetSpinner(Dimension size, int min, int max, int value, final boolean wrap) {
        // The model starts with no bounds because the SpinnerNumberModel constructor throws for a
        // value outside them. The bounds are set just below, so the start value may lie outside
        // them.
        super(new SpinnerNumberModel(Integer.valueOf(value), null, null, Integer.valueOf(1)) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getNextValue() {
                Object next = super.getNextValue();
                // Past the maximum, the superclass gives null; with wrap, stepping goes on at the
                // minimum.
                return next == null && wrap ? getMinimum() : next;
            }

            @Override
            public Object getPreviousValue() {
                Object previous = super.getPreviousValue();
                return previous == null && wrap ? getMaximum() : previous;
            }
        });
        SpinnerNumberModel model = (SpinnerNumberModel) getModel();
        model.setMinimum(min);
        model.setMaximum(max);
        setEditor(new JSpinner.NumberEditor(this, "#"));
        if (size != null) {
            setDimension(size);
        }
    }

    /** Sets the value; any number is stored as an {@link Integer}. */
    @Override
    public void setValue(Object value) {
        // A Long 5 is stored as Integer 5, and 2.9 becomes 2. A non-Number is passed on unchanged,
        // and SpinnerNumberModel refuses it.
        super.setValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : value);
    }

    /** Sets the lowest value; a value below it is raised to it. */
    public void setMinimum(int min) {
        ((SpinnerNumberModel) getModel()).setMinimum(min);
        // SpinnerNumberModel.setMinimum leaves the value alone, so it is raised here.
        if (getValueAsInt() < min) {
            setValue(min);
        }
    }

    /** Sets the highest value; a value above it is lowered to it. */
    public void setMaximum(int max) {
        ((SpinnerNumberModel) getModel()).setMaximum(max);
        if (getValueAsInt() > max) {
            setValue(max);
        }
    }

    public int getValueAsInt() {
        // The model holds only Numbers, so this cast holds.
        return ((Number) getValue()).intValue();
    }

    public JFormattedTextField getTextField() {
        // Holds while the editor is a DefaultEditor, as the NumberEditor set in the constructor
        // is.
        return ((JSpinner.DefaultEditor) getEditor()).getTextField();
    }

    /** Aligns the text in the field (a <code>SwingConstants</code> value). */
    public void setHorizontalAlignment(int alignment) {
        getTextField().setHorizontalAlignment(alignment);
    }

    /** Gives the spinner this preferred and minimum size. */
    public void setDimension(Dimension size) {
        setPreferredSize(size);
        setMinimumSize(size);
    }

    /** Removes the change listeners added by users (the editor keeps its own). */
    @Override
    public void cleanUp() {
        for (ChangeListener l : getChangeListeners()) {
            // The editor is a JComponent and listens to the spinner itself. Keeping it keeps the
            // shown text in step with the value.
            if (!(l instanceof JComponent)) {
                removeChangeListener(l);
            }
        }
    }
}
