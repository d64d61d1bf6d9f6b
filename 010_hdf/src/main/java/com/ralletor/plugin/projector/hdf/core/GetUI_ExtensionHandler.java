/*
 * Gives the HDF dialog for each UI request from the base handler. Input and layout file requests
 * build HDFInputFileDialog or HDFLayoutFileDialog with boolean flags, then set a translated title
 * and action button label. Delete, rename and save-as dialogs also set the profile file permission
 * to "w". Input mode and Ethernet scanning reuse common HDX series dialogs. Every method returns a
 * new, unshown component, and the Ethernet scan returns null for some owners.
 */
package com.ralletor.plugin.projector.hdf.core;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.input.HDXSeriesInputModeDialog;
import com.ralletor.plugin.common.hdx.scan.ui.HDXSeriesProjectorScannerDialog;
import com.ralletor.plugin.projector.hdf.HDFProjectorPlugin;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.filemgt.HDFInputFileDialog;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.filemgt.HDFLayoutFileDialog;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.input.HDFInputSettingsDialog;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.tabs.general.HDFAdvancedControlDialog;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.tabs.general.HDFInputLockingDialog;
import com.ralletor.plugin.projector.hdf.scan.HDFDeviceScanItemUtil;
import com.ralletor.plugin.projector.hdf.scan.ui.HDFProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;

/**
 * Generic UI Extension handler for getting various dlg.
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {

    /** translator for this class */
    private Translator translator = Translator.getInstanceFor(HDFProjectorPlugin.class);

    @Override
    protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
        // Across the input file dialogs, only this one passes a fourth flag, set to true.
        HDFInputFileDialog dialog = new HDFInputFileDialog(projector, false, false, true);
        // The "w" permission is set only for delete, rename and save-as. Load and save dialogs
        // keep the profile's default permission.
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("input delete"));
        dialog.setActionButtonLabel(translator.translate("button filedlg delete"));
        return dialog;
    }

    @Override
    protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {
        // This uses the same flags as the rename dialog, false and false. Fit loading differs only
        // in the second flag, which is true.
        HDFInputFileDialog dlg = new HDFInputFileDialog(projector, false, false);
        dlg.setTitle(translator.translate("input load [all]"));
        dlg.setActionButtonLabel(translator.translate("button filedlg select"));
        return dlg;
    }

    @Override
    protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {
        HDFInputFileDialog dlg = new HDFInputFileDialog(projector, false, true);
        dlg.setTitle(translator.translate("input load [fit]"));
        dlg.setActionButtonLabel(translator.translate("button filedlg select"));
        return dlg;
    }

    @Override
    protected Component getUIInputLockSelection(ProjectorInputDataObject input) {
        // The locking dialog gets the whole projector that owns the input, not the input itself.
        return new HDFInputLockingDialog(input.getProjector());
    }

    @Override
    protected Component getUIInputModeSelection(ProjectorInputDataObject input) {
        HDXSeriesInputModeDialog dlg = new HDXSeriesInputModeDialog(input);
        return dlg;
    }

    @Override
    protected Component getUIInputRename(AbstractProjectorDataObject projector) {
        HDFInputFileDialog dialog = new HDFInputFileDialog(projector, false, false);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("input rename"));
        dialog.setActionButtonLabel(translator.translate("button filedlg rename"));
        return dialog;
    }

    @Override
    protected Component getUIInputSave(AbstractProjectorDataObject projector) {
        // Among the input file dialogs, the first flag is true only for save. The layout dialogs
        // follow the same pattern.
        HDFInputFileDialog dlg = new HDFInputFileDialog(projector, true, false);
        dlg.setTitle(translator.translate("input save"));
        dlg.setActionButtonLabel(translator.translate("button filedlg save"));
        return dlg;
    }

    @Override
    protected Component getUIInputSettings(ProjectorInputDataObject input) {
        HDFInputSettingsDialog dlg = new HDFInputSettingsDialog(input);
        return dlg;
    }

    @Override
    protected Component getUILayoutDelete(AbstractProjectorDataObject projector) {
        HDFLayoutFileDialog dialog = new HDFLayoutFileDialog(projector, false);
        // Only delete and rename are limited to custom layout files. Load, save and save-as list
        // all files.
        dialog.useOnlyCustomFiles();
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("layout delete"));
        dialog.setActionButtonLabel(translator.translate("button filedlg delete"));
        return dialog;
    }

    @Override
    protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {
        HDFLayoutFileDialog dlg = new HDFLayoutFileDialog(projector, false);
        dlg.setTitle(translator.translate("layout load"));
        dlg.setActionButtonLabel(translator.translate("button filedlg select"));
        return dlg;
    }

    @Override
    protected Component getUILayoutRename(AbstractProjectorDataObject projector) {
        HDFLayoutFileDialog dialog = new HDFLayoutFileDialog(projector, false);
        dialog.useOnlyCustomFiles();
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("layout rename"));
        dialog.setActionButtonLabel(translator.translate("button filedlg rename"));
        return dialog;
    }

    @Override
    protected Component getUILayoutSave(AbstractProjectorDataObject projector) {
        HDFLayoutFileDialog dialog = new HDFLayoutFileDialog(projector, true);
        dialog.setTitle(translator.translate("layout save"));
        dialog.setActionButtonLabel(translator.translate("button filedlg save"));
        return dialog;
    }

    @Override
    protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector) {
        // Save-as uses the same flag as save. It differs only by the "w" permission and by
        // setSaveMode(true).
        HDFLayoutFileDialog dialog = new HDFLayoutFileDialog(projector, true);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("layout save as"));
        dialog.setActionButtonLabel(translator.translate("button filedlg save"));
        dialog.setSaveMode(true);
        return dialog;
    }

    @Override
    protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {
        HDFAdvancedControlDialog dialog = new HDFAdvancedControlDialog(projector);
        return dialog;
    }

    @Override
    protected Component getUIProjectorScanEthernet() {
        // owner is a Dialog: dialog bound to it; no owner: standalone dialog;
        // any other owner: no dialog
        HDXSeriesProjectorScannerDialog scannerDialog = null;
        // The owner field comes from the base handler. Callers must be ready for a null result
        // when the owner is set but is not a Dialog.
        if (owner != null) {
            if (owner instanceof Dialog) {
                scannerDialog = new HDXSeriesProjectorScannerDialog((Dialog)owner);
                // Both branches attach a new HDFDeviceScanItemUtil, so the shared HDX scanner
                // produces HDF scan items.
                scannerDialog.setDeviceScanUtil(new HDFDeviceScanItemUtil());
            }
        }
        else {
            scannerDialog = new HDXSeriesProjectorScannerDialog();
            scannerDialog.setDeviceScanUtil(new HDFDeviceScanItemUtil());
        }
        return scannerDialog;
    }

    @Override
    protected Component getUIProjectorScanSerial() {
        // Unlike the Ethernet scan, this dialog is built without an owner, whatever owner is set.
        HDFProjectorSerialScanDialog dlg = new HDFProjectorSerialScanDialog();
        return dlg;
    }
}
