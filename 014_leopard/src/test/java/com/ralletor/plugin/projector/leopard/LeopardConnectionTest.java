package com.ralletor.plugin.projector.leopard;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general.LeopardControlPanel;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation.LeopardImageOrientationPanel;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
import com.ralletor.plugin.projector.leopard.scan.LeopardDeviceScanItemUtil;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.ptoolset.core.util.BlackAdder;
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
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Leopard plug-in joined to the program, against the projector stand-in's Leopard framing. */
class LeopardConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // These model, version and serial values are the ones the tests expect to read back:
        // PFWX-51B, 1.10, LP0042.
        port = ProgramTestSupport.startStandIn("--model", "PFWX-51B", "--version", "1.10", "--serial", "LP0042", "--leopard");
    }

    /**
     * A Leopard as its add dialog leaves it when confirmed (the dialog can't be shown headless):
     * offline values, the dialog's connection with its accounts, reconnected.
     */
    static LeopardProjectorDataObject connected() {
        LeopardProjectorDataObject p = new LeopardProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // The accounts are checked against the connection before it is attached.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // The toggle connects this projector. Every call returns a new, separately connected
        // object.
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.leopard", 10, "LEOPARD");
    }

    @Test
    void addedProjectorConnectsAndItsGeneralTabReadsTheDevice() throws Exception {
        LeopardProjectorDataObject p = connected();
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        assertTrue(p.isDeviceConnectionOK());

        // the projector selected in the configuration graph: its panel, with the general tab shown
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, p);
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(LeopardProjectorDataObject.PROJECTOR_TYPE_LEOPARD);
        // Activating the extension builds the projector's panels into props, where the test then
        // looks them up.
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser general = findAll(panel, GeneralPropertiesCategoryChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> panel.selectItem(general.getTitle()));
        // An empty task returns only after everything queued before it, including the loading
        // queued by onSelected.
        SwingUtilities.invokeAndWait(() -> { }); // the tab's loading, which starts its read
        // Waits up to 10 s for the refresh thread to end. If it is still running then, the checks
        // below run anyway.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread"))) {
            Thread.sleep(20);
        }
        // Lets UI updates queued by the refresh thread run before the fields are read.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("PFWX-51B", p.getModelNameSetting());
        List<String> shown = new ArrayList<String>();
        findAll(general, JTextField.class).forEach(f -> shown.add(f.getText()));
        // The first four text fields are the identity outputs in layout order. The type field
        // shows the model name because one is set.
        assertEquals(List.of(p.getName(), "PFWX-51B", "LP0042", "1.10"), shown.subList(0, 4));
    }

    /** What the Leopard scan dialog does: the network scan lists the stand-in, Add makes a Leopard of it, added and read. */
    @Test
    void scannedLeopardIsAddedConnectedAndReadFromTheDevice() throws Exception {
        List<EthernetDeviceScanItem> found = ProgramTestSupport.scanNetwork(new LeopardDeviceScanItemUtil(), port, "PFWX-51B", "1.10");
        assertEquals(1, found.size());

        // Only one item was found, so the first added device is the scanned one.
        List<AbstractDeviceDataObject> added = new BlackAdder(LeopardProjectorDataObject.PROJECTOR_TYPE_LEOPARD).addFreshDevices(found, true, null);
        LeopardProjectorDataObject p = (LeopardProjectorDataObject) added.get(0);
        assertTrue(p.isDeviceConnectionOK());
        ApplyFactory.getInstance().retrieve(p, "serial"); // as its General tab reads it
        assertEquals("LP0042", p.getSerial());
    }

    @Test
    void imageOrientationChosenInTheInstallationPanelIsReadBackFromTheDevice() throws Exception {
        LeopardImageOrientationPanel panel = new LeopardImageOrientationPanel(connected());
        // Selecting the index applies it to the projector. A second connected object reads it
        // back, so the check is against the device.
        findAll(panel, JComboBox.class).get(0).setSelectedIndex(3); // ceiling rear

        LeopardProjectorDataObject other = connected();
        LeopardImageOrientationPanel back = new LeopardImageOrientationPanel(other);
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(ImageOrientation.UPSIDEDOWNREAR, other.getImageOrientation());
        assertEquals(3, findAll(back, JComboBox.class).get(0).getSelectedIndex());
    }

    @Test
    void lampButtonPowersTheProjectorOn() throws Exception {
        LeopardProjectorDataObject p = connected();
        // Read first, because the projector starts in standby.
        ApplyFactory.getInstance().retrieve(p, "status");
        assertTrue(p.isDeviceInStandby());
        // as the control panel's Lamp button does when the projector is in standby
        p.getLampConfigurationDAO().setSetting("status", "ON");
        ApplyFactory.getInstance().apply(p.getLampConfigurationDAO(), "status");

        ApplyFactory.getInstance().retrieve(p, "status");
        assertEquals(2, p.getStatusSetting());
        assertFalse(p.isDeviceInStandby());
    }

    /**
     * What the maintenance dialog's reset runs once the user confirmed twice (the dialog needs a
     * window): the projector forgets its settings, and the reset returns once it answers its status.
     */
    @Test
    void factoryResetRestoresTheImageOrientationAndReturnsOnceTheProjectorAnswersItsStatus() {
        LeopardProjectorDataObject p = connected();
        findAll(new LeopardImageOrientationPanel(p), JComboBox.class).get(0).setSelectedIndex(3); // ceiling rear
        // Fails if the reset takes over 10 s. It must return once the projector answers its status
        // again.
        assertTimeout(Duration.ofSeconds(10),
                () -> new LeopardReadWriter().processCommandDataObject(new CommandDataObject(p, "restore.to.factory")));

        LeopardImageOrientationPanel back = new LeopardImageOrientationPanel(connected());
        back.refreshFromHardware();
        back.refreshUI();
        // Index 0 after the reset, where 3 was set before it.
        assertEquals(0, findAll(back, JComboBox.class).get(0).getSelectedIndex());
    }

    /** The diagnostics of a projector without errors read the code that the view shows as no error. */
    @Test
    void diagnosticsOfAProjectorWithoutErrorsReadTheNoErrorCode() throws Exception {
        LeopardProjectorDataObject p = connected();
        ApplyFactory.getInstance().retrieve(p.getDiagnosticsDAO());
        assertEquals("0x00", p.getDiagnosticsDAO().getSetting("error.code"));
    }

    /** The Leopard protocol has no on-screen text command: the control panel offers its Shutter button, not its Text button. */
    @Test
    void controlPanelOffersNoTextButton() {
        LeopardControlPanel controls = new LeopardControlPanel(connected());
        controls.setEnabled(true);
        for (ControlToggleButton b : findAll(controls, ControlToggleButton.class)) {
            // Every button except Text must follow setEnabled(true), and Text stays disabled. The
            // button ID is the failure message.
            assertEquals(!ProjectorBasicControlPanel.CONTROL_TEXT.equals(b.getID()), b.isEnabled(), b.getID());
        }
    }
}
