package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.installation;

/**
 * Told once when the aftercool dialog closes, by button or key.
 */
public interface AfterCoolDialogListener 
{
	/** @param ok 
	 * 	 + true: confirmed by user ("ok" button or enter key)
	 *	 + false: not confirmed by user
	 * */
	public void onDialogClosed(boolean ok);
}
