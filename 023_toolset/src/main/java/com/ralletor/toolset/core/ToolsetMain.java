package com.ralletor.toolset.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.module.DeviceModule;
import com.ralletor.toolset.core.module.DiagnosticsModule;
import com.ralletor.toolset.core.module.ProjectionConfigModule;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Starts the program: the framework, the settings, the plug-ins, the modules and the main window.
 * On quit the plug-ins are stopped and the settings saved.
 */
public final class ToolsetMain {

    /** The Service module, in its own part of the program; it is left out when absent. */
    static final String SERVICE_MODULE = "com.ralletor.ptoolset.service.ServiceModule";

    private static final Logger logger = Logger.getInstanceFor(ToolsetMain.class);

    private ToolsetMain() {
    }

    public static void main(String[] args) {
        final List<BaseModule> modules = start();
        // The shutdown hook runs stop() when the JVM ends, whether by a normal exit or an
        // interrupt signal.
        Runtime.getRuntime().addShutdownHook(new Thread(ToolsetMain::stop, "ToolsetMain-stop"));
        // start() runs on the main thread, but the window is built and shown on the event thread.
        SwingUtilities.invokeLater(() -> openMainWindow(modules));
    }

    /** Prepares the framework and settings, loads the plug-ins and creates the modules. */
    public static List<BaseModule> start() {
        // The framework is initialised before anything else; the log line below reads the settings
        // file from it.
        Framework.init();
        logger.info("Starting version " + ToolsetCoreModule.getAppVersion().getVersion() + ", language "
                + MultiLingualManager.getInstance().getSelectedLanguage() + ", settings " + Framework.getSettingsFile());
        Settings.getInstance();
        // The core connectors are registered before loadPlugins, so the plug-ins find them. A
        // failed registration is only logged, and startup goes on without those connectors.
        try {
            // the core's own connectors, which the plug-ins' serial scans create by id
            com.ralletor.afw.plugin.PluginManager.getInstance().register("COM",
                    Barco_LCDDLP_Serial_Connector.class.getName(), Barco_LCDDLP_Serial_Connector.ID_CONN);
            com.ralletor.afw.plugin.PluginManager.getInstance().register("COM",
                    Barco_LCDDLP_Socket_Connector.class.getName(), Barco_LCDDLP_Socket_Connector.ID_CONN);
        } catch (com.ralletor.afw.plugin.PluginException e) {
            logger.error("Failed to register the core connectors", e);
        }
        PluginManager.getInstance().loadPlugins();
        return createModules();
    }

    /** The modules, in the order of their buttons. */
    static List<BaseModule> createModules() {
        // The order of this list is the order of the module buttons.
        List<BaseModule> modules = new ArrayList<BaseModule>();
        modules.add(new ProjectionConfigModule());
        modules.add(new DiagnosticsModule());
        modules.add(new DeviceModule("Updater Module", "Updater", "/images/updater.png",
                DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT));
        modules.add(new DeviceModule("Lens Calculator Module", "Lens calculator", "/images/lenscalculator.png",
                DeviceIDBasedExtensionHook.LENSCALC_GRAPH_ACTION_SUPPORT));
        try {
            // The Service module is created by name, with no compile-time reference, so it only
            // needs to be present at run time. It must have a public no-argument constructor.
            modules.add((BaseModule) Class.forName(SERVICE_MODULE).getConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            logger.info("No Service module on the class path (" + SERVICE_MODULE + "), left out");
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            logger.error("Cannot create the Service module", e);
        }
        return modules;
    }

    /** Opens the main window with the modules; to be called on the event thread. */
    static void openMainWindow(List<BaseModule> modules) {
        CoreDesktop desktop = CoreDesktop.getInstance();
        Framework.setMainWindow(desktop);
        for (BaseModule module : modules) {
            desktop.addModule(module);
        }
        // Passing null centres the window on the screen.
        desktop.setLocationRelativeTo(null);
        desktop.setVisible(true);
    }

    /** Stops the plug-ins and saves the settings. */
    static void stop() {
        logger.info("Stopping");
        try {
            // A failed save of the configuration is only logged, so the plug-ins are still shut
            // down and the settings still saved.
            WorkspaceManager.getInstance().getActiveConfiguration().save();
        } catch (Exception e) {
            logger.error("Failed to save the configuration", e);
        }
        PluginManager.getInstance().shutdownPlugins();
        Settings.getInstance().save();
    }
}
