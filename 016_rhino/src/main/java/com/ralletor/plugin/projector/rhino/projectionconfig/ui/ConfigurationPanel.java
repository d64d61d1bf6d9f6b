package com.ralletor.plugin.projector.rhino.projectionconfig.ui;

import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;

/**
 * Configuration panel of a RHINO projector in the properties panel. The plug-in has no
 * configuration tabs of its own; the panel follows the selection of secondary projectors and the
 * power state like every configuration panel.
 */
public class ConfigurationPanel extends AbstractConfigurationPanel {

    private static final long serialVersionUID = 1L;

    /**
     * All behaviour comes from AbstractConfigurationPanel; this constructor only narrows the
     * accepted object to a RHINO.
     */
    public ConfigurationPanel(RHINOProjectorDataObject rhino) {
        super(rhino);
    }
}
