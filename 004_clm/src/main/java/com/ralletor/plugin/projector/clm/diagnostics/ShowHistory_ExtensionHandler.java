package com.ralletor.plugin.projector.clm.diagnostics;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;

/**
 * Shows the diagnostics history view of a CLM projector in the active panel of the Diagnostics
 * module.
 */
public class ShowHistory_ExtensionHandler extends ShowActual_ExtensionHandler {

    /**
     * Only the view ID passed to the actual-view handler differs.
     */
    public ShowHistory_ExtensionHandler() {
        super(CLMProjectorDataObject.ID_VIEW_DIAGNOSTICS_HISTORY);
    }
}
