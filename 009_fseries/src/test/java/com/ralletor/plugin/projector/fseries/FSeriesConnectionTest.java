package com.ralletor.plugin.projector.fseries;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.stubs.projector.ProjectorSimulator;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FSeries plug-in joined to the program, against the projector stand-in's FSeries framing. */
class FSeriesConnectionTest {

    @TempDir
    static Path home;
    /** An F-series projector is always reached on its own port (its data object sets it). */
    static final int port = FSeriesConstants.SPECIFIC_TCPIP_PORT;
    static boolean served;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // Binds the port on loopback and releases it at once, as a check that it is free before
        // the simulator is started on it.
        try (ServerSocket s = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            served = true;
        } catch (IOException e) {
            served = false; // another program uses the port: the connection tests are skipped
        }
        if (served) {
            // These model and version values are what the general tab test expects to read back
            // from the device.
            ProjectorSimulator.main(new String[] {"--model", "FL35 WUXGA", "--version", "2.05", "--serial", "FS0042",
                "--fseries", "" + port});
        }
    }

    /**
     * An F-series projector as its add dialog leaves it when confirmed (the dialog can't be shown headless):
     * offline values, the dialog's connection with its accounts, reconnected.
     */
    static FSeriesProjectorDataObject connected() {
        FSeriesProjectorDataObject p = new FSeriesProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", 43680); // the dialog's port; the projector puts its own
        // The accounts are checked against the connection before it is set on the projector.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.fseries", 13, "FSERIES");
    }

    @Test
    void addedProjectorConnectsAndItsGeneralTabReadsTheDevice() throws Exception {
        assumeTrue(served, "port " + port + " is in use");
        FSeriesProjectorDataObject p = connected();
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // The projector is put in a new unique display before its panel is built.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        assertTrue(p.isDeviceConnectionOK());

        // the projector selected in the configuration graph: its panel, with the general tab shown
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, p);
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(FSeriesProjectorDataObject.PROJECTOR_TYPE_FSERIES);
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser general = findAll(panel, GeneralPropertiesCategoryChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> panel.selectItem(general.getTitle()));
        // An empty invokeAndWait returns once every event queued before it has run.
        SwingUtilities.invokeAndWait(() -> { }); // the tab's loading, which starts its read
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the panel's refresh thread to end. If it is still running after
        // that, the assertions run anyway.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread"))) {
            Thread.sleep(20);
        }
        // Lets the UI updates queued by the read finish before the fields are checked.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("FL35 WUXGA", p.getModelNameSetting());
        List<String> shown = new ArrayList<String>();
        findAll(general, JTextField.class).forEach(f -> shown.add(f.getText()));
        // containsAll ignores the order of the fields. The message lists every text shown when the
        // check fails.
        assertTrue(shown.containsAll(List.of(p.getName(), "FL35 WUXGA", "2.05")), shown.toString());
    }

    @Test
    void testPatternChosenInTheInstallationTabIsReadBackFromTheDevice() throws Exception {
        assumeTrue(served, "port " + port + " is in use");
        FSeriesProjectorDataObject p = connected();
        new FSeriesReadWriter().sendCommand(p, "POWR 1"); // what the general tab's power button sends
        InstallationCategoryChooser installation = new InstallationCategoryChooser(p);
        installation.lazyInitUI();
        installation.refreshFromHardware();
        installation.refreshUI();
        // get() fails the test when no button is labelled "16:10".
        findAll(installation, JButton.class).stream().filter(b -> "16:10".equals(b.getText())).findFirst().get().doClick();

        // Read with a newly connected object, so the value comes from the device and not from p's
        // cached settings.
        assertEquals("3", new FSeriesReadWriter().readData(connected(), "TEST"));
    }

    /** The diagnostics view reads each fan of the device, not only the first. */
    @Test
    void diagnosticsReadTheSpeedOfEveryFan() throws Exception {
        assumeTrue(served, "port " + port + " is in use");
        FSeriesProjectorDataObject p = connected();
        // A fan past the first is set, so a read of the first fan only would not pass.
        new FSeriesReadWriter().sendCommand(p, "FAN8 1500");
        ApplyFactory.getInstance().retrieve(p, FSeriesProjectorDataObject.SETTING_DIAGNOSTICS_FANS);
        assertEquals("1500", p.getSetting("FAN8"));
    }
}
