package com.ralletor.ptoolset.core.ui;

/**
 * Hears the red, green and blue values of a {@link ColorLinkedSpinnerSlider} after a change.
 */
public interface ColorChangeListener {

    /**
     * Called once per user change, with all three current values.
     */
    void onColorChange(int red, int green, int blue);
}
