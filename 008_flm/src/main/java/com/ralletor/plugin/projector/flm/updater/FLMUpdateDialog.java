package com.ralletor.plugin.projector.flm.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;

/**
 * The class for the update dialog for FLM R20+/R22+.
 * 
 */
public class FLMUpdateDialog extends FLMBasedUpdateDialog {

    /**
     * Serial id.
     */
    private static final long serialVersionUID = -6098100230244329054L;

    /**
     * Constructor.
     * 
     * @param projector
     *            the FLM projector.
     */
    public FLMUpdateDialog(FLMProjectorDataObject projector) {
        // Passes "barco.flm" to the base dialog; this dialog is opened for the types "FLM", "FLM
        // R20+" and "FLM R22+".
        super(projector, "barco.flm");
    }
}
