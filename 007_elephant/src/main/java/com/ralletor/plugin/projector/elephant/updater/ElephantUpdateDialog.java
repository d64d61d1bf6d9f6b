/*
 * Update dialog for the projector that reuses the FLM-based dialog, passing it the projector and a
 * fixed identifier string.
 */
package com.ralletor.plugin.projector.elephant.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;

public class ElephantUpdateDialog extends FLMBasedUpdateDialog {

	private static final long serialVersionUID = 5667547846008737150L;

	public ElephantUpdateDialog(ElephantProjectorDataObject elephant) {
		super(elephant, "barco.elephant");
	}

}// end public class ElephantUpdateDialog extends FLMBasedUpdateDialog
