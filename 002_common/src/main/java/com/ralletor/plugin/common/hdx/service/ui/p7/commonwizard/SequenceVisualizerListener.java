/*
 * Callback receiving the list index of the device just selected.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

public interface SequenceVisualizerListener {
	public void selectedDeviceInVisualizer(int selectedIndex);
}
