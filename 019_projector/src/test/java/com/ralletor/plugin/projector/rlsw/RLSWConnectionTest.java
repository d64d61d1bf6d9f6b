package com.ralletor.plugin.projector.rlsw;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.general.RLSWAdvancedControlPanel;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping.WarpingCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RLSW plug-in joined to the program, against the projector stand-in's RLMW framing. */
class RLSWConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "RLM W12", "--version", "3.1", "--rlmw");
    }

    /** An RLSW as the program makes a found one: its data-object handler's instance, the found address, added, connected, read. */
    static RLSWProjectorDataObject added() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_DATAOBJECT);
        Extension ext = hook.getExtensionForDeviceID(RLSWProjectorDataObject.PROJECTOR_TYPE_RLSW);
        RLSWProjectorDataObject p = (RLSWProjectorDataObject) ext.getHandler().process(ext, hook, "create.instance");
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        p.connectDevice();
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog (the RLMW one)
     * is replaced (it needs a screen) by what its OK does: the connection with the family's
     * accounts, connected. The handler adds the projector in a new display and reads it.
     */
    static RLSWProjectorDataObject add() throws Exception {
        return (RLSWProjectorDataObject) ProgramTestSupport.composeAdd(RLSWProjectorDataObject.PROJECTOR_TYPE_RLSW, new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                return ProgramTestSupport.addConnected(config, new RLSWProjectorDataObject(), RLSWProjectorDataObject.NAME, port, RLSWProjectorDataObject::connectDevice);
            }
        });
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.rlsw", 5, "RLSW");
    }

    @Test
    void foundProjectorIsConnectedAndReadFromTheDevice() throws Exception {
        RLSWProjectorDataObject p = added();
        assertTrue(p.isDeviceConnectionOK());
        ApplyFactory.getInstance().retrieve(p, RLSWProjectorDataObject.SETTING_MODEL_NAME);
        ApplyFactory.getInstance().retrieve(p, RLSWProjectorDataObject.SETTING_SW_VERSION);
        assertEquals("RLM W12", p.getModelNameSetting());
        assertEquals("3.1", p.getSoftwareVersionSetting());
    }

    @Test
    void pictureModeChosenInTheAdvancedControlsIsReadBackFromTheDevice() throws Exception {
        pictureMode(new RLSWAdvancedControlPanel(added())).setSelectedItem("Video");

        RLSWProjectorDataObject other = added();
        assertEquals("Video", pictureMode(new RLSWAdvancedControlPanel(other)).getSelectedItem());
        assertEquals(2, other.getSettingAsInt(RLSWProjectorDataObject.SETTING_PICTURE_MODE));
    }

    /** An RLSW added from Add device shows in its configuration's general tab what the device holds. */
    @Test
    void configurationOfAnAddedRLSWShowsThePictureModeOfTheDevice() throws Exception {
        pictureMode(new RLSWAdvancedControlPanel(add())).setSelectedItem("Video");
        RLSWProjectorDataObject other = add();
        assertTrue(other.isDeviceConnectionOK());
        PropertiesPanel props = ProgramTestSupport.showConfiguration(RLSWProjectorDataObject.PROJECTOR_TYPE_RLSW, other, ConfigurationPanel.class, "General settings");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && findAll(props, RLSWAdvancedControlPanel.class).isEmpty()) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Video", pictureMode(findAll(props, RLSWAdvancedControlPanel.class).get(0)).getSelectedItem());
    }

    /** The lamp block of the installation tab shows the device's power mode; one chosen there reaches the device. */
    @Test
    void installationLampBlockWritesThePowerModeThatReadsBack() throws Exception {
        RLSWProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true); // powered on: the tab reads the lamps only then
        JComboBox<?> mode = lampInput(p, 1);
        assertEquals(LampPowerMode.ECONOMIC_MODE, mode.getSelectedItem()); // the device's "lamp.mode" 0
        mode.setSelectedItem(LampPowerMode.NORMAL_MODE);

        assertEquals(LampPowerMode.NORMAL_MODE, lampInput(added(), 1).getSelectedItem());
    }

    /** Lamps used chosen in the installation tab, once the after-cool time read is 0, reaches the device and reads back. */
    @Test
    void installationLampsUsedReachesTheDeviceAndReadsBack() throws Exception {
        RLSWProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true);
        JComboBox<?> used = lampInput(p, 0);
        for (String count : new String[] {"2", "1"}) {
            SwingUtilities.invokeAndWait(() -> used.setSelectedItem(count));
            assertEquals(count, lampInput(added(), 0).getSelectedItem());
        }
    }

    /** The warping tab given another RLSW sends the warp board recovery to that one. */
    @Test
    void warpingTabGivenAnotherProjectorRecoversItsWarpBoard() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RLSWProjectorDataObject other = new RLSWProjectorDataObject();
            other.setOfflineValues();
            CommunicationDataObject comm = new CommunicationDataObject();
            comm.setEthernetSettings("127.0.0.1", device.getLocalPort());
            other.setCommunicationDAO(comm);
            other.connectDevice();
            WarpingCategoryChooser tab = new WarpingCategoryChooser(added());
            SwingUtilities.invokeAndWait(tab::lazyInitUI);
            SwingUtilities.invokeAndWait(() -> tab.setDevice(other));
            SwingUtilities.invokeAndWait(tab::refreshUI);
            SwingUtilities.invokeAndWait(() -> findAll(tab, JButton.class).get(0).doClick()); // recover warp crash
            try (Socket s = device.accept()) {
                s.setSoTimeout(5000);
                assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains("w2.recover"));
            }
        }
    }

    /** An input (0 lamps used, 1 power mode) of the lamp block of an installation tab built and refreshed as when it is shown. */
    static JComboBox<?> lampInput(RLSWProjectorDataObject p, int index) throws Exception {
        InstallationCategoryChooser tab = new InstallationCategoryChooser(p);
        SwingUtilities.invokeAndWait(tab::lazyInitUI);
        new RefreshablePanel_RefreshThread(tab, p, true).run();
        SwingUtilities.invokeAndWait(() -> { });
        return findAll(findAll(tab, AbstractLampOverviewPanel.class).get(0), JComboBox.class).get(index);
    }

    /** The advanced controls' picture mode input, the one offering "Video". */
    static JComboBox<?> pictureMode(RLSWAdvancedControlPanel panel) {
        for (JComboBox<?> box : findAll(panel, JComboBox.class)) {
            for (int i = 0; i < box.getItemCount(); i++) {
                if ("Video".equals(box.getItemAt(i))) {
                    return box;
                }
            }
        }
        throw new AssertionError("no picture mode input");
    }
}
