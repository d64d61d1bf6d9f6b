package com.ralletor.plugin.projector.hdf.projectionconfig.ui.input;

import com.ralletor.plugin.projector.hdq.projectionconfig.ui.input.HDQInputSettingsDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;

/**
 * Settings of an input of an HDF, as on the other projectors of the HDX series.
 */
public class HDFInputSettingsDialog extends HDQInputSettingsDialog {

    private static final long serialVersionUID = 1L;

    public HDFInputSettingsDialog(ProjectorInputDataObject input) {
        // The HDQ dialog is used as is, for this input.
        super(input);
    }
}
