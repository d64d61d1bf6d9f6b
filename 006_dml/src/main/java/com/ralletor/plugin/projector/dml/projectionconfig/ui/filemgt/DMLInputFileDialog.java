/*
 * Browses the projector's image files and turns the user's chosen file action into a
 * CommandDataObject that ApplyFactory executes. The constructor narrows the listing with a
 * directory filter and a permission string, both picked from its flags. performAction reads the
 * inherited field commandLevel and builds a command for delete, rename, load, load-with-create or
 * save. Delete and rename first ask the user and can stop there. File arguments are paths under
 * "$SHBIMAGES", the same location createProfile gives the listing profile.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.ArrayList;
import java.util.List;

public class DMLInputFileDialog extends AbstractProjectorProfileFileDialog {

	private static final long serialVersionUID = -7062150536154350259L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	public DMLInputFileDialog(AbstractProjectorDataObject projector, boolean saveMode, boolean loadfit) {
		super(projector, saveMode);
		if (loadfit)
			profile.setDirectoryFilter("***fit***");
		else
			profile.setDirectoryFilter("");
		// The initial empty string is always replaced: save mode gets "rx", any other mode "rwx".
		String attributes = new String();
		if (saveMode)
			attributes = "rx";
		else
			attributes = "rwx";
		profile.setProfileFilePermissions(attributes);
	}

	@Override
	public void performAction() {

		// With no action chosen there is nothing to run, and no listener is notified.
		if (commandLevel == null)
			return;

		String action = commandLevel;
		CommandDataObject command = null;

		if (action.equals("file.delete")) {
			// check if input is active
			for (ProjectorInputDataObject input : projector.getAllInputs()) {
				if (input.getActiveFile().equals(getFilename())) {
					MessageDialog dlg = MessageDialog.createWarningDialog(
							translator.translate("You cannot delete the active input file."), Framework.getActiveModalDialog()); 
					dlg.setVisible(true);
					return;
				}
			}

			int value = MessageDialog.showConfirmDialog(
					translator.translate("Do you want to delete input file %P%?", new String[] { getFilename() }), 6);
			// Only a return value of 2 from the confirm dialog goes on to delete; any other answer
			// leaves the file alone.
			if (value != 2)
				return;
			// Example: selected file "demo.img" gives the argument "$SHBIMAGES/demo.img".
			StringBuilder sb = new StringBuilder();
			sb.append("$SHBIMAGES");
			sb.append("/");
			sb.append(getFilename());

			command = new CommandDataObject(projector, action, sb.toString());
		} else if (action.equals("file.rename")) {
			String message = translator.translate("Rename input file %P% to:",	new String[] { getFilename() });
			RenameDialog dialog = new RenameDialog();
			Framework.getMainWindow().center(dialog);
			dialog.setLabelText(message);
			dialog.setFileName(getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);
			if (dialog.isCancelled())
				return;
			String name = dialog.getFilename();
			StringBuilder sbOld = new StringBuilder();
			sbOld.append("$SHBIMAGES");
			sbOld.append("/");
			sbOld.append(getFilename());
			StringBuilder sbNew = new StringBuilder();
			sbNew.append("$SHBIMAGES");
			sbNew.append("/");
			sbNew.append(name);
			// Both paths are built before this check, but a null or empty new name still returns
			// before any command exists.
			if (name == null || name.length() == 0)
				return;
			// The rename command takes a two-element list, old path first and new path second.
			List<String> list = new ArrayList<String>();
			list.add(sbOld.toString());
			list.add(sbNew.toString());

			command = new CommandDataObject(projector, action, list);
		} else if (action.equals("file.load.create")) {
			command = new CommandDataObject(projector, action, getFilename());
		} else if (action.equals("file.load")) {
			command = new CommandDataObject(projector, action, getFilename());
		} else if (action.equals("file.save")) {
			command = new CommandDataObject(projector, action);
		}

		// An action matching none of the branches leaves command null, so nothing runs and
		// listeners are not notified.
		if (command != null) {
			try {
				ApplyFactory.getInstance().apply(command, "");
			} catch (Exception e) {
				getLogger().error("Failed to execute file command '" + command.getCommand() + "': " + e.getMessage());
			} finally {
				// Listeners are notified whether the apply succeeded or failed; a failure is only
				// logged.
				notifyActionPerformedListeners();
			}
		}
	}

	@Override
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		DMLProfileDataObject profile = new DMLProfileDataObject(projector);
		profile.setForImages("$SHBIMAGES");
		return profile;
	}
	

}
