package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.adjustment;

/**
 * Listener for input slot changes
 */
public interface WindowSlotChangedListener {

	/**
	 * Called when input has changed
	 */
	void inputSlotChanged();
}
