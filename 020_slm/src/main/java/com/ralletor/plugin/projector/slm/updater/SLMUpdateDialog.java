/*
 * Update wizard dialog for SLM projectors. The constructor passes the projector and a fixed
 * identifier string to the shared FLM-based update dialog.
 */
package com.ralletor.plugin.projector.slm.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;

/**
 * Update dialog for the SLM projector type.
 */
public class SLMUpdateDialog extends FLMBasedUpdateDialog
{
	/** Serial UID */
    private static final long	serialVersionUID	= 5667547846008737150L;
	
    /**
     * Because the parameter is SLMProjectorDataObject, other projector types cannot be passed in
     * at compile time.
     */
    public SLMUpdateDialog( SLMProjectorDataObject projector )
    {
        super( projector, "barco.slm" ) ;
    }
    
}
