package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.HashMap;
import java.util.Map;

import javax.swing.WindowConstants;

/**
 * Dialog of the settings of an input: the panel of the projector type
 * ({@link #createInputSettingsPanel(ProjectorInputDataObject)}) and, optionally, a menu bar of the
 * input files. Changes are applied at once; OK keeps them, Cancel restores what the input had
 * when the dialog was opened ({@link #cloneDataWhenNeeded()}, {@link #doCancelChangedData()}).
 */
public class InputSettingsDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InputSettingsDialog.class);

    protected ProjectorInputDataObject projInputDAO;
    private final AbstractInputSettingsPanel inputSettingsPanel;
    private Map<String, String> clonedSettings;
    /**
     * Set by the first refresh, so that showing the dialog reads the projector only once.
     */
    private boolean refreshed;

    /** @param showMenuBar whether the menu bar of the input files shows */
    public InputSettingsDialog(ProjectorInputDataObject input, boolean showMenuBar) {
        this(input, showMenuBar, true, null);
    }

    /**
     * @param showMenuBar whether the menu bar of the input files shows
     * @param modal whether the dialog blocks the other windows
     */
    public InputSettingsDialog(ProjectorInputDataObject input, boolean showMenuBar, boolean modal) {
        this(input, showMenuBar, modal, null);
    }

    public InputSettingsDialog(ProjectorInputDataObject input, boolean showMenuBar, boolean modal, Dialog parent) {
        super(parent, TR.translate("Input settings") + " - " + input.getSelectionLabel(SnapshotLevel.INPUT), modal);
        this.projInputDAO = input;
        // The window's close button does not dispose the dialog by itself.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (showMenuBar) {
            setJMenuBar(new InputSettingsMenuBar(this));
        }
        inputSettingsPanel = createInputSettingsPanel(input);
        getContentPane().add(inputSettingsPanel, BorderLayout.CENTER);
        setButtons(OK | CANCEL);
        setDefaultButtonID(OK);
        setEscapeButtonID(CANCEL);
        pack();
    }

    /** Creates the panel of the settings of the input. */
    protected AbstractInputSettingsPanel createInputSettingsPanel(ProjectorInputDataObject input) {
        return new DefaultInputSettingsPanel(input);
    }

    public AbstractInputSettingsPanel getInputSettingsPanel() {
        return inputSettingsPanel;
    }

    public ProjectorInputDataObject getInput() {
        return projInputDAO;
    }

    /** Reads the settings of the input from the projector and shows them. */
    public void refreshUI() {
        refreshed = true;
        // The panel's changed flag is read before the refresh, because onRefreshUIDone clears it.
        boolean changed = inputSettingsPanel.isDataChanged();
        inputSettingsPanel.refreshFromHardware();
        inputSettingsPanel.refreshUI();
        // This must run before onRefreshUIDone, while the changed flag still shows pending
        // changes, so the snapshot is not replaced.
        cloneDataWhenNeeded();
        onRefreshUIDone();
        // Pending changes stay marked, so Cancel still restores them after a refresh.
        if (changed) {
            inputSettingsPanel.setDataChanged(true);
        }
    }

    /** Called after each refresh, when the panel shows the input values. */
    protected void onRefreshUIDone() {
        inputSettingsPanel.setDataChanged(false);
        pack();
    }

    /** Remembers the settings of the input, to restore them on Cancel. */
    protected void cloneDataWhenNeeded() {
        // A new snapshot is taken only when none exists or nothing changed since the last one.
        // With pending changes, the values from before them are kept for Cancel.
        if (clonedSettings == null || !inputSettingsPanel.isDataChanged()) {
            clonedSettings = new HashMap<String, String>(projInputDAO.getAllSettings());
        }
    }

    /** OK: the changes, already applied, are kept. */
    protected void doSaveChangedData() {
        // The snapshot becomes the current settings, so a later restore has nothing to undo.
        clonedSettings = new HashMap<String, String>(projInputDAO.getAllSettings());
    }

    /** Cancel: the settings that changed are applied again as they were. */
    protected void doCancelChangedData() {
        if (clonedSettings == null) {
            return;
        }
        Map<String, String> now = projInputDAO.getAllSettings();
        for (Map.Entry<String, String> e : clonedSettings.entrySet()) {
            // Only settings whose remembered value is non-null and differs from the current one
            // are applied again. Settings missing from the snapshot are left as they are.
            if (e.getValue() != null && !e.getValue().equals(now.get(e.getKey()))) {
                try {
                    projInputDAO.applySetting(e.getKey(), e.getValue());
                } catch (Exception ex) {
                    getLogger().error("Could not restore " + e.getKey() + ".", ex);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // The first show reads the input from the projector, so the panel and the snapshot match
        // the device.
        if (visible && !refreshed) {
            refreshUI();
        }
        super.setVisible(visible);
    }

    @Override
    protected void onButtonPressed(int button) {
        if (button == OK) {
            doSaveChangedData();
        } else if (inputSettingsPanel.isDataChanged()) {
            doCancelChangedData();
        }
        // The panel is cleaned up whichever button closed the dialog.
        inputSettingsPanel.cleanUp();
        closeDialog();
    }
}
