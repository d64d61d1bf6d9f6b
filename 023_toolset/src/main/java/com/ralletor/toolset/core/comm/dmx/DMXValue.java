package com.ralletor.toolset.core.comm.dmx;

/**
 * The value (0..255) of one DMX channel.
 */
public class DMXValue {

    private final int value;

    /** @param value the value, limited to 0..255 */
    public DMXValue(int value) {
        // Out of range values are clamped: -5 becomes 0, 300 becomes 255.
        this.value = Math.max(0, Math.min(255, value));
    }

    public int getIntValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
