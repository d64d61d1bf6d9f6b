/*
 * Update dialog for an RLM projector that reuses the FLM-based update dialog, passing it the
 * projector and a fixed product key string.
 */
package com.ralletor.plugin.projector.rlm.updater;

import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;

public class RLMUpdateDialog extends FLMBasedUpdateDialog
{
    private static final long serialVersionUID = 5667547846008737150L;

    public RLMUpdateDialog(RLMProjectorDataObject rlm)
    {
        super(rlm, "barco.rlm");
    }
}
