/*
 * Callback through which the aftercool dialog reports a confirmed or cancelled close.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation;

public interface AfterCoolDialogListener {

	void onDialogClosed(boolean isOk);

}
