package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.plugin.projector.hdq.service.ui.HDQSIMConfigurationServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Service panel that sets the SIM PIN code of the GSM module of an HDX projector: the same
 * procedure (SMS daemon config file over FTP, moved into place over a remote shell) as on the HDQ.
 */
public class HDXSIMConfigurationServicePanel extends HDQSIMConfigurationServicePanel {

    private static final long serialVersionUID = 1L;

    public HDXSIMConfigurationServicePanel(AbstractProjectorDataObject projectorDAO) {
        // Everything is inherited; the projector data object goes to the HDQ panel unchanged, with
        // no HDX-specific step added.
        super(projectorDAO);
    }
}
