package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.plugin.projector.hdq.service.ui.HDQSIMConfigurationServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * SIM PIN of the GSM module of an HDF, set as on the HDQ.
 */
public class HDFSIMConfigurationServicePanel extends HDQSIMConfigurationServicePanel {

    private static final long serialVersionUID = 1L;

    public HDFSIMConfigurationServicePanel(AbstractProjectorDataObject projector) {
        // The HDQ panel sets the PIN; nothing is added here.
        super(projector);
    }
}
