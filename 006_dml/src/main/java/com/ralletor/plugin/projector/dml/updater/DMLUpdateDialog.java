package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;

/**
 * Update dialog for DML binaries
 */
public class DMLUpdateDialog
	extends FLMBasedUpdateDialog
{
	private static final long serialVersionUID = 5667547846008737150L;

	/**
	 * Constructs a new {@code DMLUpdateDialog}
	 * @param dml The projector object
	 */
	public DMLUpdateDialog(DMLDataObject dml) {
		// The string key picks the DML update configuration used by the base FLM update dialog.
		super(dml, "barco.dml");
	}

}
