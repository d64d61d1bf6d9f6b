package com.ralletor.plugin.projector.hdq.service.ui;

import com.ralletor.plugin.projector.flm.service.ui.FLMP710ServicePanel;

/**
 * P7 (colour point) values of an HDQ: its uncorrected primaries are read and re-adjusted as on the
 * FLM.
 */
public class HDQP710ServicePanel extends FLMP710ServicePanel {

    /**
     * All behaviour is inherited from FLMP710ServicePanel.
     */
    private static final long serialVersionUID = 1L;
}
