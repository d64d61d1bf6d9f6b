package com.ralletor.afw;

import com.ralletor.baseapp.BaseApplicationDesktop;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

/**
 * Entry point of the application framework: holds the main window and the settings location.
 * The start of the program calls {@link #init()} and, once the main window is created,
 * {@link #setMainWindow(BaseApplicationDesktop)}.
 */
public class Framework {

    /** Folder in the user's home folder that holds the settings and the log file. */
    private static final String SETTINGS_FOLDER = ".ralletor-toolset";

    /**
     * Set once the main window exists. While it is null, getParentFrame hands out the hidden frame
     * instead.
     */
    private static BaseApplicationDesktop mainWindow;

    /** Owner for dialogs while no main window is open. */
    private static JFrame hiddenFrame;

    private Framework() {
    }

    /** Prepares the framework: makes sure the settings folder exists. */
    public static synchronized void init() {
        // The result of mkdirs is not checked, so init never fails here. The logger makes the
        // folder again before it opens its file.
        getSettingsDirectory().mkdirs();
    }

    /** Sets the main window, once it is created. */
    public static synchronized void setMainWindow(BaseApplicationDesktop window) {
        mainWindow = window;
    }

    /** The main window, or null while it is not created. */
    public static BaseApplicationDesktop getMainWindow() {
        return mainWindow;
    }

    /** The frame to own dialogs: the main window, or a hidden frame while there is none. */
    public static synchronized Frame getParentFrame() {
        // Once a main window is set, it owns every new dialog. A hidden frame made earlier is kept
        // but no longer handed out.
        if (mainWindow != null) {
            return mainWindow;
        }
        // Made on first need and reused after that. It is undecorated and centred on the screen,
        // so dialogs owned by it open in the middle of the screen.
        if (hiddenFrame == null) {
            hiddenFrame = new JFrame();
            hiddenFrame.setUndecorated(true);
            hiddenFrame.setLocationRelativeTo(null);
        }
        return hiddenFrame;
    }

    /**
     * The modal dialog that is showing now (the focused one when several are), or null when no
     * modal dialog is open.
     */
    public static Dialog getActiveModalDialog() {
        // Walks up from the focused window through its owners, so the modal dialog nearest the
        // focus wins.
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        while (active != null) {
            if (active instanceof Dialog && ((Dialog) active).isModal() && active.isShowing()) {
                return (Dialog) active;
            }
            active = active.getOwner();
        }
        // No modal dialog in the focus chain: scans all windows. When several modal dialogs show,
        // the last one in Window.getWindows order is answered.
        Dialog found = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                found = (Dialog) w;
            }
        }
        return found;
    }

    public static boolean isRunningOnMacOSX() {
        // The default "" keeps toLowerCase from running on a missing property.
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    /** The folder in the user's home folder that holds the settings and the log. */
    public static File getSettingsDirectory() {
        // Read at each call, so every caller sees the same path for the same user.home.
        return new File(System.getProperty("user.home"), SETTINGS_FOLDER);
    }

    /** The settings file of the program. */
    public static File getSettingsFile() {
        return new File(getSettingsDirectory(), "settings.xml");
    }
}
