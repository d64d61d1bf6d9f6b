/*
 * Lists and manages the layout files in the XLM layout directory. It builds a CommandDataObject
 * for the selected action and applies it. Both constructors set the same permissions, 'rx' in save
 * mode and 'rwx' otherwise; one of them also takes an owner dialog. Delete and rename ask the user
 * first and build full paths under the layout directory, while load, save and save-as send a file
 * name or no argument. After a successful save-as, the saved file is loaded with the 'all'
 * argument. Listeners are notified after every applied command.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.filemgt;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.xlm.dao.XLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to manage the layout files on the projector
 */
public class XLMLayoutFileDialog extends AbstractProjectorProfileFileDialog {

	private static final long serialVersionUID = -1757289133755222113L;

	/**
	 * Same setup as the other constructor, except that dlg is passed on to the superclass.
	 */
	public XLMLayoutFileDialog(Dialog dlg, AbstractProjectorDataObject projector, boolean saveMode) {
		super(dlg, projector, saveMode);
		
		String attributes = new String();
		
		/*
		 * Only set the disable flags
		 */
		if (saveMode) {
			attributes = "rx"; //only load and execute is allowed
		}
		else {
			attributes = "rwx";  //all is allowed
		}
		profile.setProfileFilePermissions(attributes);
	}
	
	public XLMLayoutFileDialog(AbstractProjectorDataObject projector, boolean saveMode) {
		super(projector, saveMode);
		
		String attributes = new String();
		
		/*
		 * Only set the disable flags
		 */
		if (saveMode) {
			attributes = "rx"; //only load and execute is allowed
		}
		else {
			attributes = "rwx";  //all is allowed
		}
		profile.setProfileFilePermissions(attributes);
	}

	@Override
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		// create the XLM profile, set the correct paths
		XLMProfileDataObject prof = new XLMProfileDataObject(projector);
		// This is the same layout path that delete and rename put in front of file names.
		prof.setForLayouts(XLMProfileDataObject.DIRECTORY_PATH_LAYOUT);

		return prof;
	}
	
	@Override
	public void performAction() {
		
		/*
		 * Handles the actions triggered by this dialog's buttons
		 */
		
		if (commandLevel == null) {
			return;
		}

		String action = commandLevel;		
		CommandDataObject command = null;
		
		if (action.equals("file.delete")) {
			
			// The delete goes ahead only when the confirm dialog returns 2. Unlike the input file
			// dialog, active files are not checked here.
			int value = MessageDialog.showConfirmDialog("Dow you want to delete layout file: " + getFilename(), 6);
			if(value != 2) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(XLMProfileDataObject.DIRECTORY_PATH_LAYOUT);
			sb.append("/");
			sb.append(getFilename());
			command = new CommandDataObject(projector, action,sb.toString());
			
		}
		else if (action.equals("file.rename")) {
			String string = new String("Do you want to rename layout file " + getFilename() + " to:");
			
			// The rename dialog is shown at its own position, with no centering on the main
			// window.
			RenameDialog dialog = new RenameDialog();
			dialog.setLabelText(string);
			dialog.setFileName(getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);

			if (dialog.isCancelled()) {
				return;
			}

			String name = dialog.getFilename();
			
			StringBuilder sbOld = new StringBuilder();
			sbOld.append(XLMProfileDataObject.DIRECTORY_PATH_LAYOUT);
			sbOld.append("/");
			sbOld.append(getFilename());
			StringBuilder sbNew = new StringBuilder();
			sbNew.append(XLMProfileDataObject.DIRECTORY_PATH_LAYOUT);
			sbNew.append("/");
			sbNew.append(name);
			// Checked after both paths are built: a null or empty name ends without a command.
			if (name == null || name.length() == 0) {
				return;
			}
			List<String> list = new ArrayList<String>();
			list.add(sbOld.toString());
			list.add(sbNew.toString());
			// The argument has two elements: the old full path, then the new full path.
			command = new CommandDataObject(projector, action, list);
		}
		else if (action.equals("file.load.layout")) {
			
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if (action.equals("file.save.layout")) {
			// Save sends no file name, while save-as sends the name currently selected in the
			// dialog.
			command = new CommandDataObject(projector, action);
		}
		else if (action.equals("file.save.layout.as")) {
			command = new CommandDataObject(projector, action, getFilename());
		}

		
		if (command != null) {
			// applied becomes true only when apply returns normally, so a failed save-as skips the
			// follow-up load.
			boolean applied = false;
			try {
				ApplyFactory.getInstance().apply(command, "");
				applied = true;
			} catch (Exception e) {
				getLogger().error("Failed to perform layout command '" + command.getCommand() + ": " + e.getMessage());
			} finally {
				
				/*
				 * Load the newly saved file so it becomes the active layout
				 */
				if (applied && action.equals("file.save.layout.as")) {
					String filename = getFilename();
					CommandDataObject object = new CommandDataObject(this.projector, "file.load.layout",filename);
					try {
						// The follow-up load is applied with 'all' rather than the empty string
						// used for the first command. If it fails, the failure is only logged and
						// listeners are still notified.
						ApplyFactory.getInstance().apply(object,"all");
					} catch (Exception e) {
						getLogger().error("Failed to load layout file '"+filename+"': " + e.getMessage());
					}
				}
				
			notifyActionPerformedListeners();
			}
		}
	}
	
}
