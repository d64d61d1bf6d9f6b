package com.ralletor.plugin.projector.hdf.projectionconfig.ui.filemgt;

import com.ralletor.plugin.projector.hdq.projectionconfig.ui.filemgt.HDQLayoutFileDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * File dialog of the layout files of an HDF: those of the HDX series.
 */
public class HDFLayoutFileDialog extends HDQLayoutFileDialog {

    private static final long serialVersionUID = 1L;

    public HDFLayoutFileDialog(AbstractProjectorDataObject projector, boolean restoreMode) {
        // restoreMode is passed on unchanged. The HDQ dialog does all the work.
        super(projector, restoreMode);
    }
}
