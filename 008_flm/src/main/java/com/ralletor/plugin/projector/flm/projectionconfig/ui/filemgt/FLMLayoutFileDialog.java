package com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog class, which is used for selecting a layout file
 * and applying a file command, e.g. to the selected file out of a directory listing
 */
public class FLMLayoutFileDialog extends AbstractProjectorProfileFileDialog {

	/**
	 * The serial version uid
	 */
	private static final long serialVersionUID = -8428488368486222347L;
	
	/**
	 * the nls translator
	 */
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
	/**
	 * Constructor for creating the dialog for a load or save operation
	 * 
	 * @param projector the projector
	 * @param saveMode 'true' if it is used for saving, otherwise false
	 */
	public FLMLayoutFileDialog(AbstractProjectorDataObject projector, boolean saveMode) {
		super(projector, saveMode);
			
		String attributes = null; 
		if (saveMode) {
			attributes = "rx"; //disable delete and rename
		} else {
			attributes = "rwx";
		}
		 
		// Load mode gets "rwx", the write right that delete and rename need.
		profile.setProfileFilePermissions(attributes);
	}
	
	@Override
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		FLMProfileDataObject profile = new FLMProfileDataObject(projector);
		profile.setForLayouts("$FLMLAYOUTS");
		return profile;
	}
	
	/**
	 * Performs the selected action, which is determined by the command level.
	 */
	public void performAction() {
		if (this.commandLevel == null)
			return;

		String action = this.commandLevel;
		CommandDataObject command = null;
		
		//create command
		if (action.equals("file.delete")) {
			// The layout currently loaded on the projector cannot be deleted. The warning is
			// modal, so the action stops until it is closed.
			if (projector.getLayoutDataObject().getFileName().equals(this.getFilename())) {
				MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("You cannot delete the active layout file"), Framework.getActiveModalDialog());
				dlg.setModal(true);
				dlg.setVisible(true);
				return;
			}
			
			// Only a confirm result of 2 builds the command; any other answer leaves it null, and
			// nothing is applied or notified.
			int value = MessageDialog.showConfirmDialog(translator.translate("do you want to delete layout file %filename%?", new String[]{this.getFilename()}), 6);
			
			if (value == 2) {
				StringBuilder sb = new StringBuilder();
				sb.append("$FLMLAYOUTS");
				sb.append("/");
				// For example, the file "show1" gives "$FLMLAYOUTS/show1".
				sb.append(this.getFilename());
				
				command = new CommandDataObject(projector, action, sb.toString());
			}
		}
		else if (action.equals("file.rename")) {
			// Renaming the active layout is refused the same way as deleting it.
			if (projector.getLayoutDataObject().getFileName().equals(this.getFilename())) {
				MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("you cannot rename the active layout file"), Framework.getActiveModalDialog());
				dlg.setModal(true);
				dlg.setVisible(true);
				return;
			}
			
			String string = translator.translate("do you want to rename layout file %filename%?", new String[]{this.getFilename()});

			RenameDialog dialog = new RenameDialog();
			dialog.setLabelText(string);
			dialog.setFileName(this.getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);
			
			if (!dialog.isCancelled()) {
				String name = dialog.getFilename();
				
				StringBuilder sbOld = new StringBuilder();
				sbOld.append("$FLMLAYOUTS");
				sbOld.append("/");
				sbOld.append(this.getFilename());
				
				StringBuilder sbNew = new StringBuilder();
				sbNew.append("$FLMLAYOUTS");
				sbNew.append("/");
				sbNew.append(name);

				// A null or empty new name ends the action without a command or a listener notice.
				if (name == null || name.length() == 0)	return;
				
				List<String> list = new ArrayList<String>();
				list.add(sbOld.toString());
				// Keep this order, old path first and new path second, e.g. ["$FLMLAYOUTS/show1",
				// "$FLMLAYOUTS/show2"].
				list.add(sbNew.toString());
				
				command = new CommandDataObject(projector, action, list);
			}
		}
		else if (action.equals("file.load.layout")) {
			command = new CommandDataObject(projector, action, this.getFilename());
		}
		else if (action.equals("file.save.layout")) {
			// Unlike save-as, no file name is passed.
			command = new CommandDataObject(projector, action);
		}
		else if (action.equals("file.save.layout.as")) {
			// Save-as carries the target name taken from the dialog's file name.
			command = new CommandDataObject(projector, action, this.getFilename());	
		}

		if (command != null) {
			boolean applied = false;
			try {
				ApplyFactory.getInstance().apply(command, "");
				applied = true;
			} catch (Exception e) {
				// Failures are only logged, and the finally block still runs.
				this.getLogger().error("Failed to execute layout command '" + command.getCommand() + "': " + e.getMessage());
			}
			finally {
				//load the layout that was just saved under the new name
				if (applied && action.equals("file.save.layout.as")) {
					String filename = this.getFilename();
					CommandDataObject _command = new CommandDataObject(projector, "file.load.layout", filename);
					try {
						// The load is only tried when the save succeeded. Its
						// scope "all" differs from the "" used above.
						ApplyFactory.getInstance().apply(_command, "all");			
					} catch (Exception e) {
						this.getLogger().error("Failed to load layout: " + e.getMessage());
					}
				}

				//required to update the table
				this.notifyActionPerformedListeners();
			}
		}
	}
}
