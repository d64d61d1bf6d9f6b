/*
 * Update dialog for an HDX projector that passes the device data object and a fixed type key to
 * the shared FLM-based update dialog.
 */
package com.ralletor.plugin.projector.hdx.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;

public class HDXUpdateDialog extends FLMBasedUpdateDialog {

	private static final long serialVersionUID = -6098100230244329054L;

	public HDXUpdateDialog(HDXProjectorDataObject hdxDAO) {
		super(hdxDAO, "barco.hdx");
	}
}
