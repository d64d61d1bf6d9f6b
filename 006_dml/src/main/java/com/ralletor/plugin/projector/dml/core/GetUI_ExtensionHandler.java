/*
 * Supplies the DML-specific dialogs that the base GetUI handler hands out for input, layout and
 * scan actions. Input file actions all use DMLInputFileDialog, and each method configures it with
 * its own title, button label and constructor flags. Input mode, settings and locking get their
 * own dialogs. Layout, advanced control and serial scan return null, so no dialog is offered for
 * them, in line with the read/writer, which rejects layouts. Ethernet scanning builds a scanner
 * dialog parented to the inherited owner window.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt.DMLInputFileDialog;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.input.DMLInputModeDialog;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.input.DMLInputSettingsDialog;
import com.ralletor.plugin.projector.dml.scan.ui.DMLProjectorScannerDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Handler for the GetUI extension for the DML.
 * 
 */

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler
{

	/**
	 * Static and shared by every handler instance; each dialog title and action label below passes
	 * through it.
	 */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	@Override
	protected Component getUIInputDelete(AbstractProjectorDataObject projector)
	{
		DMLInputFileDialog dlg = new DMLInputFileDialog(projector, false, false);
		// Delete and rename set the profile's file permissions to "w", which load and save leave
		// untouched.
		dlg.getProfile().setProfileFilePermissions("w");
		dlg.setTitle(translator.translate("Delete input"));
		dlg.setActionButtonLabel(translator.translate("Delete"));
		return dlg;
	}

	@Override
	protected Component getUIInputLoadAll(AbstractProjectorDataObject projector)
	{
		DMLInputFileDialog dlg = new DMLInputFileDialog(projector, false, false);
		dlg.setTitle(translator.translate("Load all"));
		dlg.setActionButtonLabel(translator.translate("Select"));
		return dlg;
	}

	@Override
	protected Component getUIInputLoadFit(AbstractProjectorDataObject projector)
	{
		// Differs from load-all only in passing true as the third constructor argument.
		DMLInputFileDialog dlg = new DMLInputFileDialog(projector, false, true);
		dlg.setTitle(translator.translate("Load fit"));
		dlg.setActionButtonLabel(translator.translate("Select"));
		return dlg;
	}

	@Override
	protected Component getUIInputModeSelection(ProjectorInputDataObject input)
	{
		DMLInputModeDialog dlg = new DMLInputModeDialog(input);
		return dlg;
	}

	@Override
	protected Component getUIInputLockSelection(ProjectorInputDataObject input)
	{
		// Locking is not DML-specific: the generic dialog is built for the projector that owns the
		// input.
		InputLockingDialog dlg = new InputLockingDialog(input.getProjector());
		return dlg;
	}

	@Override
	protected Component getUIInputRename(AbstractProjectorDataObject projector)
	{
		DMLInputFileDialog dlg = new DMLInputFileDialog(projector, false, false);
		dlg.getProfile().setProfileFilePermissions("w");
		dlg.setTitle(translator.translate("Rename input"));
		dlg.setActionButtonLabel(translator.translate("Rename"));
		return dlg;
	}

	@Override
	protected Component getUIInputSave(AbstractProjectorDataObject projector)
	{
		// Save is the only file action passing true as the second constructor argument.
		DMLInputFileDialog dlg = new DMLInputFileDialog(projector, true, false);
		dlg.setTitle(translator.translate("Save input"));
		dlg.setActionButtonLabel(translator.translate("Save"));
		return dlg;
	}
	
	@Override
	protected Component getUIInputSettings(ProjectorInputDataObject input)
	{
		DMLInputSettingsDialog dlg = new DMLInputSettingsDialog(input);
		return dlg;
	}

	@Override
	protected Component getUILayoutDelete(AbstractProjectorDataObject projector)
	{
		// Returns null like the other layout methods, since this device has no layout support.
		return null;
	}

	@Override
	protected Component getUILayoutLoad(AbstractProjectorDataObject projector)
	{
		return null;
	}

	@Override
	protected Component getUILayoutRename(AbstractProjectorDataObject projector)
	{
		return null;
	}

	@Override
	protected Component getUILayoutSave(AbstractProjectorDataObject projector)
	{
		return null;
	}

	@Override
	protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector)
	{
		return null;
	}

	@Override
	protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector)
	{
		return null;
	}

	@Override
	protected Component getUIProjectorScanSerial()
	{
		return null;
	}

	@Override
	protected Component getUIProjectorScanEthernet()
	{
		// owner is inherited from the base handler; it becomes the parent only when it is a Dialog
		// or a Frame, otherwise, including null, the framework's parent frame is used.
		if (owner != null)
		{
			if (owner instanceof Dialog)
			{
				return new DMLProjectorScannerDialog((Dialog) owner);
			}
			if (owner instanceof Frame)
			{
				return new DMLProjectorScannerDialog((Frame) owner);
			}
		}
		return new DMLProjectorScannerDialog(Framework.getParentFrame());
	}
}
