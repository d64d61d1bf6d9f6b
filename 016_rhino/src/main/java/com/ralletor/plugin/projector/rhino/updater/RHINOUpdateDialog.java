/*
 * Update dialog for a RHINO projector that reuses the shared FLM-based update dialog, passing the
 * projector and a fixed key string.
 */
package com.ralletor.plugin.projector.rhino.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;

public class RHINOUpdateDialog extends FLMBasedUpdateDialog
{
	/**
	 * The modified serial version UID.
	 */
	private static final long serialVersionUID = 5667547846008737150L;

	public RHINOUpdateDialog(RHINOProjectorDataObject rhino) 
	{
		super(rhino, "barco.rhino");
	}
}
