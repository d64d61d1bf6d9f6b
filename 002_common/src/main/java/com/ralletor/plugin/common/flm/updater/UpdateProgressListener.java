/*
 * Callbacks from an update progress panel when installation starts and when it ends, with an
 * exception.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;

public interface UpdateProgressListener {

	public void onInstallationStarted(UpdateProgressPanel sender);
	public void onInstallationEnded(Exception error, UpdateProgressPanel sender);
	
}
