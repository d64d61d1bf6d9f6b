package com.ralletor.plugin.projector.clm.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;

/**
 * FLM based update dialog for CLM HD8 projectors.
 */
public class CLMHD_UpdateDialog extends FLMBasedUpdateDialog {

	private static final long serialVersionUID = 7342776075171956084L;

	/**
     * @param clmDO The {@link CLMProjectorDataObject} the CLM FLM based executor will retrieve and update.
     */
    public CLMHD_UpdateDialog(CLMProjectorDataObject clmDO) {
    	// The string "barco.clmhd" is handed to the FLM based dialog and separates this HD8 flow
    	// from the one with "barco.clm".
    	super(clmDO,"barco.clmhd");
    }
}
