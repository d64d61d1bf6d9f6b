package com.ralletor.plugin.projector.hdq.projectionconfig.ui.filemgt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesProfileDataObject;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.dao.HDQProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;

import java.util.ArrayList;
import java.util.List;

/**
 * File dialog of the layout files of an HDX series projector: delete, rename, load, save and save
 * as; it can list only the custom layouts (those that can be written).
 */
public class HDQLayoutFileDialog extends AbstractProjectorProfileFileDialog {

    /**
     * Not the root of the dialog's serialized state; bump it only if fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private static final String LAYOUTS = HDXSeriesProfileDataObject.DIRECTORY_PATH_LAYOUT_STRING;

    private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

    /** @param restoreMode true to save (the files are then only read and run), false to select */
    public HDQLayoutFileDialog(AbstractProjectorDataObject projector, boolean restoreMode) {
        super(projector, restoreMode);
        // The permission string is handed to the profile as the filter of the listed files: "rx"
        // in restore mode, "rwx" otherwise.
        profile.setProfileFilePermissions(restoreMode ? "rx" : "rwx");
    }

    /** Lists only the custom layouts: the layouts of the projector itself cannot be written. */
    public void useOnlyCustomFiles() {
        // Overwrites the permissions set by the constructor, so it has effect only when called
        // after construction.
        profile.setProfileFilePermissions("w");
    }

    @Override
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDQProfileDataObject profile = new HDQProfileDataObject(projector);
        // The profile is bound to the same LAYOUTS directory that prefixes the delete and rename
        // paths below.
        profile.setForLayouts(LAYOUTS);
        return profile;
    }

    /** Turns the command level into a command on the chosen file and applies it. */
    @Override
    public void performAction() {
        if (commandLevel == null) {
            return;
        }
        String action = commandLevel;
        CommandDataObject command = null;
        if (action.equals("file.delete")) {
            // The active layout is matched by exact, case-sensitive file name.
            if (getFilename().equals(projector.getLayoutDataObject().getFileName())) {
                MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("You cannot delete the active layout file"),
                        Framework.getActiveModalDialog());
                dlg.setModal(true);
                dlg.setVisible(true);
                return;
            }
            if (MessageDialog.showConfirmDialog(translator.translate("do you want to delete layout file %filename%?",
                    new String[] {getFilename()}), YES | NO) != YES) {
                return;
            }
            // Delete and rename send directory-qualified paths, e.g. LAYOUTS + "/" + "show1"; load
            // and save as send the bare name.
            command = new CommandDataObject(projector, action, LAYOUTS + "/" + getFilename());
        } else if (action.equals("file.rename")) {
            RenameDialog dialog = new RenameDialog();
            dialog.setLabelText(translator.translate("do you want to rename layout file %filename%?", new String[] {getFilename()}));
            dialog.setFileName(getFilename());
            dialog.selectFileName(true);
            dialog.setVisible(true);
            String name = dialog.getFilename();
            // Cancel, a null name or an empty name send nothing; a name equal to the old one is
            // still sent.
            if (dialog.isCancelled() || name == null || name.length() == 0) {
                return;
            }
            List<String> names = new ArrayList<String>();
            // Order matters: the old path first, then the new one.
            names.add(LAYOUTS + "/" + getFilename());
            names.add(LAYOUTS + "/" + name);
            command = new CommandDataObject(projector, action, names);
        } else if (action.equals("file.load.layout") || action.equals("file.save.layout.as")) {
            command = new CommandDataObject(projector, action, getFilename());
        } else if (action.equals("file.save.layout")) {
            // Save writes the active layout, so no file name is passed.
            command = new CommandDataObject(projector, action);
        }
        // Any other command level builds no command, and listeners are then not notified.
        if (command != null) {
            try {
                ApplyFactory.getInstance().apply(command, "");
                if (action.equals("file.save.layout.as")) {
                    // the layout saved under the new name becomes the active one
                    ApplyFactory.getInstance().apply(new CommandDataObject(projector, "file.load.layout", getFilename()), "all");
                }
            } catch (Exception e) {
                // Failures are only logged; the user sees no message.
                getLogger().error("Failed to execute layout command '" + command.getCommand() + "': " + e.getMessage());
            } finally {
                // Listeners are notified whether or not the command succeeded.
                notifyActionPerformedListeners();
                if (action.equals("file.rename")) {
                    // The desktop refresh after a rename runs on its own thread, even when the
                    // rename failed.
                    new CoreDesktopRefreshThread(null, false).start();
                }
            }
        }
    }
}
