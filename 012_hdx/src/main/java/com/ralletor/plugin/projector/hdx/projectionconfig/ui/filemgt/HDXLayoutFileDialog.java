/*
 * Manages HDX layout files on a projector. It lists them from the projector's layout file data and
 * turns the chosen action into a command applied through ApplyFactory. The constructor leaves out
 * write permission in restore mode, and useOnlyCustomFiles narrows the listing to files of type
 * custom. performAction handles delete, rename, load, save and save-as, and refuses to delete the
 * active layout; a successful save-as is followed by loading the saved file. retrieveProfile
 * fetches and parses the layout list on a worker thread when called from the event dispatch
 * thread, then hands the names to setFiles on that thread.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class HDXLayoutFileDialog extends AbstractProjectorProfileFileDialog {
   
    private static final long serialVersionUID = -8428488368486222347L;
    
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
    
    /**
     * Read when the list is fetched, so it only affects listings retrieved after
     * useOnlyCustomFiles is called; useOnlyCustomFiles only ever sets it to true.
     */
    private boolean onlyCustomFiles = false;

    public HDXLayoutFileDialog(AbstractProjectorDataObject projector, boolean restoreMode) {        
        super(projector, restoreMode);    
        
        String attributes = "";
        // Restore mode leaves out write permission: "rx" instead of "rwx".
        if (restoreMode) {
        	attributes = "rx";
        } else {
        	attributes = "rwx";
        }
        
        // The profile must already exist when the superclass constructor returns, since it is
        // configured here.
        profile.setProfileFilePermissions(attributes);
        
    }
    
    public void useOnlyCustomFiles() {
    	onlyCustomFiles = true;
    }
   
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDXProfileDataObject profile = new HDXProfileDataObject(projector);
        profile.setForLayouts("$HDXLAYOUTS");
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
            //ensure the active file is not deleted
            if (projector.getLayoutDataObject().getFileName().equals(getFilename())) {
                MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate(
                        "You cannot delete the active layout file"), Framework.getActiveModalDialog());
                dlg.setModal(true);
                dlg.setVisible(true);
                return;
            }
            //confirm delete
            int value = MessageDialog.showConfirmDialog(translator.translate(
                    "do you want to delete layout file %filename%?", new String[]{getFilename()}), 
                    6);
            // Only a confirm result of 2 goes ahead; any other answer cancels.
            if (value != 2) {
                return;
            } else {
                StringBuilder sb = new StringBuilder(); 
                // The path is the layouts location token, a slash and the name; for example
                // "stage" gives "$HDXLAYOUTS/stage".
                command = new CommandDataObject(projector, action, sb.append("$HDXLAYOUTS")
                		.append("/").append(getFilename()).toString());
            }
        }
        else if (action.equals("file.rename")) {
            //confirm rename
            String message = translator.translate("do you want to rename layout file %filename%?", new String[]{getFilename()});
            // This rename dialog is not centered explicitly, unlike the one in the input-file
            // dialog; cancelling returns without a command.
            final RenameDialog dialog = new RenameDialog();
            dialog.setLabelText(message);
            dialog.setFileName(getFilename());
            dialog.selectFileName(true);
            dialog.setVisible(true);            
            if (!dialog.isCancelled()) {
                String name = dialog.getFilename();
                StringBuilder sbOld = new StringBuilder(); sbOld.append("$HDXLAYOUTS").append("/").append(getFilename());
                StringBuilder sbNew = new StringBuilder(); sbNew.append("$HDXLAYOUTS").append("/").append(name);
                // An empty or null new name ends the method without a command.
                if ((name == null) || (name.length() == 0)) {
                    return;
                }                
                // The rename command gets a two-element list, old path first and new path second.
                List<String> list = new ArrayList<String>();
                list.add(sbOld.toString());
                list.add(sbNew.toString());
                command = new CommandDataObject(projector, action, list);
                
            } else {
            	return;
            }
        }
        else if (action.equals("file.load.layout")) {
            // Load and save-as send the bare file name; save sends no argument.
            command = new CommandDataObject(projector, action, getFilename());
        }
        else if (action.equals("file.save.layout")) {
            command = new CommandDataObject(projector, action);
        }
        else if (action.equals("file.save.layout.as")) {
            command = new CommandDataObject(projector, action, getFilename());
        }

        // Unrecognised actions leave command null, so nothing is applied and listeners are not
        // notified.
        if (command != null) {
            boolean applied = false;
            try {
                ApplyFactory.getInstance().apply(command, "");
                // Set only after apply returns normally, so a failed save-as never triggers the
                // follow-up load.
                applied = true;
            }
            catch (Exception e) {
                getLogger().error("Failed to execute layout command '" + command.getCommand() + "': " + e.getMessage());
            }
            finally {
            	// Save-as then loads the file it just saved, so the new file becomes the active
            	// layout; this runs only when the save succeeded.
            	if (applied && action.equals("file.save.layout.as")) {
            		String filename = getFilename();
            		
                    // once saved, load the saved layout file
                    CommandDataObject fileCommand = new CommandDataObject(projector, 
                    			"file.load.layout", filename);
                    try {
                        // The follow-up load is applied with "all" as the second argument, where
                        // the first command used an empty string; a failure here is only logged.
                        ApplyFactory.getInstance().apply(fileCommand, "all");
                    } catch (Exception e) {
                        getLogger().error("Failed to load layout: " + e.getMessage());
                    }
            	}
            	
                // Listeners are notified whether or not the command succeeded; a rename also
                // starts a desktop refresh.
                notifyActionPerformedListeners();
                if (action.equals("file.rename")) {
                	CoreDesktopRefreshThread refreshThread = new CoreDesktopRefreshThread(null, false);
    				refreshThread.start();    
                }
            }
        }
    }
   
    
    protected void retrieveProfile(ProjectorDirectoryProfileDataObject profile) throws Exception {
        //get all layout files from the projector, off the event dispatch thread
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Cursor changes are queued to the event dispatch thread because this body may
                    // be running on a worker thread.
                    SwingUtilities.invokeLater(new Runnable() { public void run() {Framework.getParentFrame().setCursor(new Cursor (Cursor.WAIT_CURSOR));} });
                    // Paired with stopRefresh in the finally block, so the refresh state ends even
                    // if an unexpected exception escapes.
                    startRefresh();
                    List<String> fileList = new ArrayList<String>();
                    try {
                        HDXSeriesProjectorReadWriter rw = new HDXSeriesProjectorReadWriter();                               
                        
                        String layoutFileData = rw.getLayoutFileData(projector);
                        
                        // A null result leaves the list empty, and the empty list is still passed
                        // to setFiles.
                        if (layoutFileData != null) {                                                               
                            LayoutFileParser parser = new LayoutFileParser();
                            List<HDXLayoutFile> items = parser.convertLayoutFilesXML(layoutFileData);
                            getLogger().debug("use only custom files: " + onlyCustomFiles);
                            // With onlyCustomFiles set, only entries whose type equals "custom"
                            // ignoring case are kept; for example types Custom, factory and CUSTOM
                            // keep the first and third names.
                            if (onlyCustomFiles) {
                            	for (HDXLayoutFile file: items) {                                                  
                                	if (file.getType().equalsIgnoreCase("custom")) {
                                		fileList.add(file.getName());
                                	}
                                }
                            } else {
                            	for (HDXLayoutFile file: items) {                                                  
                                    fileList.add(file.getName());                               
                                }
                            }
                            
                        }
                    }catch (Exception e) {
                        // Any read or parse failure is logged without detail, and whatever names
                        // were already collected are still shown.
                        getLogger().error("Could not get data for layout files." );
                    }
 
                    // update control 
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
						    setFiles(fileList);
						}
                    }); 
                }
                finally {
                    // stopRefresh runs on the current thread, and the default cursor is restored
                    // through the event queue.
                    stopRefresh();
                    SwingUtilities.invokeLater(new Runnable() { public void run() {Framework.getParentFrame().setCursor(new Cursor (Cursor.DEFAULT_CURSOR));} });
                }
            }
        };
        
        // On the event dispatch thread the work moves to a new thread so the UI is not blocked,
        // and the method returns at once. On any other thread it runs inline and returns after
        // queuing the UI updates.
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }
        
}
