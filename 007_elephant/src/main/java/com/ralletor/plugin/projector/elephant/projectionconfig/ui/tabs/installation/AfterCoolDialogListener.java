package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation;

/**
 * The notification callback of the {@link AfterCoolDialog}
 *
 */
public interface AfterCoolDialogListener
{

   /**
    * Notification sent by {@link AfterCoolDialog}
    *
    * @param isOK true if user pressed OK button
    */
   void onDialogClosed(boolean isOK);
}
