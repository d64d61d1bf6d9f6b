/*
 * Starts the whole program headless in a temporary home and checks what it loads, then checks that
 * the window panel keeps the window the user chose across a refresh. The first test keeps one
 * order of calls: start the program, read the test plug-in's extensions and look each one up
 * through its hook, load every module and read the first module's menu, then stop the program and
 * check the plug-in's stop flag and the settings file.
 */
package com.ralletor.toolset.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.PluginManager;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the program headless: plug-ins, their extensions on the hooks, and the modules. */
class ToolsetMainTest {

    /**
     * Static, so JUnit makes one directory for the whole class; it is the program's home, where
     * stopping is expected to leave the settings file.
     */
    @TempDir
    static Path home;

    @Test
    void startLoadsPluginsAndModules() throws Exception {
        List<BaseModule> modules = ProgramTestSupport.startProgram(home);

        assertTrue(TestPlugin.started);
        List<Extension> extensions = PluginManager.getInstance().getPluginDescription("test.plugin").getExtensions();
        // Compared as sets, so the order of the extensions and repeats among their hook ids do not
        // matter; the test plug-in must cover exactly these eight hooks.
        assertEquals(Set.of(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT, DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD,
                DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_REMOVE, DeviceIDBasedExtensionHook.PCONFIG_GENERAL_WIZARD,
                DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL, DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_HISTORY,
                DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT, DeviceIDBasedExtensionHook.LENSCALC_GRAPH_ACTION_SUPPORT),
                extensions.stream().map(Extension::getHookId).collect(Collectors.toSet()));
        for (Extension ext : extensions) {
            // A hook built anew from each id must return the very same extension object for device
            // id TEST; the extension's text is the failure message.
            assertSame(ext, new DeviceIDBasedExtensionHook(ext.getHookId()).getExtensionForDeviceID("TEST"), ext.toString());
        }

        // the Service module is not on this class path and is left out
        assertEquals(List.of("Projection Configuration Module", "Diagnostics Module", "Updater Module", "Lens Calculator Module"),
                modules.stream().map(BaseModule::getId).collect(Collectors.toList()));
        for (BaseModule module : modules) {
            // Every module is loaded before the first module's menu is read below.
            module.onLoad();
        }
        // The first item of the Projection Configuration module's first menu must be a submenu, or
        // the cast fails; its first entry must be the plug-in's device TEST.
        JMenu add = (JMenu) modules.get(0).getModuleMenus()[0].getItem(0);
        assertEquals("TEST", add.getItem(0).getText());

        ToolsetMain.stop();
        assertTrue(TestPlugin.stopped);
        assertTrue(Framework.getSettingsFile().isFile());
    }

    @Test
    void windowsShownAgainKeepTheWindowTheUserChose() throws Exception {
        // A projector with two slots whose default layout holds window 0 (main) and window 1
        // (PIP); their slots are set to 1 and 2 below.
        AbstractLCDProjectorDataObject projector = new AbstractLCDProjectorDataObject() {
            public boolean isTypeSupported(String type) { return true; }
            public int getMaxSlotCount() { return 2; }
            public ProjectorInputDataObject doCreateInput() { return null; }
            public Dimension getProjectorResolution() { return null; }
            public boolean supportsInputWindow() { return true; }
            protected LayoutDataObject doCreateDefaultLayout() {
                LayoutDataObject layout = new LayoutDataObject();
                layout.add(new LayoutItem(0));
                layout.add(new LayoutItem(1));
                return layout;
            }
        };
        projector.getLayoutDataObject().getItem(0).setSlotNumber(1);
        projector.getLayoutDataObject().getItem(1).setSlotNumber(2);
        WindowSlotRelationPanel panel = new WindowSlotRelationPanel(projector, true);

        panel.doInitialSelection(); // the main window, as the user chooses it
        // refreshUI moves the PIP combo to its second entry; setSlot raises refreshingUI around
        // that change, so doComboBoxIsPressed returns early and the chosen window stays 0 instead
        // of becoming the combo's id 1.
        panel.refreshUI();
        assertEquals(0, panel.getCurrentlySelectedMainOrPip());
    }
}
