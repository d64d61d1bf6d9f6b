/*
 * Update dialog for a CLMWHD device, passing the device and the same key string as
 * CLMWHDUpdateDialog to the shared FLM-based update dialog.
 */
package com.ralletor.plugin.projector.clmwhd.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;

public class CLMWHDHD_UpdateDialog extends FLMBasedUpdateDialog
{
	private static final long serialVersionUID = 7342776075171956084L;

	public CLMWHDHD_UpdateDialog(CLMWHDProjectorDataObject clm)
	{
		super(clm, "barco.clmwhd");
	}
}
