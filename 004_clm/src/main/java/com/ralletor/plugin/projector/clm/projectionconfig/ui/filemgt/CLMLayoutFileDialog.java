/*
 * Manages layout files on a CLM projector. The profile is aimed at the layouts directory, and file
 * permissions follow save mode. performAction maps commandLevel to delete, rename, load, save or
 * save-as commands. Delete and rename are both refused while the selected file is the projector's
 * active layout. Each built command is applied with an empty target, and a successful save-as is
 * followed by a load of the saved file. Listeners are notified after any built command, whatever
 * the outcome.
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
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.ArrayList;
import java.util.List;

public class CLMLayoutFileDialog extends AbstractProjectorProfileFileDialog
{
	private static final long serialVersionUID = 80544073702311285L;
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

	public CLMLayoutFileDialog(AbstractProjectorDataObject projector, boolean saveMode)
	{
		// The inherited profile field must already exist when super returns, because it is used
		// here without a null check.
		super(projector, saveMode);
		String attributes = new String();
		if(saveMode)
		{
			// rx in save mode, rwx otherwise.
			attributes = "rx";
		}
		else
		{
			attributes = "rwx";
		}
		profile.setProfileFilePermissions(attributes);
	}

	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector)
	{
		CLMProfileDataObject profile = new CLMProfileDataObject(projector);
		profile.setForLayouts("$SHBLAYOUTS");
		return profile;
	}

	public void performAction()
	{
		// Without a command level nothing runs and no listener is notified.
		if(commandLevel == null)
			return;
		String action = commandLevel;
		CommandDataObject command = null;
		if(action.equals("file.delete"))
		{
			// The active layout name comes from the projector's layout data object. If it equals
			// the selected file, deletion is blocked with a modal warning.
			if(projector.getLayoutDataObject().getFileName().equals(getFilename()))
			{
				MessageDialog dlg = MessageDialog.createWarningDialog(
						translator.translate("you cannot delete the active layout file"), 
						Framework.getActiveModalDialog());
				dlg.setModal(true);
				dlg.setVisible(true);
				return;
			}

			int value = MessageDialog.showConfirmDialog(translator.translate(
					"do you want to delete layout file %filename% ?",
					new String[]
					{ getFilename() }), 6);
			// Only a return of 2 from the confirm dialog, opened with option set 6, builds the
			// delete command. Other answers leave command null, so nothing runs and listeners are
			// not notified.
			if(value == 2)
			{
				// Path example: layout1 becomes $SHBLAYOUTS/layout1.
				StringBuilder sb = new StringBuilder();
				sb.append("$SHBLAYOUTS");
				sb.append("/");
				sb.append(getFilename());
				command = new CommandDataObject(projector, action, sb.toString());
			}
		}
		else if(action.equals("file.rename"))
		{
			// Renaming the active layout is blocked with its own modal warning, before the rename
			// dialog opens.
			if(projector.getLayoutDataObject().getFileName().equals(getFilename()))
			{

				MessageDialog dlg = MessageDialog.createWarningDialog(
						translator.translate("you cannot rename the active layout file."),
						Framework.getActiveModalDialog());
				dlg.setModal(true);
				dlg.setVisible(true);
				return;
			}

			String string = new String(translator.translate(
					"do you want to rename layout file %filename%?", new String[]
					{ getFilename() }));
			RenameDialog dialog = new RenameDialog();
			dialog.setLabelText(string);
			dialog.setFileName(getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);
			if(!dialog.isCancelled())
			{
				String name = dialog.getFilename();
				StringBuilder sbOld = new StringBuilder();
				sbOld.append("$SHBLAYOUTS");
				sbOld.append("/");
				sbOld.append(getFilename());

				StringBuilder sbNew = new StringBuilder();
				sbNew.append("$SHBLAYOUTS");
				sbNew.append("/");
				sbNew.append(name);

				// A null or empty new name builds no command, even though both paths were already
				// built.
				if(name == null || name.length() == 0)
				{
					// do nothing
				}
				else
				{
					List<String> list = new ArrayList<String>();
					list.add(sbOld.toString());
					list.add(sbNew.toString());
					command = new CommandDataObject(projector, action, list);
				}
			}
		}
		else if(action.equals("file.load.layout"))
		{
			// load.layout and save.layout.as carry the bare filename; save.layout carries no
			// argument.
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if(action.equals("file.save.layout"))
		{
			command = new CommandDataObject(projector, action);
		}
		else if(action.equals("file.save.layout.as"))
		{
			command = new CommandDataObject(projector, action, getFilename());
		}
		if(command != null)
		{
			// Records whether apply returned without throwing; the finally block reads it.
			boolean applied = false;
			try
			{
				ApplyFactory.getInstance().apply(command, "");
				applied = true;
			}
			catch(Exception e)
			{
				getLogger().error("Failed to apply layout file command: " + e.getMessage());
			}
			finally
			{
				// After a "save as" the new file is loaded only when the save succeeded. The load
				// uses the "all" target, where the save used "".
				if(applied && action.equals("file.save.layout.as"))
				{
					//have to load the new layout file
					String filename = getFilename();
					// The load reuses getFilename(), the same name the save-as command was given.
					CommandDataObject object = new CommandDataObject(projector, "file.load.layout", filename);
					try
					{
						// A failure of this load is logged on its own and does not stop the
						// notification below.
						ApplyFactory.getInstance().apply(object, "all");
					}
					catch (Exception e)
					{
						getLogger().error("Failed to save layout file: " + e.getMessage());
					}
				}
				// Runs after any built command, whether apply and the follow-up load succeeded or
				// not.
				notifyActionPerformedListeners();
			}
		}
	}

}
