package com.ralletor.plugin.projector.leopard.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;

/**
 * The {@link LeopardUpdateDialog} is a dialog to update a Leopard
 * projector
 */
public class LeopardUpdateDialog extends FLMBasedUpdateDialog {
	private static final long serialVersionUID = 5667547846008737150L;

	/**
	 * Creates a new LeopardUpdateDialog
	 * 
	 * @param projectorDAO the Leopard projector
	 */
	public LeopardUpdateDialog(LeopardProjectorDataObject projectorDAO)
	{
		// The key passed to the shared FLM dialog decides which device family it targets; the
		// dialog adds nothing of its own.
		super(projectorDAO, "barco.leopard"); //$NON-NLS-1$
	}
}
