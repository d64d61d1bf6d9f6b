/*
 * Update dialog for a LION projector; all behaviour comes from the FLM-based base dialog, given
 * the device and a fixed identifier string.
 */
package com.ralletor.plugin.projector.lion.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;

public class LIONHD_UpdateDialog extends FLMBasedUpdateDialog
{
	/*
	 * Uid
	 */
	private static final long serialVersionUID = 7342776075171956084L;
	
	public LIONHD_UpdateDialog(LIONProjectorDataObject lion) {
		super(lion,"barco.lion");
	}

}
