package com.ralletor.plugin.projector.hdf.projectionconfig.ui.filemgt;

import com.ralletor.plugin.projector.hdq.projectionconfig.ui.filemgt.HDQInputFileDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * File dialog of the input (image) files of an HDF: those of the HDX series.
 */
public class HDFInputFileDialog extends HDQInputFileDialog {

    private static final long serialVersionUID = 1L;

    public HDFInputFileDialog(AbstractProjectorDataObject projector, boolean restoreMode, boolean loadFit,
            boolean addDeleteAllButton) {
        // All four flags are passed on unchanged to the HDQ dialog.
        super(projector, restoreMode, loadFit, addDeleteAllButton);
    }

    public HDFInputFileDialog(AbstractProjectorDataObject projector, boolean restoreMode, boolean loadFit) {
        // addDeleteAllButton is not given here, so that choice is left to the HDQ dialog.
        super(projector, restoreMode, loadFit);
    }
}
