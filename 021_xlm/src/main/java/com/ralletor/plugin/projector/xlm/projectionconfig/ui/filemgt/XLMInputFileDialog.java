/*
 * Lists and manages the image files in the XLM images directory. The action selected in the dialog
 * is turned into a CommandDataObject and applied. The constructor sets a directory filter based on
 * loadfit and file permissions based on saveMode. Delete and rename are refused while any input
 * has the selected file as its active file, and both need the user's confirmation. Rename also
 * takes the new name from a rename dialog. The load, create and save commands are sent without
 * checks. After any command is applied, whether or not it succeeds, action listeners are notified.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.core.ui.XLMRenameDialog;
import com.ralletor.plugin.projector.xlm.core.ui.XLMValidatingTextField;
import com.ralletor.plugin.projector.xlm.dao.XLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to manage the input image files on the projector
 */
public class XLMInputFileDialog extends AbstractProjectorProfileFileDialog {

	private static final long serialVersionUID = -2050395875680473397L;
	private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

	
	public XLMInputFileDialog(AbstractProjectorDataObject projector, boolean saveMode, boolean loadfit) {
		super(projector, saveMode);
		// When loadfit is set, the listing is narrowed with the '***fit***' filter. Otherwise the
		// filter is set to an empty string.
		if (loadfit)
			profile.setDirectoryFilter("***fit***");
		else
			profile.setDirectoryFilter("");
		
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
		XLMProfileDataObject profile = new XLMProfileDataObject(projector);
		// Points the profile at the images directory, the same path that delete and rename put in
		// front of file names.
		profile.setForImages(XLMProfileDataObject.DIRECTORY_PATH_IMAGES);

		return profile;
	}
	
	@Override
	public void performAction() {
		
		// With no command selected, nothing is sent and listeners are not notified.
		if (commandLevel == null) {
			return;
		}

		String action = commandLevel;		
		CommandDataObject command = null;
		
		if (action.equals("file.delete")) {
			
			// Each input's active file is compared with the selected name, and a match blocks the
			// delete before any prompt is shown.
			for (ProjectorInputDataObject input : projector.getAllInputs()) {
				if (input.getActiveFile().equals(this.getFilename())) {
					MessageDialog.showWarningDialog(translator.translate("you cannot delete an active input file"));
					return;
				}
			}
			
			int value = MessageDialog.showConfirmDialog(translator.translate("do you want to delete file '%P%'?",new String[] {getFilename()}), 6);
			// Any result from the confirm dialog other than 2 cancels the delete.
			if(value != 2) {
				return;
			}
			// Delete takes a single full path: for the file 'pic1' it sends DIRECTORY_PATH_IMAGES
			// + '/pic1'.
			StringBuilder sb = new StringBuilder();
			sb.append(XLMProfileDataObject.DIRECTORY_PATH_IMAGES);
			sb.append("/");
			sb.append(getFilename());
			command = new CommandDataObject(projector, action,sb.toString());
			
		}
		else if (action.equals("file.rename")) {
			
			// The same active-file check as for delete, done before the rename dialog opens.
			for (ProjectorInputDataObject input : projector.getAllInputs()) {
				if (input.getActiveFile().equals(this.getFilename())) {
					MessageDialog.showWarningDialog(translator.translate("you cannot rename an active input file"));
					return;
				}
			}
			
			String string = translator.translate("do you want to rename file '%P%'?", new String[] {getFilename()});

			RenameDialog dialog = new XLMRenameDialog();
			Framework.getMainWindow().center(dialog);
			dialog.setLabelText(string);
			dialog.setFileName(getFilename());
			dialog.selectFileName(true);
			dialog.setVisible(true);

			// The result is read right after setVisible(true). A cancelled dialog returns without
			// sending a command.
			if (dialog.isCancelled()) {
				return;
			}

			String name = dialog.getFilename();
			
			StringBuilder sbOld = new StringBuilder();
			sbOld.append(XLMProfileDataObject.DIRECTORY_PATH_IMAGES);
			sbOld.append("/");
			sbOld.append(getFilename());
			StringBuilder sbNew = new StringBuilder();
			sbNew.append(XLMProfileDataObject.DIRECTORY_PATH_IMAGES);
			sbNew.append("/");
			sbNew.append(name);
			// A null or empty new name stops here, even though both paths have already been built.
			if (name == null || name.length() == 0) {
				return;
			}
			// Rename sends a two-element list: the old full path first and the new full path
			// second.
			List<String> list = new ArrayList<String>();
			list.add(sbOld.toString());
			list.add(sbNew.toString());
			command = new CommandDataObject(projector, action, list);
		}
		else if (action.equals("file.load.create")) {
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if (action.equals("file.load")) {
			command = new CommandDataObject(projector, action, getFilename());
		}
		else if (action.equals("file.save")) {
			command = new CommandDataObject(projector, action);
		}

		// The finally block notifies listeners whether apply succeeded or threw; a failure is only
		// logged.
		if (command != null) {
			try {
				ApplyFactory.getInstance().apply(command, "");
			} catch (Exception e) {
				getLogger().error("Failed to perform file command '" + command.getCommand() + "': " + e.getMessage());
			} finally {
				notifyActionPerformedListeners();
			}
		}

	}
	@Override
	protected ToolsetValidatingTextField getFilenameInput() {

		// The field is created once and cached in filenameInput, so later calls return the same
		// field with its single key listener.
		if (filenameInput == null) {
			filenameInput = new XLMValidatingTextField();
			filenameInput.setMaximumSize(new Dimension(150, 24));
			filenameInput.setMinimumSize(new Dimension(150, 24));
			filenameInput.setPreferredSize(new Dimension(150, 24));
			
			filenameInput.addKeyListener(new KeyAdapter() {
		        
		        @Override
		        public void keyReleased(KeyEvent e) {
		            super.keyReleased(e);
		            // Checked on each key release: button 1 is enabled while the field holds at
		            // least one character and disabled when it is empty.
		            if (filenameInput.getText().length() > 0) {
		            	setButtonEnabled(1,true);
		            }
		            else
		            	setButtonEnabled(1,false);
		        }
		        
		    });
		}
		
        return filenameInput;

    }
}
