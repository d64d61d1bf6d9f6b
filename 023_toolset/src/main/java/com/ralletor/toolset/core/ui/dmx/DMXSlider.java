package com.ralletor.toolset.core.ui.dmx;

import com.ralletor.util.ui.JValueSlider;

/**
 * A slider for the value of a DMX channel: its range lies within 0..255 (one DMX byte).
 */
public class DMXSlider extends JValueSlider {

    private static final long serialVersionUID = 1L;

    /** Lowest and highest value of a DMX channel. */
    public static final int DMX_MIN = 0;
    public static final int DMX_MAX = 255;

    /**
     * @param orientation <code>SwingConstants.HORIZONTAL</code> or <code>VERTICAL</code>
     * @param min lowest value, at least 0
     * @param max highest value, at most 255
     * @param value initial value
     */
    public DMXSlider(int orientation, int min, int max, int value) {
        // Clamps the range to one DMX byte: min -5 and max 300 give a slider of 0..255.
        super(orientation, Math.max(DMX_MIN, min), Math.min(DMX_MAX, max), value);
    }
}
