package com.ralletor.plugin.projector.hdf.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general.HDQInputLockingDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Input locking of an HDF, as on the other projectors of the HDX series.
 */
public class HDFInputLockingDialog extends HDQInputLockingDialog {

    private static final long serialVersionUID = 1L;

    public HDFInputLockingDialog(AbstractProjectorDataObject projector) {
        // The HDQ locking dialog is used unchanged for this projector.
        super(projector);
    }
}
