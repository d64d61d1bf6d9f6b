/*
 * Callback that receives a dialog's boolean answer when the dialog closes.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.installation;

public interface AfterCoolDialogListener {

    public void onDialogClosed (boolean answer);
}
