package com.ralletor.plugin.projector.hdf.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;

/**
 * Dialog to update an HDF projector.
 *
 * @see FLMBasedUpdateDialog
 */
@SuppressWarnings("boxing")
public class HDFUpdateDialog extends FLMBasedUpdateDialog {
	/**
	 * Generated.
	 */
	private static final long serialVersionUID = -6098100230244329054L;

	/**
	 * Creates a new HDFUpdateDialog.
	 * @param projectorDAO
	 *                                                  The projector data object.
	 */
	public HDFUpdateDialog(HDFProjectorDataObject projectorDAO) {
		// "barco.hdf" is handed to the base dialog as the identifier for HDF updates.
		super(projectorDAO, "barco.hdf");
	}
}
