package com.ralletor.plugin.projector.rlmw.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;

/**
 * Update dialog for an RLMW device, built entirely by the FLM-based base dialog.
 */
public class RLMWUpdateDialog extends FLMBasedUpdateDialog{

    private static final long serialVersionUID = 5667547846008737150L;

    
    /**
     *  Constructor
     * 
     * @param rlmwDAO the rlmw device going to undergo the update.
     */
    public RLMWUpdateDialog(RLMWProjectorDataObject rlmwDAO) {
        // The key "barco.rlmw" is handed to the base dialog, which decides what it selects.
        super(rlmwDAO, "barco.rlmw");
    }
}
