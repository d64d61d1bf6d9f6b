package com.ralletor.toolset.core.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons to manage files on a device: load, save, save as, rename and delete. The
 * panel that shows it listens to the buttons.
 */
public class FileButtonBox extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Static: all boxes share one translator.
     */
    private static final Translator translator = Translator.getInstanceFor(FileButtonBox.class);

    private final JButton loadButton = new JButton(translator.translate("Load"));
    private final JButton saveButton = new JButton(translator.translate("Save"));
    private final JButton saveAsButton = new JButton(translator.translate("Save as"));
    private final JButton renameButton = new JButton(translator.translate("Rename"));
    private final JButton deleteButton = new JButton(translator.translate("Delete"));

    public FileButtonBox() {
        // A gap of 5 between buttons and 0 above and below, so the row is no taller than the
        // buttons.
        super(new FlowLayout(FlowLayout.CENTER, 5, 0));
        setOpaque(false);
        add(loadButton);
        add(saveButton);
        add(saveAsButton);
        add(renameButton);
        add(deleteButton);
    }

    public JButton getLoadButton() {
        return loadButton;
    }

    public JButton getSaveButton() {
        return saveButton;
    }

    public JButton getSaveAsButton() {
        return saveAsButton;
    }

    public JButton getRenameButton() {
        return renameButton;
    }

    public JButton getDeleteButton() {
        return deleteButton;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not reach its children, so each button is set as well. A button
        // changed on its own later keeps its own state.
        super.setEnabled(enabled);
        loadButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        saveAsButton.setEnabled(enabled);
        renameButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }
}
