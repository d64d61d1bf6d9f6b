/*
 * Supplies the XLM dialogs behind the base class's get-UI hooks. The input file operations
 * (delete, load all, load fit, rename, save) each build an XLMInputFileDialog, and the layout
 * operations build an XLMLayoutFileDialog. Each then sets a translated title and action-button
 * label through a translator obtained for XLMProjectorPlugin, and the delete, rename and layout
 * save-as variants also set the file profile permission to "w". Input locking, mode and settings
 * get their own dialogs, scans get scan dialogs parented to a suitable window, and advanced
 * control gets none.
 */
package com.ralletor.plugin.projector.xlm.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.filemgt.XLMInputFileDialog;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.filemgt.XLMLayoutFileDialog;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.input.XLMInputModeDialog;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.input.XLMInputSettingsDialog;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment.XLMInputLockingDialog;
import com.ralletor.plugin.projector.xlm.scan.ui.XLMProjectorScanDialog;
import com.ralletor.plugin.projector.xlm.scan.ui.XLMProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {
    /**
     * One translator per handler instance, obtained for XLMProjectorPlugin, resolves every title
     * and button key below.
     */
    private Translator tr = Translator.getInstanceFor(XLMProjectorPlugin.class);

    @Override
    protected Component getUIInputDelete(AbstractProjectorDataObject obj) {
        // Of the two boolean flags, the first is true only in getUIInputSave and the second only
        // in getUIInputLoadFit; here both are false, as they are for load all and rename.
        XLMInputFileDialog dialog = new XLMInputFileDialog(obj, false, false);
        // Write permission is set on the profile before the dialog is returned, and only in the
        // delete, rename and save-as variants; the load and plain save dialogs leave the profile
        // as constructed.
        dialog.getProfile().setProfileFilePermissions("w");

        dialog.setTitle(tr.translate("input delete"));
        dialog.setActionButtonLabel(tr.translate("button filedlg delete"));
        return dialog;
    }

    @Override
    protected Component getUIInputLoadAll(AbstractProjectorDataObject obj) {
      XLMInputFileDialog dialog = new XLMInputFileDialog(obj, false, false);
      dialog.setTitle(tr.translate("input load all"));
      dialog.setActionButtonLabel(tr.translate("button filedlg select"));
      return dialog;
    }

    @Override
    protected Component getUIInputLoadFit(AbstractProjectorDataObject obj) {
      // This matches load all except that the third argument is true.
      XLMInputFileDialog dialog = new XLMInputFileDialog(obj, false, true);
      dialog.setTitle(tr.translate("input load fit"));
      dialog.setActionButtonLabel(tr.translate("button filedlg select"));
      return dialog;
    }

    @Override
    protected Component getUIInputLockSelection(ProjectorInputDataObject obj) {
        // The locking dialog is built for the projector that owns the input, not for the input
        // itself, unlike the mode and settings dialogs.
        return new XLMInputLockingDialog(obj.getProjector());
    }

    @Override
    protected Component getUIInputModeSelection(ProjectorInputDataObject obj) {
        return new XLMInputModeDialog(obj);
    }

    @Override
    protected Component getUIInputRename(AbstractProjectorDataObject obj) {
        XLMInputFileDialog dialog = new XLMInputFileDialog(obj, false, false);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(tr.translate("input rename"));
        dialog.setActionButtonLabel(tr.translate("button filedlg rename"));
        return dialog;
    }

    @Override
    protected Component getUIInputSave(AbstractProjectorDataObject obj) {
        XLMInputFileDialog dialog = new XLMInputFileDialog(obj, true, false);
        dialog.setTitle(tr.translate("input save"));
        dialog.setActionButtonLabel(tr.translate("button filedlg save"));
        return dialog;
    }

    @Override
    protected Component getUIInputSettings(ProjectorInputDataObject obj) {
        XLMInputSettingsDialog dialog = new XLMInputSettingsDialog(obj);
        return dialog;
    }

    @Override
    protected Component getUILayoutDelete(AbstractProjectorDataObject obj) {
        // The layout dialog's single flag is true only for save and save as.
        XLMLayoutFileDialog dialog = new XLMLayoutFileDialog(obj, false);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(tr.translate("layout delete"));
        dialog.setActionButtonLabel(tr.translate("button filedlg delete"));
        return dialog;
    }

    @Override
    protected Component getUILayoutLoad(AbstractProjectorDataObject obj) {
        XLMLayoutFileDialog dialog = new XLMLayoutFileDialog(obj, false);
        dialog.setTitle(tr.translate("layout load"));
        dialog.setActionButtonLabel(tr.translate("button filedlg select"));
        return dialog;
    }

    @Override
    protected Component getUILayoutRename(AbstractProjectorDataObject obj) {
        XLMLayoutFileDialog dialog = new XLMLayoutFileDialog(obj, false);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(tr.translate("layout rename"));
        dialog.setActionButtonLabel(tr.translate("button filedlg rename"));
        return dialog;
    }

    @Override
    protected Component getUILayoutSave(AbstractProjectorDataObject obj) {
        XLMLayoutFileDialog dialog = new XLMLayoutFileDialog(obj, true);
        dialog.setTitle(tr.translate("layout save"));
        dialog.setActionButtonLabel(tr.translate("button filedlg save"));
        return dialog;
    }

    @Override
    protected Component getUILayoutSaveAs(AbstractProjectorDataObject obj) {
        // Unlike the save dialog, save-as needs write permission on the file
        // profile and runs in save mode
        XLMLayoutFileDialog dialog = new XLMLayoutFileDialog(obj, true);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(tr.translate("layout save as"));
        dialog.setActionButtonLabel(tr.translate("button filedlg save"));
        // Save as is the only dialog here that also calls setSaveMode(true).
        dialog.setSaveMode(true);
        return dialog;

    }

    @Override
    protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject obj) {
        // XLM offers no advanced-control component, so the caller receives null.
        return null;
    }


    @Override
    protected Component getUIProjectorScanEthernet() {
    	// owner comes from the base handler. A Dialog or Frame owner becomes the scan dialog's
    	// parent, while a null owner or any other type falls back to Framework.getParentFrame().
    	if ( owner != null ) {
    		if ( owner instanceof Dialog) {
    			return new XLMProjectorScanDialog((Dialog)owner);
    		} else if ( owner instanceof Frame ) {
    			return new XLMProjectorScanDialog((Frame)owner);
    		}
    	}
    	return new XLMProjectorScanDialog(Framework.getParentFrame());
    }
    
    @Override
    protected Component getUIProjectorScanSerial() {
    	// Unlike the Ethernet scan, this ignores owner and always uses Framework.getParentFrame()
    	// as the parent.
    	return new XLMProjectorSerialScanDialog(Framework.getParentFrame());
    }
    
}
