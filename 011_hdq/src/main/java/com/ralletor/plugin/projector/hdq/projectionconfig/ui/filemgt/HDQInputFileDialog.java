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
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.input.RenameDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * File dialog of the input (image) files of an HDX series projector: delete, rename, load and
 * save, optionally with a button that deletes all files.
 */
public class HDQInputFileDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = 1L;

    private static final String IMAGES = HDXSeriesProfileDataObject.DIRECTORY_PATH_IMAGES_STRING;

    /**
     * One translator for all dialogs, bound to the HDQ plugin.
     */
    private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

    public HDQInputFileDialog(AbstractProjectorDataObject projector, boolean restoreMode, boolean loadFit,
            boolean addDeleteAllButton) {
        // The button is added after the base dialog is fully set up.
        this(projector, restoreMode, loadFit);
        if (addDeleteAllButton) {
            JButton deleteAll = new JButton(translator.translate("Delete All"));
            deleteAll.addActionListener(e -> doDeleteAll());
            // Index 0 puts Delete All before the other buttons.
            getButtonsPanel().add(deleteAll, 0);
        }
    }

    /**
     * @param restoreMode true to save (the files are then only read and run), false to select
     * @param loadFit true to list only the files that fit the input
     */
    public HDQInputFileDialog(AbstractProjectorDataObject projector, boolean restoreMode, boolean loadFit) {
        super(projector, restoreMode);
        // loadFit chooses between the fit filter and no filter.
        profile.setDirectoryFilter(loadFit ? "***fit***" : "");
        // Restore mode gives read and run permissions; otherwise read, write and run.
        profile.setProfileFilePermissions(restoreMode ? "rx" : "rwx");
    }

    @Override
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDQProfileDataObject profile = new HDQProfileDataObject(projector);
        // The profile lists the images directory, which is also the prefix of every path built
        // below.
        profile.setForImages(IMAGES);
        return profile;
    }

    /** Turns the command level into a command on the chosen file and applies it. */
    @Override
    public void performAction() {
        // Without a command level nothing happens and no listener is told.
        if (commandLevel == null) {
            return;
        }
        String action = commandLevel;
        CommandDataObject command = null;
        if (action.equals("file.delete")) {
            for (ProjectorInputDataObject input : projector.getAllInputs()) {
                // The chosen name is compared exactly with each input's active file; a match
                // refuses the delete.
                if (getFilename().equals(input.getActiveFile())) {
                    MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("you cannot delete the active input file"),
                            Framework.getActiveModalDialog());
                    dlg.setModal(true);
                    dlg.setVisible(true);
                    return;
                }
            }
            if (MessageDialog.showConfirmDialog(translator.translate("do you want to delet the input file %filename%?",
                    new String[] {getFilename()}), YES | NO) != YES) {
                return;
            }
            // Delete and rename send paths in the images directory; load sends the bare name.
            command = new CommandDataObject(projector, action, IMAGES + "/" + getFilename());
        } else if (action.equals("file.rename")) {
            RenameDialog dialog = new RenameDialog();
            Framework.getMainWindow().center(dialog);
            dialog.setLabelText(translator.translate("do you want to rename the input file %filename%?", new String[] {getFilename()}));
            dialog.setFileName(getFilename());
            dialog.selectFileName(true);
            dialog.setVisible(true);
            String name = dialog.getFilename();
            // A cancel, or a null or empty name, leaves the file unchanged.
            if (dialog.isCancelled() || name == null || name.length() == 0) {
                return;
            }
            List<String> names = new ArrayList<String>();
            // The old path comes first and the new one second; the command depends on this order.
            names.add(IMAGES + "/" + getFilename());
            names.add(IMAGES + "/" + name);
            command = new CommandDataObject(projector, action, names);
        } else if (action.equals("file.load.create") || action.equals("file.load")) {
            command = new CommandDataObject(projector, action, getFilename());
        } else if (action.equals("file.save")) {
            command = new CommandDataObject(projector, action);
        }
        // An unknown command level makes no command and notifies nobody.
        if (command != null) {
            try {
                ApplyFactory.getInstance().apply(command, "");
            } catch (Exception e) {
                getLogger().error("Failed to apply input file command '" + command.getCommand() + "': " + e.getMessage(), e);
            } finally {
                // Listeners are told even when applying failed.
                notifyActionPerformedListeners();
                if (action.equals("file.rename")) {
                    // Only a rename refreshes the desktop.
                    new CoreDesktopRefreshThread(null, false).start();
                }
            }
        }
    }

    /** Deletes every file of the images directory after one confirmation, then closes. */
    private void doDeleteAll() {
        // With an empty table no command is sent.
        if (getTable().getModel().getRowCount() == 0) {
            MessageDialog.showInfoDialog(translator.translate("No files to delete."));
            return;
        }
        for (ProjectorInputDataObject input : projector.getAllInputs()) {
            // If any input's active file is anywhere in the listing, nothing is deleted.
            if (profile.getProfileList().contains(input.getActiveFile())) {
                MessageDialog dlg = MessageDialog.createWarningDialog(translator.translate("you cannot delete the active input file"),
                        Framework.getActiveModalDialog());
                dlg.setModal(true);
                dlg.setVisible(true);
                return;
            }
        }
        if (MessageDialog.showConfirmDialog(translator.translate("Are you sure you want to delete all input files?"), YES | NO) != YES) {
            return;
        }
        try {
            // One command with a wildcard path covers the whole images directory.
            ApplyFactory.getInstance().apply(new CommandDataObject(projector, "file.delete", IMAGES + "/*"), "");
        } catch (Exception e) {
            getLogger().error("Failed to delete files: " + e.getMessage(), e);
        }
        // The dialog closes even when the delete failed; the error is only logged.
        dispose();
    }
}
