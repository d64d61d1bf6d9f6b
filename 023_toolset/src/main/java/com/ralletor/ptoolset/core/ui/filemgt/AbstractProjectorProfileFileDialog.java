package com.ralletor.ptoolset.core.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.projector.FileDialogTableModel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal dialog that lists the files of a directory of a projector (a
 * {@link ProjectorDirectoryProfileDataObject}) and performs an action on the chosen file. In save
 * mode a file name can be typed. {@link #refreshUI()} reads the listing and shows the dialog; the
 * action button calls {@link #performAction()}, which may use {@link #commandLevel}, the action
 * the dialog stands for (for example "file.delete").
 */
public abstract class AbstractProjectorProfileFileDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractProjectorProfileFileDialog.class);

    protected AbstractProjectorDataObject projector;
    protected ProjectorDirectoryProfileDataObject profile;
    /** The action the dialog performs, for example "file.load" or "file.rename". */
    protected String commandLevel;
    /** When false after {@link #performAction()}, the dialog stays open. */
    protected boolean callCloseMethod = true;
    /** The box with the file name input, shown in save mode. */
    protected Box filenameEntryBox;
    protected ToolsetValidatingTextField filenameInput;

    private FileDialogTableModel tableModel;
    private JTable table;
    private JButton actionButton;
    private JButton cancelButton;
    /**
     * Volatile because retrieveProfile may run off the event thread while the button state is read
     * on it.
     */
    private volatile boolean refreshing;
    /**
     * Listeners are called in the order they were added.
     */
    private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();

    protected AbstractProjectorProfileFileDialog(AbstractProjectorDataObject projector) {
        this(null, projector, false);
    }

    protected AbstractProjectorProfileFileDialog(AbstractProjectorDataObject projector, boolean saveMode) {
        this(null, projector, saveMode);
    }

    protected AbstractProjectorProfileFileDialog(Dialog parent, AbstractProjectorDataObject projector) {
        this(parent, projector, false);
    }

    /**
     * initUI must run before setSaveMode, which uses filenameEntryBox created there. createProfile
     * runs inside this constructor, before a subclass's own fields are assigned.
     */
    protected AbstractProjectorProfileFileDialog(Dialog parent, AbstractProjectorDataObject projector, boolean saveMode) {
        super(parent, "", true);
        this.projector = projector;
        this.profile = createProfile(projector);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        initUI();
        setSaveMode(saveMode);
    }

    /** Creates the profile whose listing the dialog shows (may be null when set otherwise). */
    protected abstract ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector);

    /** Performs the action on the chosen file; called by the action button. */
    public abstract void performAction();

    private void initUI() {
        List<String> cols = new ArrayList<String>();
        cols.add(TR.translate("column filename"));
        // A single column holding the file name.
        getTableModel().setColumns(cols, null);

        JScrollPane scroll = new JScrollPane(getTable());
        scroll.setPreferredSize(new Dimension(300, 250));

        filenameEntryBox = Box.createHorizontalBox();
        filenameEntryBox.add(new JLabel(TR.translate("file name") + ": "));
        filenameEntryBox.add(Box.createHorizontalStrut(5));
        filenameEntryBox.add(getFilenameInput());
        filenameEntryBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        getFilenameInput().addTextChangeListener((source, text) -> doToggleSelectButton());

        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(filenameEntryBox, BorderLayout.SOUTH);
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        actionButton = new JButton(TR.translate("OK"));
        actionButton.addActionListener(e -> doAction());
        cancelButton = new JButton(TR.translate("Cancel"));
        cancelButton.addActionListener(e -> closeDialog());
        getButtonsPanel().add(actionButton);
        getButtonsPanel().add(cancelButton);
        getRootPane().setDefaultButton(actionButton);
        doToggleSelectButton();
    }

    private void doAction() {
        // Enter and double-click reach here without the button, so its enabled state is checked
        // again.
        if (!actionButton.isEnabled()) {
            return;
        }
        buttonPressed = OK;
        // Reset before each action, so a subclass setting false keeps the dialog open for this
        // call only.
        callCloseMethod = true;
        performAction();
        if (callCloseMethod) {
            closeDialog();
        }
    }

    /** Handles the Escape key: closes the dialog. Enter presses the action button. */
    @Override
    protected void onKeyPressed(int key) {
        if (key == java.awt.event.KeyEvent.VK_ENTER) {
            doAction();
        } else {
            super.onKeyPressed(key);
        }
    }

    protected JTable getTable() {
        if (table == null) {
            table = new JTable(getTableModel());
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(e -> {
                // Intermediate selection events are skipped, so only the final selection is
                // handled.
                if (!e.getValueIsAdjusting()) {
                    String name = getSelectedFile();
                    // In save mode, choosing a row copies its name into the input, where it can be
                    // edited.
                    if (name != null && filenameEntryBox != null && filenameEntryBox.isVisible()) {
                        getFilenameInput().setText(name);
                    }
                    doToggleSelectButton();
                }
            });
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && getSelectedFile() != null) {
                        doAction();
                    }
                }
            });
        }
        return table;
    }

    protected FileDialogTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new FileDialogTableModel();
        }
        return tableModel;
    }

    /** The input of the file name in save mode; subclasses may give their own (and set {@link #filenameInput}). */
    protected ToolsetValidatingTextField getFilenameInput() {
        if (filenameInput == null) {
            filenameInput = new ToolsetValidatingTextField();
            filenameInput.setPreferredSize(new Dimension(150, 24));
            filenameInput.setMaximumSize(new Dimension(150, 24));
        }
        return filenameInput;
    }

    public ProjectorDirectoryProfileDataObject getProfile() {
        return profile;
    }

    public void setCommandLevel(String commandLevel) {
        this.commandLevel = commandLevel;
    }

    /** Shows (true) or hides the input where a file name can be typed. */
    public void setSaveMode(boolean on) {
        filenameEntryBox.setVisible(on);
        doToggleSelectButton();
    }

    public void setActionButtonLabel(String label) {
        actionButton.setText(label);
    }

    /** Enables the action ({@link #OK}) or the cancel ({@link #CANCEL}) button. */
    @Override
    public void setButtonEnabled(int id, boolean enabled) {
        if (id == OK) {
            actionButton.setEnabled(enabled);
        } else if (id == CANCEL) {
            cancelButton.setEnabled(enabled);
        } else {
            super.setButtonEnabled(id, enabled);
        }
    }

    /** Enables or disables every button of the dialog. */
    protected void setAllButtonsEnabled(boolean enabled) {
        // Covers every button in the panel, including any a subclass added, not only action and
        // cancel.
        for (Component c : getButtonsPanel().getComponents()) {
            if (c instanceof AbstractButton) {
                c.setEnabled(enabled);
            }
        }
    }

    /** Enables the action button when a file is chosen (or typed in save mode) and no listing is read. */
    protected void doToggleSelectButton() {
        actionButton.setEnabled(!refreshing && isFileSelected());
    }

    private String getSelectedFile() {
        int row = getTable().getSelectedRow();
        if (row < 0) {
            return null;
        }
        // The view row is converted so the right name is read even when the table is sorted.
        Object v = getTableModel().getValueAt(getTable().convertRowIndexToModel(row), 0);
        return v == null ? null : v.toString();
    }

    /** The typed file name in save mode, otherwise the chosen file; null when none. */
    public String getFilename() {
        if (filenameEntryBox != null && filenameEntryBox.isVisible()) {
            String text = getFilenameInput().getText();
            // The name is trimmed, so a name of only spaces counts as none.
            return text == null ? null : text.trim();
        }
        return getSelectedFile();
    }

    protected boolean isFileSelected() {
        String name = getFilename();
        return name != null && name.length() > 0;
    }

    /** Shows the given file names, one per row. */
    protected void setFiles(List<String> files) {
        FileDialogTableModel model = getTableModel();
        model.clear();
        for (String f : files) {
            // Each row holds one cell, the file name.
            model.addRow(Collections.<Object>singletonList(f));
        }
        doToggleSelectButton();
    }

    /** Marks that the listing is being read: the action button is off meanwhile. */
    protected void startRefresh() {
        refreshing = true;
        // The button state is updated on the event thread, since this may be called from another
        // thread.
        SwingUtilities.invokeLater(this::doToggleSelectButton);
    }

    protected void stopRefresh() {
        refreshing = false;
        SwingUtilities.invokeLater(this::doToggleSelectButton);
    }

    /** Reads the listing of the profile from the projector and shows it. */
    protected void retrieveProfile(ProjectorDirectoryProfileDataObject profile) throws Exception {
        if (profile == null) {
            return;
        }
        // The action button stays off while the listing is read, so an action cannot run on a
        // stale list.
        startRefresh();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            ApplyFactory.getInstance().retrieve(profile);
            // The list is copied before it may be handed to the event thread.
            final List<String> files = new ArrayList<String>(profile.getProfileList());
            if (SwingUtilities.isEventDispatchThread()) {
                setFiles(files);
            } else {
                SwingUtilities.invokeLater(() -> setFiles(files));
            }
        } finally {
            setCursor(Cursor.getDefaultCursor());
            stopRefresh();
        }
    }

    /** Reads the listing from the projector and shows the (modal) dialog. */
    public void refreshUI() {
        // The listing is read on the calling thread before the dialog is shown.
        try {
            retrieveProfile(profile);
        } catch (Exception e) {
            getLogger().error("Failed to read the file list: " + e.getMessage(), e);
        }
        // Shown even when reading failed, with the previous or empty listing. Being modal, this
        // returns only once the dialog is closed.
        setVisible(true);
    }

    public void addActionPerformedListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /** Tells the listeners that the action was performed. */
    protected void notifyActionPerformedListeners() {
        // The event's command is commandLevel, so listeners can tell which action was performed.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, commandLevel);
        // Iterates over a copy, so a listener can add listeners without disturbing the loop.
        for (ActionListener l : new ArrayList<ActionListener>(actionListeners)) {
            l.actionPerformed(e);
        }
    }
}
