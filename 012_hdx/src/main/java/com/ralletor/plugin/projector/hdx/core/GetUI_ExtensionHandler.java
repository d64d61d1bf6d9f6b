/*
 * Supplies the HDX-specific dialogs for input and layout file management, input locking, input
 * mode and settings, advanced control, and Ethernet and serial scanning. Each hook override builds
 * a new dialog on every call, sets its title and action button label through the plugin's
 * translator, and returns it as a Component without making it visible. The input and layout file
 * dialogs differ from each other only in constructor flags, profile permissions, and whether only
 * custom files are listed.
 */
package com.ralletor.plugin.projector.hdx.core;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.input.HDXSeriesInputModeDialog;
import com.ralletor.plugin.common.hdx.scan.ui.HDXSeriesProjectorScannerDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt.HDXInputFileDialog;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt.HDXLayoutFileDialog;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.input.HDXInputSettingsDialog;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.HDXAdvancedControlDialog;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.HDXInputLockingDialog;
import com.ralletor.plugin.projector.hdx.scan.HDXDeviceScanItemUtil;
import com.ralletor.plugin.projector.hdx.scan.ui.HDXProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;

/**
 * GetUI extension handler of the HDX plugin.
 * 
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler
{

    /**
     * Shared by every hook below; each label key is translated on each call, when its dialog is
     * built.
     */
    private Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    protected Component getUIInputDelete(AbstractProjectorDataObject projector)
    {
    	// Delete is the only input dialog built with the four-argument constructor, with its extra
    	// last flag set to true; profile file permissions are set to "w", as for rename.
    	HDXInputFileDialog dialog = new HDXInputFileDialog(projector, false, false, true);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("input delete"));
        dialog.setActionButtonLabel(translator.translate("button filedlg delete"));
        return dialog;
    }

    protected Component getUIInputLoadAll(AbstractProjectorDataObject projector)
    {
		// Load-all and load-fit use the same constructor and differ only in the third flag, which
		// is false here and true for fit; both keep the select label.
		HDXInputFileDialog dlg = new HDXInputFileDialog(projector, false, false);
        dlg.setTitle(translator.translate("input load [all]"));
        dlg.setActionButtonLabel(translator.translate("button filedlg select"));
        return dlg;
    }

    protected Component getUIInputLoadFit(AbstractProjectorDataObject projector)
    {
    	HDXInputFileDialog dlg = new HDXInputFileDialog(projector, false, true);
        dlg.setTitle(translator.translate("input load [fit]"));
        dlg.setActionButtonLabel(translator.translate("button filedlg select"));
        return dlg;
    }

    protected Component getUIInputLockSelection(ProjectorInputDataObject input)
    {
    	// The locking dialog receives the input's projector, not the input itself.
    	HDXInputLockingDialog dialog = new HDXInputLockingDialog(input.getProjector());
        return dialog;
    }

    protected Component getUIInputModeSelection(ProjectorInputDataObject input)
    {
    	HDXSeriesInputModeDialog dlg = new HDXSeriesInputModeDialog(input);
        return dlg;
    }

    protected Component getUIInputRename(AbstractProjectorDataObject projector)
    {
		// Rename uses the same flags as load-all; setting the profile permissions to "w" and the
		// rename label are what make it different.
		HDXInputFileDialog dialog = new HDXInputFileDialog(projector, false, false);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("input rename"));
        dialog.setActionButtonLabel(translator.translate("button filedlg rename"));
        return dialog;
    }

    protected Component getUIInputSave(AbstractProjectorDataObject projector)
    {
		// Save is the only input dialog whose second flag is true, and unlike delete and rename it
		// leaves the profile permissions unchanged.
		HDXInputFileDialog dlg = new HDXInputFileDialog(projector, true, false);
        dlg.setTitle(translator.translate("input save"));
        dlg.setActionButtonLabel(translator.translate("button filedlg save"));
        return dlg;
    }

    protected Component getUIInputSettings(ProjectorInputDataObject input)
    {
    	HDXInputSettingsDialog dlg = new HDXInputSettingsDialog(input);
        return dlg;
    }

    protected Component getUILayoutDelete(AbstractProjectorDataObject projector)
    {
		// Delete and rename for layouts restrict the list to custom files and set "w" permissions,
		// which load does not.
		HDXLayoutFileDialog dialog = new HDXLayoutFileDialog(projector, false);
		dialog.useOnlyCustomFiles();
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("layout delete"));
        dialog.setActionButtonLabel(translator.translate("button filedlg delete"));
        return dialog;
    }

	protected Component getUILayoutLoad(AbstractProjectorDataObject projector)
	{
        // Load lists layout files with the default permissions, using the false flag shared with
        // delete and rename.
        HDXLayoutFileDialog dlg = new HDXLayoutFileDialog(projector, false);
        // Set title
        dlg.setTitle(translator.translate("layout load"));
        dlg.setActionButtonLabel(translator.translate("button filedlg select"));
        return dlg;
	}

    protected Component getUILayoutRename(AbstractProjectorDataObject projector)
    {
		HDXLayoutFileDialog dialog = new HDXLayoutFileDialog(projector, false);
		dialog.useOnlyCustomFiles();
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("layout rename"));
        dialog.setActionButtonLabel(translator.translate("button filedlg rename"));
        return dialog;
    }

    protected Component getUILayoutSave(AbstractProjectorDataObject projector)
    {
		// Save and save-as both pass true; save-as also sets "w" permissions and turns on save
		// mode.
		HDXLayoutFileDialog dialog = new HDXLayoutFileDialog(projector, true);
        dialog.setTitle(translator.translate("layout save"));
        dialog.setActionButtonLabel(translator.translate("button filedlg save"));
        return dialog;
    }

    protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector)
    {
        HDXLayoutFileDialog dialog = new HDXLayoutFileDialog(projector, true);
        dialog.getProfile().setProfileFilePermissions("w");
        dialog.setTitle(translator.translate("layout save as"));
        dialog.setActionButtonLabel(translator.translate("button filedlg save"));
        // Save mode is enabled only here, which is what separates save-as from plain save.
        dialog.setSaveMode(true);
        return dialog;
    }

    protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector)
    {
     	HDXAdvancedControlDialog dialog = new HDXAdvancedControlDialog(projector);
    	return dialog;
    }

    protected Component getUIProjectorScanEthernet()
    {
    	// This stays null when an owner exists but is not a Dialog, so in that case the hook
    	// returns null instead of a scanner.
    	HDXSeriesProjectorScannerDialog scannerDialog = null;
        if (owner != null)
        {
        	// only a dialog owner is supported
        	if (owner instanceof Dialog)
        	{
        		scannerDialog = new HDXSeriesProjectorScannerDialog((Dialog) owner);
        		// Both branches attach an HDX scan-item utility, so the shared series scanner
        		// handles HDX devices.
        		scannerDialog.setDeviceScanUtil(new HDXDeviceScanItemUtil());
            }
        }
        else
        {
        	// With no owner, the scanner is created without a parent.
        	scannerDialog = new HDXSeriesProjectorScannerDialog();
        	scannerDialog.setDeviceScanUtil(new HDXDeviceScanItemUtil());
        }

        return scannerDialog;
    }

    protected Component getUIProjectorScanSerial()
    {
    	// Serial scanning does not consult the owner.
    	HDXProjectorSerialScanDialog dlg = new HDXProjectorSerialScanDialog();
        return dlg;
    }
}
