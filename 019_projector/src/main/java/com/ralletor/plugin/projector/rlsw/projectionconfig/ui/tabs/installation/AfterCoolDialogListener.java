package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation;

/** Told when the after-cool dialog of an RLSW projector closes (the RLMW dialog's listener). */
public interface AfterCoolDialogListener extends com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation.AfterCoolDialogListener {
}
