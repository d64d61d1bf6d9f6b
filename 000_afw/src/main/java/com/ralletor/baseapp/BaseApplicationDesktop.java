package com.ralletor.baseapp;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.properties.PropertiesDialog;
import com.ralletor.baseapp.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The main window. It holds the program's {@link BaseModule modules}: a tool bar button per module
 * switches to it, and the active module's menus and tool bar buttons are shown. The File menu
 * opens the preferences and ends the program; ending unloads the modules and saves the settings.
 * <p>
 * What is added to the window goes to an inner content panel (BorderLayout) below the tool bar.
 */
public class BaseApplicationDesktop extends JFrame {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(BaseApplicationDesktop.class);

    /** Sent to the modules, with the new active module as source, when the user switches module. */
    public static final String MODULE_ACTIVATED = "module.activated";

    private final List<BaseModule> modules = new ArrayList<>();
    private final Map<BaseModule, JToggleButton> moduleButtons = new LinkedHashMap<>();
    private final ButtonGroup moduleGroup = new ButtonGroup();
    private final JToolBar toolBar = new JToolBar();
    private final JToolBar moduleToolBar = new JToolBar();
    private final JMenuBar menuBar = new JMenuBar();
    private final List<JMenu> moduleMenus = new ArrayList<>();
    private final JPanel content = new JPanel(new BorderLayout());
    private BaseModule activeModule;
    private boolean started;

    public BaseApplicationDesktop() {
        // Starts with an empty title.
        this("");
    }

    public BaseApplicationDesktop(String title) {
        super(title);
        // The real content pane; getContentPane is overridden to answer the inner panel.
        Container root = super.getContentPane();
        root.setLayout(new BorderLayout());
        toolBar.setFloatable(false);
        moduleToolBar.setFloatable(false);
        // The module's buttons sit inside the main tool bar, after the module switch buttons.
        toolBar.add(moduleToolBar);
        root.add(toolBar, BorderLayout.NORTH);
        root.add(content, BorderLayout.CENTER);

        JMenu file = new JMenu(TR.translate("File"));
        JMenuItem prefs = new JMenuItem(TR.translate("Preferences..."));
        prefs.addActionListener(e -> PropertiesDialog.getInstance().showDialog(this));
        file.add(prefs);
        file.addSeparator();
        JMenuItem exit = new JMenuItem(TR.translate("Exit"));
        exit.addActionListener(e -> exit());
        file.add(exit);
        menuBar.add(file);
        setJMenuBar(menuBar);

        // Closing goes through exit(), so the modules are unloaded and the settings saved.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
    }

    /** The panel that receives what is added to the window. */
    @Override
    public Container getContentPane() {
        // content is still null while the JFrame constructor runs; calls made then get the real
        // content pane.
        return content != null ? content : super.getContentPane();
    }

    /** Loads a module and adds its switch button. */
    public void addModule(BaseModule module) {
        modules.add(module);
        // onLoad runs before getModuleAction is asked, so the action may be built in onLoad.
        module.onLoad();
        JToggleButton button = new JToggleButton(module.getModuleAction());
        button.addActionListener(e -> activateModule(module));
        // The group keeps exactly one switch button selected.
        moduleGroup.add(button);
        moduleButtons.put(module, button);
        // Inserted before the module tool bar, so switch buttons keep their order of adding, left
        // of the module's buttons.
        toolBar.add(button, toolBar.getComponentIndex(moduleToolBar));
        toolBar.revalidate();
    }

    public List<BaseModule> getModules() {
        // A copy; changing it does not change the modules.
        return new ArrayList<>(modules);
    }

    public BaseModule getActiveModule() {
        return activeModule;
    }

    /** Switches to a module: the one active before is deactivated, the module's desktop shown. */
    public void activateModule(BaseModule module) {
        // Choosing the active module again does nothing, so no repeated deactivate, activate or
        // event.
        if (module == activeModule) {
            return;
        }
        if (activeModule != null) {
            activeModule.onDeactivate();
        }
        // Only the menus added for the module before are removed; the File menu stays.
        for (JMenu m : moduleMenus) {
            menuBar.remove(m);
        }
        moduleMenus.clear();
        moduleToolBar.removeAll();

        // Set before onActivate and the event, so both see the new module as active.
        activeModule = module;
        JToggleButton button = moduleButtons.get(module);
        if (button != null) {
            // setSelected fires no action event, so this does not call activateModule again.
            button.setSelected(true);
        }
        BaseApplicationDesktop desktop = module.getDesktop();
        // A module with a window of its own gets it shown and brought forward. One using this
        // window gets nothing extra.
        if (desktop != null && desktop != this) {
            desktop.setVisible(true);
            desktop.toFront();
        }
        JMenu[] menus = module.getModuleMenus();
        if (menus != null) {
            for (JMenu m : menus) {
                moduleMenus.add(m);
                menuBar.add(m);
            }
        }
        Action[] actions = module.getToolbarButtons();
        if (actions != null) {
            // Separates the module's buttons from the switch buttons.
            moduleToolBar.addSeparator();
            for (Action a : actions) {
                moduleToolBar.add(a);
            }
        }
        // Menus and buttons were added and removed, so the bars must lay out again.
        menuBar.revalidate();
        toolBar.revalidate();
        repaint();
        // Runs once menus and buttons are in place. The event then reaches every module, including
        // this one.
        module.onActivate();
        fireModuleEvent(new BaseModuleEvent(module, MODULE_ACTIVATED));
    }

    /** Hands an event to every module. */
    public void fireModuleEvent(BaseModuleEvent event) {
        // Iterates a copy, so modules may be added while the event is handled.
        for (BaseModule m : new ArrayList<>(modules)) {
            m.eventFired(event);
        }
    }

    /** The first showing tells the modules that all are loaded and activates the first one. */
    @Override
    public void setVisible(boolean visible) {
        // Shown first, so onAfterLoad runs with the window on screen.
        super.setVisible(visible);
        // started makes this happen once; hiding and showing again repeats nothing.
        if (visible && !started) {
            started = true;
            for (BaseModule m : new ArrayList<>(modules)) {
                m.onAfterLoad();
            }
            // The first module added becomes active, unless one was activated before the first
            // showing.
            if (activeModule == null && !modules.isEmpty()) {
                activateModule(modules.get(0));
            }
        }
    }

    /** Centres a window over this one (on the screen while this one is not showing). */
    public void center(Window window) {
        // A null owner centres the window on the screen.
        window.setLocationRelativeTo(isShowing() ? this : null);
    }

    /** Ends the program: deactivates and unloads the modules, saves the settings. */
    public void exit() {
        // Only the active module is deactivated, before all modules are unloaded in order of
        // adding.
        if (activeModule != null) {
            activeModule.onDeactivate();
        }
        for (BaseModule m : modules) {
            m.onUnLoad();
        }
        // Runs after onUnLoad, so what the modules put into the settings there is saved too.
        Settings.getInstance().save();
        dispose();
        // Ends the whole JVM, whatever other windows are open.
        System.exit(0);
    }
}
