/*
 * Tests that start one program instance and one simulated Kangaroo projector once, in
 * startProgramAndProjector, and share them through the static home and port fields. Most tests
 * build a connected projector with connected(), write a setting through ApplyFactory, then read it
 * back on a second freshly connected object. That second object holds none of the written value,
 * so a passing assertion shows the value went to the device and came back. Other tests drive the
 * plug-in's extensions through DeviceIDBasedExtensionHook, passing the device and target panels in
 * by EnvVar before calling the handler.
 */
package com.ralletor.plugin.projector.kangaroo;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.installation.KangarooImageOrientationPanel;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.stubs.projector.ProjectorSimulator;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.plugin.Extension;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Kangaroo plug-in joined to the program, against the projector stand-in's Kangaroo framing. */
class KangarooConnectionTest {

    @TempDir
    static Path home;
    /**
     * Port that startStandIn returns; connected() reads it for every connection, so every test
     * talks to the same simulated device.
     */
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The model and serial given here are the exact values the later assertions expect back
        // from the device.
        port = ProgramTestSupport.startStandIn("--model", "PHWX-81B", "--version", "2.05", "--serial", "KG0042", "--kangaroo");
    }

    /**
     * A Kangaroo as its add dialog leaves it when confirmed (the dialog can't be shown headless):
     * offline values, the dialog's connection with its accounts, reconnected.
     */
    static KangarooProjectorDataObject connected() {
        KangarooProjectorDataObject p = new KangarooProjectorDataObject();
        // Offline values give the object its defaults before any setting is read from the device.
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // The connection accounts are checked on the connection before it is attached to the
        // projector.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // The toggle action with a null event opens the connection; each call to connected() makes
        // a new object with its own connection.
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.kangaroo", 14, "KANGAROO");
    }

    @Test
    void addedProjectorConnectsAndItsGeneralTabReadsTheDevice() throws Exception {
        KangarooProjectorDataObject p = connected();
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // Adds the projector to the active configuration, in a new display made unique by
        // createUniqueDisplay.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        assertTrue(p.isDeviceConnectionOK());
        // powered up as its control panel does (the general tab reads the device only when it is on)
        p.getLampConfigurationDAO().setSetting("status", "ON");
        // Applying the status key sends the power-on to the device; without it refreshFromHardware
        // would skip reading the device.
        ApplyFactory.getInstance().apply(p.getLampConfigurationDAO(), "status");

        // the projector selected in the configuration graph: its panel's general tab reads the device as
        // its loading thread does (showing it needs the main window, so it is not shown here)
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, p);
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(KangarooProjectorDataObject.PROJECTOR_TYPE_KANGAROO);
        // With COMPONENT_ACTIVATED the handler fills props with a ConfigurationPanel, which the
        // next line finds.
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        // get(0) throws if the handler placed no ConfigurationPanel in props.
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        // The refresh runs on the test thread, so the data object is filled before the assertions
        // below run.
        findAll(panel, GeneralPropertiesCategoryChooser.class).get(0).refreshFromHardware();

        assertFalse(p.isDeviceInStandby());
        assertEquals("PHWX-81B", p.getModelNameSetting());
        assertEquals("KG0042", p.getSerial());
    }

    @Test
    void imageOrientationChosenInTheInstallationPanelIsReadBackFromTheDevice() throws Exception {
        KangarooImageOrientationPanel panel = new KangarooImageOrientationPanel(connected());
        // The test relies on the combo's selection change writing the orientation to the device;
        // nothing else applies it.
        findAll(panel, JComboBox.class).get(0).setSelectedIndex(3); // ceiling rear

        // A fresh object has no knowledge of the choice, so UPSIDEDOWNREAR can only come from the
        // device.
        KangarooProjectorDataObject other = connected();
        KangarooImageOrientationPanel back = new KangarooImageOrientationPanel(other);
        back.refreshFromHardware();
        // refreshUI maps the orientation read from the device back to combo index 3.
        back.refreshUI();
        assertEquals(ImageOrientation.UPSIDEDOWNREAR, other.getImageOrientation());
        assertEquals(3, findAll(back, JComboBox.class).get(0).getSelectedIndex());
    }

    @Test
    void splitAndFreezeSwitchedOnGoOutAsNumbersAndAreReadBack() throws Exception {
        KangarooProjectorDataObject p = connected();
        // as the alignment tab's Split and Freeze boxes apply them
        p.setSetting("misc.split", true);
        ApplyFactory.getInstance().apply(p, "misc.split");
        p.setSetting("misc.freeze", true);
        ApplyFactory.getInstance().apply(p, "misc.freeze");

        // Both values are overwritten with 0 first, so the assertions pass only if retrieve
        // replaced them; the device answers with the string "1".
        p.setSetting("misc.split", 0);
        p.setSetting("misc.freeze", 0);
        ApplyFactory.getInstance().retrieve(p, "misc.split");
        ApplyFactory.getInstance().retrieve(p, "misc.freeze");
        assertEquals("1", p.getSetting("misc.split"));
        assertEquals("1", p.getSetting("misc.freeze"));
    }

    @Test
    void sourceChosenAndUserColourTemperatureAreReadBack() throws Exception {
        KangarooProjectorDataObject p = connected();
        // as the general tab's source box and the adjustment tab's user contrast spinners apply them
        p.setSetting("input.sel", "v1");
        ApplyFactory.getInstance().apply(p, "input.sel");
        p.getInputDataObject().setSetting("color.temp.user.contrast.r", 3);
        p.getInputDataObject().setSetting("color.temp.user.contrast.g", -2);
        p.getInputDataObject().setSetting("color.temp.user.contrast.b", 0);
        // Only the red key is applied, yet the assertions below expect green back too, so this one
        // apply must carry all three user contrast values.
        ApplyFactory.getInstance().apply(p.getInputDataObject(), "color.temp.user.contrast.r");

        KangarooProjectorDataObject other = connected();
        // The source is written under input.sel but read back under act.src.
        ApplyFactory.getInstance().retrieve(other, "act.src");
        // color.temp.user.all reads the three contrast values in one retrieve.
        ApplyFactory.getInstance().retrieve(other.getInputDataObject(), "color.temp.user.all");
        assertEquals("v1", other.getSetting("act.src"));
        assertEquals(3, other.getInputDataObject().getSettingAsInt("color.temp.user.contrast.r"));
        assertEquals(-2, other.getInputDataObject().getSettingAsInt("color.temp.user.contrast.g"));
    }

    @Test
    void autoPowerOffAndAspectWrittenAreReadBackAsTheProjectorsLevels() throws Exception {
        KangarooProjectorDataObject p = connected();
        // as the installation tab's auto power-off box and the adjustment tab's aspect box apply them
        p.getInputDataObject().setSetting("auto.power.off", 2);
        ApplyFactory.getInstance().apply(p.getInputDataObject(), "auto.power.off");
        p.getInputDataObject().setSetting("aspect", 3);
        ApplyFactory.getInstance().apply(p.getInputDataObject(), "aspect");

        KangarooProjectorDataObject other = connected();
        // Written on the input data object, the power-off value is read back on the projector
        // object under the key auto.powoff.
        ApplyFactory.getInstance().retrieve(other, "auto.powoff");
        ApplyFactory.getInstance().retrieve(other, "aspect");
        assertEquals(2, other.getSettingAsInt("auto.powoff"));
        assertEquals(3, other.getSettingAsInt("aspect"));
    }

    /** The Diagnostics module shows the actual diagnostics of a Kangaroo, read from the device. */
    @Test
    void diagnosticsActualViewShowsWhatTheDeviceAnswers() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL);
        EnvVar.setDevice(hook, connected());
        JPanel active = new JPanel();
        EnvVar.setActivePanel(hook, active);
        Extension ext = hook.getExtensionForDeviceID(KangarooProjectorDataObject.PROJECTOR_TYPE_KANGAROO);
        // The handler is called with a null argument.
        ext.getHandler().process(ext, hook, null);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10000 ms, polling every 20 ms, while a thread named "diagnostics refresh"
        // exists. After the timeout the loop ends anyway, and the assertion decides.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("diagnostics refresh"))) {
            Thread.sleep(20);
        }
        // An empty task run with invokeAndWait makes any UI updates already queued on the event
        // thread finish before the fields are inspected.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(findAll(active, JTextField.class).stream().anyMatch(f -> "KG0042".equals(f.getText())));
    }

    /** A Kangaroo found by the network scan (which gives its address only) is added on the port the Kangaroo listens on. */
    @Test
    void projectorFoundByTheNetworkScanConnectsOnTheKangarooPort() throws Exception {
        // Skips the test when the fixed Kangaroo port is taken, since the simulator below must
        // listen there.
        assumeTrue(ProgramTestSupport.tcpPortFree(KangarooConstants.SPECIFIC_TCPIP_PORT));
        // A second simulator is started, with the fixed Kangaroo port as its last argument.
        ProjectorSimulator.main(new String[] {"--model", "PHWX-81B", "--version", "2.05", "--kangaroo", "" + KangarooConstants.SPECIFIC_TCPIP_PORT});
        // The scan answer holds only the type and the address, with no port, so the Kangaroo port
        // must be chosen by BlackAdder.
        byte[] answer = "type=PHWX-81B\nip-address=127.0.0.1\n".getBytes(StandardCharsets.ISO_8859_1);
        List<AbstractDeviceDataObject> added = new BlackAdder(KangarooProjectorDataObject.PROJECTOR_TYPE_KANGAROO)
                .addFreshDevices(List.of(new EthernetDeviceScanItem(answer, answer.length)), true, null);
        assertTrue(added.get(0).isDeviceConnectionOK());
    }

    /** The maintenance command restoring the factory defaults goes out (the Kangaroo gives no answer to wait for). */
    @Test
    void restoreToFactoryCommandGoesOut() throws Exception {
        // The test has no assertion; it passes as long as sending the command throws nothing.
        new KangarooReadWriter().processCommandDataObject(new CommandDataObject(connected(), "restore.to.factory"));
    }
}
