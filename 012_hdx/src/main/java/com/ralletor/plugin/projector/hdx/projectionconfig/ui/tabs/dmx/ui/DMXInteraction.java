package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.ui;

import java.util.List;

/**
 * An interaction is required for communication with other components that
 * generate and consume DMX data. This interaction defines how to get and set
 * the DMX values and what to do on value changes.
 */
public interface DMXInteraction
{
	/**
	 * Values are held in channel order: index 0 is the first DMX channel.
	 */
	void setValues( List<Integer> values );

	List<Integer> getValues();

	/**
	 * Called after a single channel has been written to the device.
	 */
	void valueChanged( int channel, int value );
}
