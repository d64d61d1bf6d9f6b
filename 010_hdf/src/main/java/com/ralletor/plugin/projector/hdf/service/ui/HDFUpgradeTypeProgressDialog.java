package com.ralletor.plugin.projector.hdf.service.ui;

import com.ralletor.plugin.projector.flm.service.ui.FLMUpgradeTypeProgressDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Waits after a type change of an HDF until it has restarted and reports its new type.
 */
public class HDFUpgradeTypeProgressDialog extends FLMUpgradeTypeProgressDialog {

    private static final long serialVersionUID = 1L;

    public HDFUpgradeTypeProgressDialog(AbstractProjectorDataObject projector) {
        // Both the wait and the type check are the FLM dialog's.
        super(projector);
    }
}
