package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.plugin.projector.flm.service.ui.FLMLampRefurbServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;

/**
 * Lamp refurb of an HDF, whose lamp house is refurbished as that of the FLM.
 */
public class HDFLampRefurbServicePanel extends FLMLampRefurbServicePanel {

    private static final long serialVersionUID = 1L;

    /** @param accessLevelDAO the access level: only the FLM lamp refurb dongle (or a super user) may refurb */
    public HDFLampRefurbServicePanel(AccessLevelDAO accessLevelDAO) {
        // Access checking is left entirely to the FLM panel; nothing is added here.
        super(accessLevelDAO);
    }
}
