/*
 * Update dialog for a LION projector. It passes the device and the same identifier string as
 * LIONHD_UpdateDialog to the FLM-based base dialog.
 */
package com.ralletor.plugin.projector.lion.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;

public class LIONUpdateDialog extends FLMBasedUpdateDialog
{
	/*
	 * Uid
	 */
	private static final long serialVersionUID = 5667547846008737150L;
	
	public LIONUpdateDialog(LIONProjectorDataObject lion) {
		super(lion,"barco.lion");
	}

}
