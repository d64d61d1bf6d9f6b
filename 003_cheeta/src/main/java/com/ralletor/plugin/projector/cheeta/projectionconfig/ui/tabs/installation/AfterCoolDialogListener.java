package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.installation;

/**
 * Notified once the dialog closes; yesAction tells which answer closed it.
 */
public interface AfterCoolDialogListener {
	
	/**
	 * Called after the dialog is closed.
	 */
	public void onDialogClosed(boolean yesAction);
}
