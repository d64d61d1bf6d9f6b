package com.ralletor.plugin.projector.slm.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.filemgt.SLMInputFileDialog;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting.SLMInputModeDialog;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting.SLMInputSettingsDialog;
import com.ralletor.plugin.projector.slm.scan.ui.SLMProjectorScannerDialog;
import com.ralletor.plugin.projector.slm.scan.ui.SLMProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {
	/**
	 * Translations are looked up against the plugin class, so keys resolve in the SLM plugin's
	 * resource bundle.
	 */
	private Translator m_translator = null;

	/**
	 * Constructor
	 */
	public GetUI_ExtensionHandler() 
	{
		super();
		m_translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	}

	/**
	 * Get the delete input dialog
	 * 
	 * @param projector
	 *          The projector on which operations will be performed
	 * @return The input file dialog
	 */
	protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
		// The delete, rename and load-all dialogs share the same construction flags; only the
		// permission filter, title and button label differ.
		final SLMInputFileDialog dlg = new SLMInputFileDialog(projector, false,
				false);
		// Restricts the listed profile files to those with "w" permission, since delete acts on
		// writable files.
		dlg.getProfile().setProfileFilePermissions("w");
		dlg.setTitle(this.m_translator.translate("input delete"));
		dlg.setActionButtonLabel(this.m_translator
				.translate("button filedlg delete"));
		return dlg;
	}

	/**
	 * Get the load all input dialog
	 * 
	 * @param projector
	 *          The projector on which operations will be performed
	 * @return The input file dialog
	 */
	protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {
		final SLMInputFileDialog dlg = new SLMInputFileDialog(projector, false,
				false);
		dlg.setTitle(this.m_translator.translate("input load all"));
		dlg.setActionButtonLabel(this.m_translator
				.translate("button filedlg select"));
		return dlg;
	}

	/**
	 * Get the load custom input dialog
	 * 
	 * @param projector
	 *          The projector on which operations will be performed
	 * @return The input file dialog
	 */
	protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {
		// The third flag is true only here, which is what sets the custom-fit load apart from
		// load-all.
		final SLMInputFileDialog dlg = new SLMInputFileDialog(projector, false,
				true);
		dlg.setTitle(this.m_translator.translate("input load custom"));
		dlg.setActionButtonLabel(this.m_translator
				.translate("button filedlg select"));
		return dlg;
	}

	/**
	 * Get the mode selection dialog
	 * 
	 * @param input
	 *          The data object that represents the input
	 * @return The input modes selection dialog
	 */
	protected Component getUIInputModeSelection(
			ProjectorInputDataObject input) {
		final SLMInputModeDialog dlg = new SLMInputModeDialog(
				input);
		return dlg;
	}

	/**
	 * Get the input locking dialog
	 * 
	 * @param input
	 *          The data object that represents the input
	 * @return The input locking state selection dialog
	 */
	protected Component getUIInputLockSelection(ProjectorInputDataObject input) {
		// Locking applies to the whole projector, so the dialog is built from the input's owning
		// projector, not the input.
		return new InputLockingDialog(input.getProjector());
	}

	/**
	 * Get the rename input dialog
	 * 
	 * @param projector
	 *          The projector on which operations will be performed
	 * @return The input file dialog
	 */
	protected Component getUIInputRename(AbstractProjectorDataObject projector) {
		final SLMInputFileDialog dlg = new SLMInputFileDialog(projector, false,
				false);
		// Same "w" permission filter as delete, because renaming changes the file.
		dlg.getProfile().setProfileFilePermissions("w");
		dlg.setTitle(this.m_translator.translate("input rename"));
		dlg.setActionButtonLabel(this.m_translator
				.translate("button filedlg rename"));
		return dlg;
	}

	/**
	 * Get the save input dialog
	 * 
	 * @param projector
	 *          The projector on which operations will be performed
	 * @return The input file dialog
	 */
	protected Component getUIInputSave(AbstractProjectorDataObject projector) {
		// Save is the only file dialog built with the second flag set to true.
		final SLMInputFileDialog dlg = new SLMInputFileDialog(projector, true,
				false);
		dlg.setTitle(this.m_translator.translate("input save"));
		dlg.setActionButtonLabel(this.m_translator
				.translate("button filedlg save"));
		return dlg;
	}

	protected Component getUIInputSettings(ProjectorInputDataObject input) {
		final SLMInputSettingsDialog dlg = new SLMInputSettingsDialog(
				input);
		return dlg;
	}  


	/**
	 * Layout dialogs are not offered for SLM projectors; calling any of these throws
	 * IllegalStateException.
	 */
	protected Component getUILayoutDelete(
			AbstractProjectorDataObject projector) {
		throw new IllegalStateException("method not yet implemented.");
	}

	protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("method not yet implemented.");
	}

	protected Component getUILayoutRename(
			AbstractProjectorDataObject projector) {
		throw new IllegalStateException("method not yet implemented.");
	}

	protected Component getUILayoutSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("method not yet implemented.");
	}

	protected Component getUILayoutSaveAs(
			AbstractProjectorDataObject projector) {
		throw new IllegalStateException("method not yet implemented.");
	}

	/**
	 * Always return null; no additional projector parameter dialog.
	 */
	protected Component getUIProjectorAdvancedControl(
			AbstractProjectorDataObject projector) {
		// A null result means no advanced control dialog exists for this projector.
		return null;
	}

	/**
	 * Scan for SLM projectors on the ethernet.
	 * 
	 * The dialog is parented to the owner when it is a dialog or a frame,
	 * otherwise to the application frame.
	 */
	@Override
	protected Component getUIProjectorScanEthernet() {
		// The owner may be another kind of Component, or null; in either case dlg stays null and
		// the fallback below applies.
		SLMProjectorScannerDialog dlg = null;
		if (this.owner != null) {
			if (this.owner instanceof Dialog)
				dlg = new SLMProjectorScannerDialog((Dialog) this.owner);
			else if (this.owner instanceof Frame)
				dlg = new SLMProjectorScannerDialog((Frame) this.owner);
		}
		// Fallback so the scanner dialog always gets a parent frame.
		if (dlg == null)
			dlg = new SLMProjectorScannerDialog(Framework.getParentFrame());
		return dlg;
	}

	/**
	 * Scan for SLM projectors on the serial port.
	 */
	@Override
	protected Component getUIProjectorScanSerial() {
		// Unlike the ethernet scan, this dialog ignores the owner and is always parented to the
		// application frame.
		final SLMProjectorSerialScanDialog dlg = new SLMProjectorSerialScanDialog(
				Framework.getParentFrame());
		return dlg;
	}
}
