/*
 * Callback with one method that receives a boolean when a dialog closes.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.installation;

public interface AfterCoolDialogListener {

  void onDialogClosed(boolean okClicked);
}
