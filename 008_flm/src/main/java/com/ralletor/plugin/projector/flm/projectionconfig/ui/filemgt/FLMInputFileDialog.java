package com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog class, which is used for selecting a file and
 * applying a file command, e.g. to the selected file out of a directory listing
 */
public class FLMInputFileDialog extends AbstractProjectorProfileFileDialog {
	
	/**
	 * The serial version uid
	 */
	private static final long serialVersionUID = 4665009403354007779L;
	
	/**
	 * The nls translator
	 */
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	

	/**
	 * Constructor
	 * 
	 * @param projector the projector
	 * @param saveMode if the dialog is used for saving
	 * @param loadfit flag, which shows if the dialog is used for selecting aspect ratios or not (image input files)
	 */
	public FLMInputFileDialog(AbstractProjectorDataObject projector, boolean saveMode, boolean loadfit) {
		super(projector, saveMode);
		
		//make the selection between input and aspect ratio files
		if (loadfit) {
			// The profile field is used only after super returns. With loadfit the listing is
			// narrowed by the "***fit***" pattern; otherwise an empty filter is set.
			profile.setDirectoryFilter("***fit***");
		} else {
			profile.setDirectoryFilter("");
		}
		
		String attributes = null; 
		if (saveMode) {
			attributes = "rx"; //disable delete and rename
		} else {
			attributes = "rwx";
		}
		 
		// Load mode gets "rwx", the write right that delete and rename need.
		profile.setProfileFilePermissions(attributes);
	}

	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		FLMProfileDataObject profile = new FLMProfileDataObject(projector);
		// Every command path below is built under this same "$FLMIMAGES" prefix, so keep them in
		// step if it changes.
		profile.setForImages("$FLMIMAGES");
		return profile;
	}
	
	/**
	 * Performs the selected action, which is determined by the command level.
	 * It creates a CommandDataObject with the correct command level
	 */
	public void performAction() {
		// With no command level selected, nothing is applied and listeners are not notified.
		if (this.commandLevel == null)
			return;
		
		// Set before branching; only the active-file warning below resets it to false.
		callCloseMethod = true;
		
		String action = this.commandLevel;
		CommandDataObject command = null;
		
		//create command
		if (action.equals("file.delete")) {
			for (ProjectorInputDataObject input : projector.getAllInputs()) {
				// A file that is active on any input cannot be deleted, and the first match stops
				// the action.
				if (input.getActiveFile().equals(this.getFilename())) {
					MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("you cannot delete the active input file"), this);
					// Registered before the warning is shown, so the buttons disabled below come
					// back once it closes.
					dlg.addWindowListener(new WindowAdapter() {
						public void windowClosed(WindowEvent e) {
							setAllButtonsEnabled(true);
						}
					});
					
					this.setAllButtonsEnabled(false);
					dlg.setVisible(true);
					callCloseMethod = false;
					return;
				}
			}
			
			int value = MessageDialog.showConfirmDialog(translator.translate("do you want to delet the input file %filename%?", new String[]{this.getFilename()}), 6);
			
			// Only a confirm result of 2 builds the command; any other answer leaves it null, so
			// nothing is applied.
			if (value == 2) {
				StringBuilder sb = new StringBuilder();
				sb.append("$FLMIMAGES");
				sb.append("/");
				// For example, the file "a.png" gives "$FLMIMAGES/a.png".
				sb.append(this.getFilename());
				
				command = new CommandDataObject(projector, action, sb.toString());
			}
		}
		else if (action.equals("file.rename")) {
			String string = translator.translate("do you want to rename the input file %filename%?", new String[]{this.getFilename()});

			RenameDialog dialog = new RenameDialog();
			Framework.getMainWindow().center(dialog);
			dialog.setLabelText(string);
			dialog.setFileName(this.getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);
			
			if (!dialog.isCancelled()) {
				String name = dialog.getFilename();
				
				StringBuilder sbOld = new StringBuilder();
				sbOld.append("$FLMIMAGES");
				sbOld.append("/");
				sbOld.append(this.getFilename());
				
				StringBuilder sbNew = new StringBuilder();
				sbNew.append("$FLMIMAGES");
				sbNew.append("/");
				sbNew.append(name);

				// A null or empty new name ends the action without a command or a listener notice.
				if (name == null || name.length() == 0)	return;
				
				List<String> list = new ArrayList<String>();
				list.add(sbOld.toString());
				// Keep this order, old path first and new path second, e.g. ["$FLMIMAGES/a.png",
				// "$FLMIMAGES/b.png"].
				list.add(sbNew.toString());
				
				command = new CommandDataObject(projector, action, list);
			}
		}
		else if (action.equals("file.load.create")) {
			command = new CommandDataObject(projector, action, this.getFilename());
		}
		else if (action.equals("file.load")) {
			command = new CommandDataObject(projector, action, this.getFilename());
		}
		else if (action.equals("file.save")) {
			// Save passes no file name, unlike load and load.create.
			command = new CommandDataObject(projector, action);
		}

		if (command != null) {
			try {
				ApplyFactory.getInstance().apply(command, "");
			} catch (Exception e) {
				this.getLogger().error("Failed to apply input file command '" + command.getCommand() + "': " + e.getMessage(), e);
			}
			finally {
				// Listeners are told even when apply throws; the error is only logged.
				this.notifyActionPerformedListeners();
			}
		}
	}
}
