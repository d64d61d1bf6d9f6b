/*
 * Manages HDX input image files on a projector. It lists them through a profile rooted at the
 * images location and turns the chosen action into a command that ApplyFactory applies. The
 * constructors set the directory filter and file permissions from the restore and fit flags, and
 * one of them can add a Delete All button. performAction maps commandLevel to delete, rename,
 * load, load-and-create or save commands, refusing to delete any input's active file and asking
 * for confirmation first. doDeleteAll removes every file with a single wildcard command.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

public class HDXInputFileDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = 4665009403354007779L;
    
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
        
    public HDXInputFileDialog(AbstractProjectorDataObject projector, boolean bRestoreMode, boolean bLoadFit, 
            boolean bAddDeleteAllButton) {
        // Delegates first, so the filter and permissions are set before the optional button is
        // added.
        this(projector, bRestoreMode, bLoadFit);        
        
        if (bAddDeleteAllButton) {
        	JButton deleteAllButton = new JButton("Delete All");
        	deleteAllButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doDeleteAll();					
				}
        		
        	});
        	
        	// Index 0 places Delete All ahead of the inherited buttons in the panel.
        	getButtonsPanel().add(deleteAllButton, 0);
        }
    }
    
    public HDXInputFileDialog(AbstractProjectorDataObject projector, boolean bRestoreMode, boolean loadFit) {
        super(projector, bRestoreMode);        
        
        // The profile must already exist when the superclass constructor returns, since it is
        // configured here. Fit loading narrows the listing with the fit filter; otherwise an empty
        // filter is set.
        if (loadFit) {
            profile.setDirectoryFilter("***fit***");
        }
        else {
            profile.setDirectoryFilter("");
        }
        
        String attributes = "";
        // Restore mode leaves out write permission: "rx" instead of "rwx".
        if (bRestoreMode) {
        	attributes = "rx";
        } else {
        	attributes = "rwx";
        }
        profile.setProfileFilePermissions(attributes);
        
    }
    
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDXProfileDataObject profile = new HDXProfileDataObject(projector);
        profile.setForImages("$HDXIMAGES");
        return profile;
    }
    
    public void performAction() {
        // Without a command level there is nothing to do, and listeners are not notified.
        if (commandLevel == null) {
            return;
        }
        
        String action = commandLevel;
        
        CommandDataObject command = null;
        
        if (action.equals("file.delete")) {
            //ensure the file is not active
            Iterator<?> inputs = projector.getAllInputs().iterator();
            // A file that is the active file of any input cannot be deleted; the warning is modal,
            // and the method returns before any confirmation is asked.
            while (inputs.hasNext()) {
                ProjectorInputDataObject input = (ProjectorInputDataObject) inputs.next();
                if (input.getActiveFile().equals(getFilename())) {
                    //cant delete active file - display warning
                    MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate(
                            "you cannot delete the active input file"), Framework.getActiveModalDialog());
                    dlg.setModal(true);
                    dlg.setVisible(true);
                    return;
                }
            }
            
            //confirm delete
            int value = MessageDialog.showConfirmDialog(translator.translate(
                    "do you want to delet the input file %filename%?", new String[]{getFilename()}), 
                    6);
            // Only a confirm result of 2 goes ahead; any other answer cancels.
            if (value != 2) {
                return;
            }
                  
            StringBuilder sb = new StringBuilder(); 
            // The path is the images location token, a slash and the name; for example "demo.img"
            // gives "$HDXIMAGES/demo.img".
            command = new CommandDataObject(projector, action, sb.append("$HDXIMAGES")
            		.append("/").append(getFilename()).toString());  
        }
        else if (action.equals("file.rename")) {
            //confirm rename
            String message = translator.translate("do you want to rename the input file %filename%?", new String[]{getFilename()});
            // The rename dialog is centered on the main window and pre-selects the current name;
            // cancelling returns without a command.
            final RenameDialog dialog = new RenameDialog();
            Framework.getMainWindow().center(dialog);
            dialog.setLabelText(message);
            dialog.setFileName(getFilename());
            dialog.selectFileName(true);
            dialog.setVisible(true);
            if (!dialog.isCancelled()) {
                String name = dialog.getFilename();
                StringBuilder sbOld = new StringBuilder(); sbOld.append("$HDXIMAGES").append("/").append(getFilename());
                StringBuilder sbNew = new StringBuilder(); sbNew.append("$HDXIMAGES").append("/").append(name);
                // An empty or null new name ends the method without a command.
                if ((name == null) || (name.length() == 0)) {
                    return;
                }                
                // The rename command gets a two-element list, old path first and new path second,
                // both under the images location.
                List<String> list = new ArrayList<String>();
                list.add(sbOld.toString());
                list.add(sbNew.toString());
                command = new CommandDataObject(projector, action, list);
            } else {
            	return;
            }
        }
        else if (action.equals("file.load.create")) {
            // load.create and load send just the file name, without the location prefix; save
            // sends no argument.
            command = new CommandDataObject(projector, action, getFilename());
        }
        else if (action.equals("file.load")) {
            command = new CommandDataObject(projector, action, getFilename());            
        }
        else if (action.equals("file.save")) {
            command = new CommandDataObject(projector, action);            
        }
        
        // Unrecognised actions leave command null, so nothing is applied and listeners are not
        // notified.
        if (command != null) {
            try {
                // Apply failures are logged with the command name; the finally block still
                // notifies listeners.
                ApplyFactory.getInstance().apply(command, "");                
            }
            catch (Exception e) {                
                getLogger().error("Failed to apply input file command '" + command.getCommand() + "': " + e.getMessage(), e);                
            }
            finally {
                notifyActionPerformedListeners();
                // Only a rename starts a desktop refresh thread, after listeners have been
                // notified.
                if (action.equals("file.rename")) {
                	CoreDesktopRefreshThread refreshThread = new CoreDesktopRefreshThread(null, false);
    				refreshThread.start();  
                }
            }
        }
        
    }
    
    private void doDeleteAll() {
    	// An empty table gets an info message and nothing else.
    	if (getTable().getModel().getRowCount() == 0) {
    		MessageDialog.showInfoDialog("No files to delete.");
    	} else { 
	    	// as for a single file, an active input file cannot be deleted
	    	Iterator<?> inputs = projector.getAllInputs().iterator();
	    	while (inputs.hasNext()) {
	    		ProjectorInputDataObject input = (ProjectorInputDataObject) inputs.next();
	    		// Checks whether any input's active file appears in the profile's file list; a
	    		// single match blocks the whole deletion.
	    		if (profile.getProfileList().contains(input.getActiveFile())) {
	    			MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate(
	    					"you cannot delete the active input file"), Framework.getActiveModalDialog());
	    			dlg.setModal(true);
	    			dlg.setVisible(true);
	    			return;
	    		}
	    	}
	    	int value = MessageDialog.showConfirmDialog("Are you sure you want to delete all input files?", 6);
	    	if (value != 2) {
	            return;
	        }
	    	StringBuilder sb = new StringBuilder();
	    	CommandDataObject command = new CommandDataObject(projector, "file.delete", sb.append("$HDXIMAGES")
            		.append("/").append("*").toString());
	    	try {
                ApplyFactory.getInstance().apply(command, "");                
            }
            catch (Exception e) {                
                getLogger().error("Failed to delete files: " + e.getMessage(), e);                
            }
	    	// The dialog is disposed whether or not the delete succeeded, and listeners are not
	    	// notified.
	    	dispose();
	    	
    	}
    }
}
