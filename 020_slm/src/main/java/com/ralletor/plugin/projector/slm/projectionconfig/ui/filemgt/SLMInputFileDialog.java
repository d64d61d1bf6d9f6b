package com.ralletor.plugin.projector.slm.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * File dialog for projector input files; it builds delete, rename, load and save commands and
 * applies them.
 */
public class SLMInputFileDialog extends AbstractProjectorProfileFileDialog {

	/**
	 * Handle the plugins localization
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	private static final long serialVersionUID = -7062150536154350259L;

	/**
	 * Constructor
	 */
	public SLMInputFileDialog(final AbstractProjectorDataObject projector, boolean saveMode, boolean loadfit) {
		super(projector, saveMode);
		if (loadfit) {
			// Load-fit mode limits the listing with the "***fit***" directory filter, while an
			// empty filter is used otherwise.
			profile.setDirectoryFilter("***fit***"); //$NON-NLS-1$
		}
		else {
			profile.setDirectoryFilter(""); //$NON-NLS-1$
		}
		String attributes;
		if (saveMode) {
			// Save mode sets permissions "rx" and other modes set "rwx".
			attributes = "rx"; //$NON-NLS-1$
		}
		else {
			attributes = "rwx"; //$NON-NLS-1$
		}
		profile.setProfileFilePermissions(attributes);

	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog#performAction()
	 */
	public void performAction() {

		// No pending action means nothing to do, and listeners are not notified.
		if (commandLevel == null) {
			return;
		}
		String action = commandLevel;
		CommandDataObject command = null;

		// Actions without a match, or a delete or rename the user cancels, leave the command null,
		// so nothing is applied and no listener is notified.
		if (action.equals("file.delete")) { //$NON-NLS-1$
			command = getDeleteFileCommand();
		}
		else if (action.equals("file.rename")) { //$NON-NLS-1$
			command = getRenameFileCommand();
		}
		else if (action.equals("file.load.create")) { //$NON-NLS-1$
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if (action.equals("file.load")) { //$NON-NLS-1$
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if (action.equals("file.save")) { //$NON-NLS-1$
			command = new CommandDataObject(projector, action);
		}

		if (command != null) {
			try {
				// apply command
				ApplyFactory.getInstance().apply(command, ""); //$NON-NLS-1$
			} catch (Exception e) {
				getLogger()
					.error("Failed to execute file command '" + command.getCommand() + "': " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				// Listeners are notified whether or not the apply succeeded.
				notifyActionPerformedListeners();
			}
		}
	}

	/**
	 * Asks the user for a new name and builds the rename command, padding both names to 8 characters.
	 */
	private CommandDataObject getRenameFileCommand() {

		CommandDataObject command = null;

		String string = translator.translate("rename input file %P% to:", new String[] { getFilename() }); //$NON-NLS-1$

		// prompt to user
		RenameDialog dialog = new RenameDialog(8);
		Framework.getMainWindow().center(dialog);
		dialog.setLabelText(string);

		// make sure the extension remains the same after changing the filename
		String fileNameNoSuffix = null;
		// The name must have a dot after its first character, so names like ".abc" or names with
		// no dot throw instead of prompting.
		if (getFilename().indexOf(".") > 0) { //$NON-NLS-1$
			// Only the text before the first dot can be edited; everything from the first dot on,
			// for example ".a.b", is kept as the suffix.
			fileNameNoSuffix = getFilename().substring(0, getFilename().indexOf(".")); //$NON-NLS-1$
			String fileSuffix = getFilename().substring(getFilename().indexOf("."), getFilename().length()); //$NON-NLS-1$

			dialog.setFileName(fileNameNoSuffix);
			dialog.selectFileName(true);
			dialog.setVisible(true);

			if (!dialog.isCancelled()) {
				String alteredName = dialog.getFilename();
				// Both old and new base names are right-padded with spaces to 8 characters, so
				// "cfg.txt" becomes "cfg     .txt"; names longer than 8 stay unchanged.
				while (alteredName.length() < 8) {
					alteredName = alteredName + " "; //$NON-NLS-1$
				}
				alteredName += fileSuffix;

				while (fileNameNoSuffix.length() < 8) {
					fileNameNoSuffix = fileNameNoSuffix + " "; //$NON-NLS-1$
				}
				List<String> list = new ArrayList<String>();
				list.add(fileNameNoSuffix + fileSuffix);
				list.add(alteredName);
				command = new CommandDataObject(projector, "file.rename", list); //$NON-NLS-1$
			}

			return command;
		} else {
			throw new IllegalStateException("Filename is not OK '" + getFilename() + "'."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Builds the delete command after confirmation, unless the file is the active input file.
	 */
	private CommandDataObject getDeleteFileCommand() {

		CommandDataObject command = null;

		// check if we are going to delete the active file:
		// search for the input file from projector's
		// inputs that matches the active file
		boolean isActiveInput = false;
		// A file that is the active file of any input cannot be deleted; a warning is shown and no
		// command is built.
		for (ProjectorInputDataObject input : projector.getAllInputs()) {
			if (input.getActiveFile().equals(getFilename())) {
				MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("you cannot delete the active input file."), Framework.getActiveModalDialog()); //$NON-NLS-1$
				dlg.setVisible(true);
				isActiveInput = true;
				break;
			}
		}

		if (!isActiveInput) {
			// The delete command is built only when the confirm dialog returns 2.
			int value = MessageDialog.showConfirmDialog(translator.translate("do you want to delete input file %P% ?", new String[] { getFilename() }), 6); //$NON-NLS-1$
			if (value == 2) {
				command = new CommandDataObject(projector, "file.delete", getFilename()); //$NON-NLS-1$
			}
		}

		return command;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog#createProfile(com.ralletor.ptoolset.core
	 * .data.dao.AbstractProjectorDataObject)
	 */
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		SLMProfileDataObject profile = new SLMProfileDataObject(projector);
		return profile;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog#setFiles(java.util.List)
	 */
	protected void setFiles(List<String> filesList) {
		// The first row is selected so the select button state matches as soon as the dialog
		// opens.
		super.setFiles(filesList);
		// select first line in table if it exists
		if (!filesList.isEmpty())
			getTable().setRowSelectionInterval(0, 0);

		// update select button enablement to be correct when opening dialog
		doToggleSelectButton();
	}

}
