package com.ralletor.plugin.projector.hdf.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general.HDQMaintenanceDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Maintenance (factory reset) of an HDF, as on the other projectors of the HDX series.
 */
public class HDFMaintenanceDialog extends HDQMaintenanceDialog {

    private static final long serialVersionUID = 1L;

    public HDFMaintenanceDialog(AbstractProjectorDataObject projector) {
        // The HDQ maintenance dialog is used unchanged for this projector.
        super(projector);
    }
}
