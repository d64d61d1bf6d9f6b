/*
 * Supplies the HDQ dialogs that the base AbstractGetUIExtensionHandler asks for. These are file
 * dialogs for input and layout files, input settings, locking and mode dialogs, advanced control,
 * and Ethernet or serial scanners. The file dialogs differ only in their constructor flags, in
 * whether their profile gets write permission, in whether only custom files are listed, and in
 * their translated title and action-button label. Each call builds a new dialog.
 */
package com.ralletor.plugin.projector.hdq.core;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.input.HDXSeriesInputModeDialog;
import com.ralletor.plugin.common.hdx.scan.ui.HDXSeriesProjectorScannerDialog;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.filemgt.HDQInputFileDialog;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.filemgt.HDQLayoutFileDialog;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.input.HDQInputSettingsDialog;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general.HDQAdvancedControlDialog;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general.HDQInputLockingDialog;
import com.ralletor.plugin.projector.hdq.scan.HDQDeviceScanItemUtil;
import com.ralletor.plugin.projector.hdq.scan.ui.HDQProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler
{
	// *********************************************************************************************************************
	//                                                         attributes
	// *********************************************************************************************************************
	private Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

	// ********************************************************************************************************************
	//                                            implementing AbstractGetUIExtensionHandler
	// ********************************************************************************************************************
	protected Component getUIInputDelete(AbstractProjectorDataObject projector)
	{
		// This is the only input dialog built with the four-argument constructor, with its last
		// flag true. Like rename, its profile is given permission "w", which load-all, load-fit
		// and save do not set.
		HDQInputFileDialog dialog = new HDQInputFileDialog(projector, false, false, true);
		dialog.getProfile().setProfileFilePermissions("w");
		dialog.setTitle(translator.translate("input delete"));
		dialog.setActionButtonLabel(translator.translate("button filedlg delete"));
		return dialog;
	}

	protected Component getUIInputLoadAll(AbstractProjectorDataObject projector)
	{
		HDQInputFileDialog dlg = new HDQInputFileDialog(projector, false, false);
		dlg.setTitle(translator.translate("input load [all]"));
		dlg.setActionButtonLabel(translator.translate("button filedlg select"));
		return dlg;
	}

	protected Component getUIInputLoadFit(AbstractProjectorDataObject projector)
	{
		// Same as load-all, except that the second constructor flag is true.
		HDQInputFileDialog dlg = new HDQInputFileDialog(projector, false, true);
		dlg.setTitle(translator.translate("input load [fit]"));
		dlg.setActionButtonLabel(translator.translate("button filedlg select"));
		return dlg;
	}

	protected Component getUIInputLockSelection(ProjectorInputDataObject input)
	{
		// Built from the input's owning projector, not from the input itself.
		HDQInputLockingDialog dialog = new HDQInputLockingDialog(input.getProjector());
		return dialog;
	}

	protected Component getUIInputModeSelection(ProjectorInputDataObject input)
	{
		// The mode dialog is the shared HDX-series one and takes the input directly.
		HDXSeriesInputModeDialog dlg = new HDXSeriesInputModeDialog(input);
		return dlg;
	}

	protected Component getUIInputRename(AbstractProjectorDataObject projector)
	{
		HDQInputFileDialog dialog = new HDQInputFileDialog(projector, false, false);
		dialog.getProfile().setProfileFilePermissions("w");
		dialog.setTitle(translator.translate("input rename"));
		dialog.setActionButtonLabel(translator.translate("button filedlg rename"));
		return dialog;
	}

	protected Component getUIInputSave(AbstractProjectorDataObject projector)
	{
		// Only save passes true as the first flag. No "w" permission is set on its profile.
		HDQInputFileDialog dlg = new HDQInputFileDialog(projector, true, false);
		dlg.setTitle(translator.translate("input save"));
		dlg.setActionButtonLabel(translator.translate("button filedlg save"));
		return dlg;
	}

	protected Component getUIInputSettings(ProjectorInputDataObject input)
	{
		HDQInputSettingsDialog dlg = new HDQInputSettingsDialog(input);
		return dlg;
	}

	protected Component getUILayoutDelete(AbstractProjectorDataObject projector)
	{
		HDQLayoutFileDialog dialog = new HDQLayoutFileDialog(projector, false);
		// Layout delete and rename restrict the list to custom files and set permission "w". Load
		// and plain save do neither.
		dialog.useOnlyCustomFiles();
		dialog.getProfile().setProfileFilePermissions("w");
		dialog.setTitle(translator.translate("layout delete"));
		dialog.setActionButtonLabel(translator.translate("button filedlg delete"));
		return dialog;
	}

	protected Component getUILayoutLoad(AbstractProjectorDataObject projector)
	{
		HDQLayoutFileDialog dlg = new HDQLayoutFileDialog(projector, false);
		dlg.setTitle(translator.translate("layout load"));
		dlg.setActionButtonLabel(translator.translate("button filedlg select"));
		return dlg;
	}

	protected Component getUILayoutRename(AbstractProjectorDataObject projector)
	{
		HDQLayoutFileDialog dialog = new HDQLayoutFileDialog(projector, false);
		dialog.useOnlyCustomFiles();
		dialog.getProfile().setProfileFilePermissions("w");
		dialog.setTitle(translator.translate("layout rename"));
		dialog.setActionButtonLabel(translator.translate("button filedlg rename"));
		return dialog;
	}

	protected Component getUILayoutSave(AbstractProjectorDataObject projector)
	{
		// Save and save-as both pass true. Save-as additionally sets permission "w" and calls
		// setSaveMode(true).
		HDQLayoutFileDialog dialog = new HDQLayoutFileDialog(projector, true);
		dialog.setTitle(translator.translate("layout save"));
		dialog.setActionButtonLabel(translator.translate("button filedlg save"));
		return dialog;
	}

	protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector)
	{
		HDQLayoutFileDialog dialog = new HDQLayoutFileDialog(projector, true);
		dialog.getProfile().setProfileFilePermissions("w");
		dialog.setTitle(translator.translate("layout save as"));
		dialog.setActionButtonLabel(translator.translate("button filedlg save"));
		// Save mode is switched on only here, after the title and label are set.
		dialog.setSaveMode(true);
		return dialog;
	}

	protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector)
	{
		HDQAdvancedControlDialog dialog = new HDQAdvancedControlDialog(projector);
		return dialog;
	}

	protected Component getUIProjectorScanEthernet()
	{
		HDXSeriesProjectorScannerDialog dlgScanner = null;

		// There are three outcomes. A null owner gives a parentless scanner, and an owner that is
		// a Dialog gives a scanner parented to it. Any other non-null owner, such as a Frame,
		// leaves dlgScanner null, so null is returned.
		if (owner != null)
		{
			if (owner instanceof Dialog)
			{
				dlgScanner = new HDXSeriesProjectorScannerDialog((Dialog) owner);
				// Both created scanners get their own new HDQDeviceScanItemUtil. The scanner
				// dialog class itself is the shared HDX-series one.
				dlgScanner.setDeviceScanUtil(new HDQDeviceScanItemUtil());
			}
		}
		else
		{
			dlgScanner = new HDXSeriesProjectorScannerDialog();
			dlgScanner.setDeviceScanUtil(new HDQDeviceScanItemUtil());
		}

		return dlgScanner;
	}

	protected Component getUIProjectorScanSerial()
	{
		// Unlike the Ethernet scanner, the serial scanner ignores owner and uses the no-argument
		// constructor.
		HDQProjectorSerialScanDialog dlg = new HDQProjectorSerialScanDialog();
		return dlg;
	}

}
