package com.ralletor.plugin.projector.hdx.projectionconfig.ui.input;

import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;

/**
 * Settings of an input of an HDX projector, with the menu bar of the input files, mode and
 * locking (all served by the HDX plug-in).
 */
public class HDXInputSettingsDialog extends InputSettingsDialog {

    private static final long serialVersionUID = 1L;

    public HDXInputSettingsDialog(ProjectorInputDataObject dataObject) {
        super(dataObject, true);
        // Packs after the base dialog has built its content, so the fixed, non-resizable size fits
        // all of it.
        pack();
        setResizable(false);
    }
}
