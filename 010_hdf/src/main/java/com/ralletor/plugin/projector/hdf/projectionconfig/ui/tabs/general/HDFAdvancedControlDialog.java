package com.ralletor.plugin.projector.hdf.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general.HDQAdvancedControlDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Advanced control of an HDF, as on the other projectors of the HDX series.
 */
public class HDFAdvancedControlDialog extends HDQAdvancedControlDialog {

    private static final long serialVersionUID = 1L;

    public HDFAdvancedControlDialog(AbstractProjectorDataObject projector) {
        // Adds no HDF-specific control; the HDQ dialog is used as is.
        super(projector);
    }
}
