/*
 * Callback contract for device updates: progress as current out of total steps, then completion
 * with an Error.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

public interface FLMBasedUpdaterListener {

	public void onDeviceUpdateProgress(AbstractDeviceDataObject device, String msg, int current, int total);
	
	public void onDeviceUpdateDone(AbstractDeviceDataObject device, Error error);
	
}
