/*
 * Manages input image files on a CLM projector. The profile is aimed at the images directory,
 * optionally narrowed by a fit filter, and its file permissions depend on save mode. performAction
 * turns the current commandLevel into a command for delete, rename, load, load-and-create or save.
 * Delete is guarded by an active-file check and a confirmation, and rename by a rename dialog. A
 * built command is applied with an empty target, failures are logged, and listeners are notified
 * afterwards. When no command is built, nothing is applied or notified.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.ArrayList;
import java.util.List;

public class CLMInputFileDialog extends AbstractProjectorProfileFileDialog
{
	private static final long serialVersionUID = -7062150536154350259L;
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

	public CLMInputFileDialog(AbstractProjectorDataObject projector, boolean saveMode, boolean loadfit)
	{
		// The inherited profile field is used right after super returns, so the superclass must
		// have created it by then.
		super(projector, saveMode);
		if (loadfit) {
			profile.setDirectoryFilter("***fit***");
		}
		else {
			profile.setDirectoryFilter("");
		}
		String attributes = new String();
		if(saveMode)
		{
			// Save mode gets rx; any other mode gets rwx.
			attributes = "rx";
		}
		else
		{
			attributes = "rwx";
		}
		profile.setProfileFilePermissions(attributes);
	}

	public void performAction()
	{
		// Without a command level the method returns before any dialog or notification.
		if(commandLevel == null)
			return;
		String action = commandLevel;
		CommandDataObject command = null;
		if(action.equals("file.delete"))
		{
			// Deletion is refused if any of the projector's inputs uses the selected file as its
			// active file. The first match shows the warning and stops.
			for(ProjectorInputDataObject input : projector.getAllInputs())
			{
				if(input.getActiveFile().equals(getFilename()))
				{
					MessageDialog dlg = MessageDialog.createWarningDialog(
							translator.translate("you cannot delete the active input file."), 
							Framework.getActiveModalDialog());
					dlg.setVisible(true);
					return;
				}
			}
			int value = MessageDialog.showConfirmDialog(translator.translate(
					"do you want to delete input file %filename% ?",
					new String[]
					{ getFilename() }), 6);
			// The confirm dialog is opened with option set 6, and only a return of 2 builds the
			// command. Any other answer leaves command null, so nothing is applied or notified.
			if(value == 2)
			{
				// The path is the images directory token, a slash and the name; for example, a.png
				// becomes $SHBIMAGES/a.png.
				StringBuilder sb = new StringBuilder();
				sb.append("$SHBIMAGES");
				sb.append("/");
				sb.append(getFilename());
				command = new CommandDataObject(projector, action, sb.toString());
			}
		}
		else if(action.equals("file.rename"))
		{
			String string = translator.translate(
					"rename input file %filename% to:", new String[]
					{ getFilename() });
			RenameDialog dialog = new RenameDialog();
			Framework.getMainWindow().center(dialog);
			dialog.setLabelText(string);
			dialog.setFileName(getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);
			if(!dialog.isCancelled())
			{
				String name = dialog.getFilename();
				StringBuilder sbOld = new StringBuilder();
				sbOld.append("$SHBIMAGES");
				sbOld.append("/");
				sbOld.append(getFilename());

				StringBuilder sbNew = new StringBuilder();
				sbNew.append("$SHBIMAGES");
				sbNew.append("/");
				sbNew.append(name);

				// Both paths are built first, but a null or empty new name builds no command, so
				// the rename is dropped without a message.
				if(name == null || name.length() == 0)
				{
					// do nothing
				}
				else
				{
					List<String> list = new ArrayList<String>();
					list.add(sbOld.toString());
					list.add(sbNew.toString());
					// The command carries a two-element list: the old path, then the new path.
					command = new CommandDataObject(projector, action, list);
				}
			}
		}
		else if(action.equals("file.load.create"))
		{
			// Both load variants pass the bare filename, not the directory path that delete and
			// rename use.
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if(action.equals("file.load"))
		{
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if(action.equals("file.save"))
		{
			// Save takes no filename argument.
			command = new CommandDataObject(projector, action);
		}
		if(command != null)
		{
			try
			{
				ApplyFactory.getInstance().apply(command, "");
			}
			catch(Exception e)
			{
				getLogger().error("Failed to execute file command '" + command.getCommand() + "': " + e.getMessage());
			}
			finally{
				// Listeners are notified whether apply succeeded or threw.
				notifyActionPerformedListeners();
			}
		}
		
	}

	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector)
	{
		CLMProfileDataObject profile = new CLMProfileDataObject(projector);
		profile.setForImages("$SHBIMAGES");
		return profile;
	}

}
