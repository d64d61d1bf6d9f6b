package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general;

/**
 * Listener notified on a wake-up.
 */
public interface WakeUpListener {

	/**
	 * Called when a wake-up occurs.
	 */
	public void wakeUp ();
}
