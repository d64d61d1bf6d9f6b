package com.ralletor.util.ui;

/**
 * Hears the value changes of a {@link FloatSlider}.
 */
public interface FloatSliderAdjustmentListener {

    /**
     * The value is in units, already divided by FACTOR. It is reported by the same adjust policy
     * as the slider's other listeners.
     */
    void floatSliderAdjusted(BaseValueSlider slider, float value);
}
