package com.ralletor.plugin.projector.hdf.projectionconfig.ui;

import com.ralletor.plugin.projector.hdf.HDFConstants;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.EditHDQDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

/**
 * Property dialog that adds or edits an HDF projector with its connection.
 */
public class EditHDFDialog extends EditHDQDialog {

    private static final long serialVersionUID = 1L;

    public EditHDFDialog(HDFProjectorDataObject hdfDAO, boolean inEditMode) {
        // Only the thumbnail differs from the HDQ dialog.
        super(hdfDAO, inEditMode, HDFConstants.IMAGE_THUMB_HDF);
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        // Every call gives a new HDF object, not hdfDAO itself.
        return new HDFProjectorDataObject();
    }
}
