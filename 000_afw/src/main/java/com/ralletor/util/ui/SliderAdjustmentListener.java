package com.ralletor.util.ui;

/**
 * Hears the value changes of a {@link BaseValueSlider}, as its adjust policy reports them.
 */
public interface SliderAdjustmentListener {

    /** @param value the new (integer) position of the slider */
    void sliderAdjusted(BaseValueSlider slider, int value);
}
