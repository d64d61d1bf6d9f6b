package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;
import com.ralletor.ptoolset.core.ui.DeviceUI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of an {@link InputSettingsDialog}: the input files of the projector (load, load fit,
 * save, rename, delete) and the mode and locking of the input. The dialogs come from the plug-in
 * of the projector; afterwards the settings dialog shows the input again.
 */
public class InputSettingsMenuBar extends JMenuBar {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InputSettingsMenuBar.class);

    private final InputSettingsDialog dialog;
    private final JMenuItem loadAllItem;
    private final JMenuItem loadFitItem;
    private final Action inputLockingAction;

    public InputSettingsMenuBar(InputSettingsDialog dialog) {
        this.dialog = dialog;
        JMenu file = new JMenu(TR.translate("menu File"));
        // The two load items are kept so their text and enabled state can be changed later.
        loadAllItem = file.add(action("menuitem Load", "input.load.all", "file.load"));
        loadFitItem = file.add(action("menuitem Load [Fit]", "input.load.fit", "file.load"));
        file.add(action("menuitem Save", "input.save", "file.save"));
        file.add(action("menuitem Rename", "input.rename", "file.rename"));
        file.add(action("menuitem Delete", "input.delete", "file.delete"));
        JMenu input = new JMenu(TR.translate("menu Input"));
        // The input menu items pass no command level, unlike the file items.
        input.add(action("menuitem Mode", AbstractGetUIExtensionHandler.INPUT_MODE_SELECTION, null));
        // Kept so it can be handed out by getInputLockingAction.
        inputLockingAction = action("menuitem Locking", AbstractGetUIExtensionHandler.INPUT_LOCK_SELECTION, null);
        input.add(inputLockingAction);
        add(file);
        add(input);
    }

    private Action action(String key, final String request, final String commandLevel) {
        return new AbstractAction(TR.translate(key)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The plug-in of the input's projector shows the dialog for the request, with the
                // input as its subject.
                DeviceUI.show(dialog.getInput().getProjector(), request, commandLevel, dialog.getInput());
                // The action may have loaded, renamed or changed the input, so the settings dialog
                // reads and shows it again.
                dialog.refreshUI();
            }
        };
    }

    public Action getInputLockingAction() {
        return inputLockingAction;
    }

    /** Sets the text of the menu item that loads fitting files. */
    public void setLoadFitMenuText(String text) {
        loadFitItem.setText(text);
    }

    public void setLoadAllEnabled(boolean enabled) {
        loadAllItem.setEnabled(enabled);
    }
}
