package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation;

/**
 * Listener used by AfterCoolDialog to inform object about termination of dialog.
 */

public interface AfterCoolDialogListener {

	/**
	 * Called once per dialog close; true when OK or Enter ended the dialog.
	 */
	public void onDialogClosed(boolean isOK);
		
}
