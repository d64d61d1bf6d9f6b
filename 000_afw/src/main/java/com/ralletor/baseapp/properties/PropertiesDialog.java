package com.ralletor.baseapp.properties;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.CustomizableButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The program's preferences: one tab per registered {@link PropertiesTabPane} class. The modules
 * register their tabs when they load; {@link #showDialog(Window)} opens the dialog with a fresh
 * tab of each, and OK applies every tab and saves the settings.
 */
public final class PropertiesDialog {

    private static final Translator TR = Translator.getInstanceFor(PropertiesDialog.class);

    /**
     * INSTANCE is built before LOG is set, so the constructor must not log.
     */
    private static final PropertiesDialog INSTANCE = new PropertiesDialog();
    private static final Logger LOG = Logger.getInstanceFor(PropertiesDialog.class);

    /**
     * Tabs appear in the order their classes were registered, each class once.
     */
    private final List<Class<? extends PropertiesTabPane>> tabs = new ArrayList<>();

    private PropertiesDialog() {
    }

    public static PropertiesDialog getInstance() {
        return INSTANCE;
    }

    /** Adds a tab class; a class registered before is not added again. */
    public synchronized void registerTab(Class<? extends PropertiesTabPane> tab) {
        if (!tabs.contains(tab)) {
            tabs.add(tab);
        }
    }

    /** Opens the dialog modally over the given window and returns when it is closed. */
    public void showDialog(Window parent) {
        List<PropertiesTabPane> panes = new ArrayList<>();
        JTabbedPane tabbed = new JTabbedPane();
        List<Class<? extends PropertiesTabPane>> classes;
        synchronized (this) {
            // The copy is iterated, so a tab registered on another thread while the dialog is
            // built cannot disturb the loop, and no lock is held while tabs are created.
            classes = new ArrayList<>(tabs);
        }
        for (Class<? extends PropertiesTabPane> c : classes) {
            try {
                // A class without an accessible constructor without parameters fails here; it is
                // logged and left out, and the other tabs still show.
                PropertiesTabPane pane = c.getDeclaredConstructor().newInstance();
                // Only tabs that were created are applied on OK.
                panes.add(pane);
                tabbed.addTab(pane.getTitle(), pane);
            } catch (ReflectiveOperationException e) {
                LOG.error("Cannot create the properties tab " + c.getName(), e);
            }
        }
        CustomizableButtonDialog dlg = new CustomizableButtonDialog(parent, TR.translate("Preferences"), true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onButtonPressed(int button) {
                // Every tab is applied before one save. Cancel, Escape or closing the window leave
                // the settings untouched.
                if (button == OK) {
                    for (PropertiesTabPane p : panes) {
                        p.apply();
                    }
                    Settings.getInstance().save();
                }
                closeDialog();
            }
        };
        dlg.getContentPane().add(tabbed, BorderLayout.CENTER);
        dlg.setButtons(CustomizableButtonDialog.OK | CustomizableButtonDialog.CANCEL);
        dlg.setDefaultButtonID(CustomizableButtonDialog.OK);
        dlg.setEscapeButtonID(CustomizableButtonDialog.CANCEL);
        dlg.packTo(new Dimension(450, 350));
        // Modal, so this returns only after a button closed the dialog.
        dlg.setVisible(true);
    }
}
