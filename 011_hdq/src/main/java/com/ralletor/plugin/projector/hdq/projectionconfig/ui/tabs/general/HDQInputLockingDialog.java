package com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;

/**
 * Input locking of an HDX series projector: free run, one of its four inputs, or a manual
 * vertical refresh rate (the locking values of the series).
 */
public class HDQInputLockingDialog extends InputLockingDialog {

    private static final long serialVersionUID = 1L;

    public HDQInputLockingDialog(AbstractProjectorDataObject projector) {
        // All behaviour comes from InputLockingDialog; this class only gives the series a dialog
        // type of its own.
        super(projector);
    }
}
