package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.plugin.projector.flm.service.ui.FLMP710ServicePanel;

/**
 * P7 (colour point) values of an HDF: its uncorrected primaries are read and re-adjusted as on the FLM.
 */
public class HDFP710ServicePanel extends FLMP710ServicePanel {

    /**
     * Nothing is overridden: the FLM panel is used as is.
     */
    private static final long serialVersionUID = 1L;
}
