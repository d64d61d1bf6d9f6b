package com.ralletor.plugin.projector.flm.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;

/**
 * The class for the update dialog for FLM HD 14, HD 18, HD 20.
 * 
 */
public class FLMHDUpdateDialog extends FLMBasedUpdateDialog {

    /**
     * Serial id.
     */
    private static final long serialVersionUID = -7543700493715824701L;

    /**
     * Constructor.
     * 
     * @param projector
     *            the FLM projector.
     */
    public FLMHDUpdateDialog(FLMProjectorDataObject projector) {
        // Passes "barco.flmhd" to the base dialog; this dialog is opened for the types FLM HD14,
        // FLM HD18 and FLM HD20.
        super(projector, "barco.flmhd");
    }
}
