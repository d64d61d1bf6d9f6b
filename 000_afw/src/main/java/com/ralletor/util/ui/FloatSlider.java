package com.ralletor.util.ui;

import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A slider for decimal values with two decimals: the underlying {@link javax.swing.JSlider} works
 * on the value times {@link #FACTOR}, so its positions, ticks and label table keys are in
 * hundredths. A text field shows the value and takes a typed one.
 */
public class FloatSlider extends BaseValueSlider {

    private static final long serialVersionUID = 1L;

    /** Slider positions per unit of value. */
    public static final int FACTOR = 100;

    private final List<FloatSliderAdjustmentListener> floatListeners = new CopyOnWriteArrayList<>();

    /**
     * @param orientation <code>SwingConstants.HORIZONTAL</code> (0) or <code>VERTICAL</code>
     */
    public FloatSlider(int orientation, int min, int max, float value) {
        // Positions are in hundredths: min 0, max 5 and value 1.234 give positions 0..500 at 123.
        // min or max beyond about ±21 million overflows int.
        super(orientation, min * FACTOR, max * FACTOR, Math.round(value * FACTOR));
        // The field checks min and max in value units, not in positions.
        field = new NumericValidatingTextField(min, max, toValue(slider.getValue()));
        field.setPreferredSize(new Dimension(60, field.getPreferredSize().height));
        layoutValueDisplay(field);
        slider.addChangeListener(this);
        slider.addMouseListener(this);
        field.addTextChangeListener(this);
        field.addFocusListener(this);
        field.addActionListener(this);
    }

    @Override
    protected int toPosition(float value) {
        // Math.round, not a cast, so that a value a float error below a hundredth still lands on
        // it.
        return Math.round(value * FACTOR);
    }

    @Override
    protected Number toValue(int position) {
        // The cast comes before the division: position 123 gives 1.23, not the integer 1.
        return (float) position / FACTOR;
    }

    public float getValue() {
        return (float) slider.getValue() / FACTOR;
    }

    public void setValue(float value) {
        slider.setValue(toPosition(value));
    }

    /** Aligns the text in the value field (a <code>SwingConstants</code> value). */
    public void setHorizontalAlignment(int alignment) {
        field.setHorizontalAlignment(alignment);
    }

    public void addFloatAdjustmentListener(FloatSliderAdjustmentListener listener) {
        floatListeners.add(listener);
    }

    @Override
    protected void fireAdjusted() {
        // Plain listeners get the position, float listeners the value: 123 and 1.23.
        super.fireAdjusted();
        float value = getValue();
        for (FloatSliderAdjustmentListener l : floatListeners) {
            l.floatSliderAdjusted(this, value);
        }
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        floatListeners.clear();
    }
}
