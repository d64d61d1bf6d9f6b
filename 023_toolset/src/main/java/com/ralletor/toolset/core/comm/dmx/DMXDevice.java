package com.ralletor.toolset.core.comm.dmx;

import java.util.List;

/**
 * A device that can be driven over DMX channels.
 */
public interface DMXDevice {

    /** @return the DMX chart of the device, or null if there is none */
    DMXChart getDMXChart();

    /** Sends values to consecutive channels, starting at <code>firstChannel</code> (1-based). */
    void sendDMX(int firstChannel, List<DMXValue> values);

    /**
     * Same as the list form, with the values given one by one.
     */
    void sendDMX(int firstChannel, DMXValue... values);

    /** @return the values of the channels <code>startChannel</code> to <code>endChannel</code>, or null */
    List<DMXValue> readDMX(int startChannel, int endChannel);
}
