/*
 * Callback told whether an aftercool dialog was closed with OK.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation;

public interface AfterCoolDialogListener
{
    void onDialogClosed(boolean isOK);
}
