package com.ralletor.plugin.projector.clm.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;

/**
 * FLM based update dialog used for the "CLM R10+" and "clm" projector types.
 */
public class CLMUpdateDialog extends FLMBasedUpdateDialog {

	private static final long serialVersionUID = 5667547846008737150L;

	/**
     * @param clmDO The {@link CLMProjectorDataObject} the CLM FLM based executor will retrieve and update.
     */
    public CLMUpdateDialog(CLMProjectorDataObject clmDO) {
    	// Same data object type as the HD8 dialog, but with the "barco.clm" string.
    	super(clmDO,"barco.clm");
    }
}
