package com.ralletor.baseapp;

import com.ralletor.afw.action.MultiLingualAction;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * A module of the program, shown in the {@link BaseApplicationDesktop}: the user switches between
 * the modules with their module actions. The desktop calls the life cycle methods: onLoad when the
 * module is added, onAfterLoad once all modules are loaded and the window opens, onActivate /
 * onDeactivate when the user switches to / away from the module, onUnLoad when the program ends.
 */
public interface BaseModule {

    /** A name unique among the modules. */
    String getId();

    String getVersion();

    String getDescription();

    /**
     * Called once, from addModule, before the module action is asked for.
     */
    void onLoad();

    /**
     * Called once, at the first showing of the main window, for each module in order of adding,
     * before the first activation.
     */
    void onAfterLoad();

    /** Called when the program's applets are loaded again. */
    void onAppletReload();

    /**
     * Called at exit for every module, in order of adding.
     */
    void onUnLoad();

    /**
     * Called after the module's menus and tool bar buttons are in place, before the activation
     * event.
     */
    void onActivate();

    /**
     * Also called at exit for the active module, before onUnLoad.
     */
    void onDeactivate();

    /** The desktop that shows the module; the main window when the module uses it. */
    BaseApplicationDesktop getDesktop();

    /** The action that switches to the module. */
    MultiLingualAction getModuleAction();

    /** Menus shown in the menu bar while the module is active, or null. */
    JMenu[] getModuleMenus();

    /** Buttons shown in the tool bar while the module is active, or null. */
    Action[] getToolbarButtons();

    /** Receives the events the modules send each other through the desktop. */
    void eventFired(BaseModuleEvent event);
}
