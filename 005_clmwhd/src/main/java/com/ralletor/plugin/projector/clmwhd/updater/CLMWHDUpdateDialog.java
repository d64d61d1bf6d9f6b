/*
 * Update dialog for a CLMWHD device; all of its behaviour comes from the FLM-based superclass,
 * which gets the device and a fixed key string.
 */
package com.ralletor.plugin.projector.clmwhd.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;

public class CLMWHDUpdateDialog extends FLMBasedUpdateDialog
{
	private static final long serialVersionUID = 5667547846008737150L;

	public CLMWHDUpdateDialog(CLMWHDProjectorDataObject clm)
	{
		super(clm, "barco.clmwhd");
	}
}
