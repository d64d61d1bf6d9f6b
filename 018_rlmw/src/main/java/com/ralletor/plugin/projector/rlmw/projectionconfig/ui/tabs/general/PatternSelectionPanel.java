package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * The internal test patterns of an RLMW projector ("int.ptrn": Color Bars ... TI-Ramp), the same
 * set that the Elephant plug-in's pattern panel offers.
 */
public class PatternSelectionPanel extends com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general.PatternSelectionPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Adds nothing to the Elephant panel. The data object goes to its constructor as is.
     */
    public PatternSelectionPanel(AbstractProjectorDataObject dao) {
        super(dao);
    }
}
