package com.ralletor.toolset.core.comm.dmx;

import java.util.EventListener;

/**
 * Told when the value of a DMX channel changes.
 */
public interface DMXListener extends EventListener {

    /**
     * @param channel the channel number (1-based)
     * @param value the new value
     */
    void dmxValueChanged(int channel, DMXValue value);
}
