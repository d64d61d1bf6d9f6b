package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider with a value display beside it. Value changes go to the
 * {@link SliderAdjustmentListener}s as the adjust policy says: with {@link #ADJUST_CONTINUOUS}
 * every step of a drag is reported, with {@link #ADJUST_ON_RELEASE} only the value where the knob
 * is released. Changes made with the keyboard, the value display or in code are always reported.
 * A subclass that shows the value in a text field puts it in {@link #field}; typed values move the
 * slider.
 */
public abstract class BaseValueSlider extends JPanel
        implements ChangeListener, MouseListener, TextChangeListener, FocusListener, ActionListener, CleanablePanel {

    private static final long serialVersionUID = 1L;

    /** Report every change, also while the knob is dragged (the default). */
    public static final int ADJUST_CONTINUOUS = 0;
    /** Report a drag only when the knob is released. */
    public static final int ADJUST_ON_RELEASE = 1;

    protected JSlider slider;
    protected NumericValidatingTextField field;

    private final List<SliderAdjustmentListener> adjustmentListeners = new CopyOnWriteArrayList<>();
    private int adjustPolicy = ADJUST_CONTINUOUS;
    private boolean resetOnDoubleClick;
    private float resetValue;
    /**
     * The last position told to listeners. It keeps the same position from being reported twice,
     * for example when an on-release drag ends where it started.
     */
    private int lastReported;
    /**
     * True while typed text moves the slider, so that showValue does not overwrite the text being
     * typed.
     */
    private boolean typing;

    protected BaseValueSlider(int orientation, int min, int max, int value) {
        // Any orientation other than VERTICAL gives a horizontal slider.
        int o = orientation == SwingConstants.VERTICAL ? JSlider.VERTICAL : JSlider.HORIZONTAL;
        // JSlider throws IllegalArgumentException unless min <= value <= max, so both are clamped
        // first. For example, min 0, max 10 and value 15 give a slider at 10; max -5 with min 0
        // gives max 0.
        slider = new JSlider(o, min, Math.max(min, max), Math.max(min, Math.min(max, value)));
        // The starting position counts as reported, so listeners first hear of a change.
        lastReported = slider.getValue();
    }

    /** Lays out the slider with the value display right of it (below it for a vertical slider). */
    protected void layoutValueDisplay(Component display) {
        // removeAll lets a second call replace the layout instead of adding the components twice.
        removeAll();
        setLayout(new BorderLayout(4, 0));
        add(slider, BorderLayout.CENTER);
        add(display, slider.getOrientation() == JSlider.VERTICAL ? BorderLayout.SOUTH : BorderLayout.EAST);
        revalidate();
    }

    /** Shows the slider's position in the value display. */
    protected void showValue() {
        // field is null in subclasses without a text field.
        if (field != null && !typing) {
            field.setValue(toValue(slider.getValue()));
        }
    }

    /** The slider position of a value; subclasses with a scale override both conversions. */
    protected int toPosition(float value) {
        return Math.round(value);
    }

    /** The value of a slider position. */
    protected Number toValue(int position) {
        return position;
    }

    public JSlider getSlider() {
        return slider;
    }

    public void setPaintTicks(boolean paint, int majorTickSpacing, int minorTickSpacing) {
        slider.setMajorTickSpacing(majorTickSpacing);
        slider.setMinorTickSpacing(minorTickSpacing);
        slider.setPaintTicks(paint);
    }

    public void setSnapToTicks(boolean snap) {
        slider.setSnapToTicks(snap);
    }

    /** @param policy {@link #ADJUST_CONTINUOUS} or {@link #ADJUST_ON_RELEASE} */
    public void setAdjustPolicy(int policy) {
        // An unknown policy throws and keeps the current policy.
        if (policy != ADJUST_CONTINUOUS && policy != ADJUST_ON_RELEASE) {
            throw new IllegalArgumentException("Unknown adjust policy " + policy);
        }
        this.adjustPolicy = policy;
    }

    /** With <code>enabled</code>, a double click on the slider sets it to the given value. */
    public void setResetOnDoubleClickEnabled(boolean enabled, float value) {
        this.resetOnDoubleClick = enabled;
        this.resetValue = value;
    }

    public void addAdjustmentListener(SliderAdjustmentListener listener) {
        adjustmentListeners.add(listener);
    }

    public void removeAdjustmentListener(SliderAdjustmentListener listener) {
        adjustmentListeners.remove(listener);
    }

    /** Tells the listeners the current position. */
    protected void fireAdjusted() {
        for (SliderAdjustmentListener l : adjustmentListeners) {
            // Listeners get the slider position, not the converted value; for a FloatSlider that
            // is in hundredths.
            l.sliderAdjusted(this, slider.getValue());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
        if (field != null) {
            field.setEnabled(enabled);
        }
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        slider.setToolTipText(text);
        if (field != null) {
            field.setToolTipText(text);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The display follows every step, also the drag steps that are not reported.
        showValue();
        int value = slider.getValue();
        // With ADJUST_ON_RELEASE, drag steps are skipped and the event at release, when
        // getValueIsAdjusting is false, reports the end value. Keyboard, text and code changes do
        // not set the adjusting flag, so they are always reported.
        if ((adjustPolicy == ADJUST_CONTINUOUS || !slider.getValueIsAdjusting()) && value != lastReported) {
            lastReported = value;
            fireAdjusted();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (resetOnDoubleClick && e.getClickCount() == 2 && slider.isEnabled()) {
            // This goes through setValue, so the reset is reported like any other change. The
            // slider model keeps the value within min and max.
            slider.setValue(toPosition(resetValue));
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /** A valid typed value moves the slider at once. */
    @Override
    public void onTextChanged(ValidatingTextField source, String newValue) {
        // This stops the resulting stateChanged from rewriting the field while the user types;
        // finally clears it even when the conversion throws.
        typing = true;
        try {
            slider.setValue(toPosition(field.getValueAsFloat()));
        } finally {
            typing = false;
        }
    }

    /** Enter: take the typed value and show what the slider took (invalid text is undone). */
    @Override
    public void actionPerformed(ActionEvent e) {
        commitField();
    }

    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        commitField();
    }

    private void commitField() {
        if (field != null) {
            // Invalid text leaves the slider where it is, and showValue then puts the slider's
            // value back, undoing the text. A valid value out of range is shown as the slider
            // clamped it.
            if (field.isValueValid()) {
                slider.setValue(toPosition(field.getValueAsFloat()));
            }
            showValue();
        }
    }

    @Override
    public void cleanUp() {
        // This undoes the registrations a subclass made on the slider and the field; afterwards
        // the panel no longer reacts to them.
        adjustmentListeners.clear();
        slider.removeChangeListener(this);
        slider.removeMouseListener(this);
        if (field != null) {
            field.removeTextChangeListener(this);
            field.removeFocusListener(this);
            field.removeActionListener(this);
        }
    }
}
