package com.ralletor.plugin.projector.cheeta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.cheeta.scan.CheetaDeviceScanItemUtil;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.scan.DeviceScanner;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.PluginManager;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Cheeta plug-in joined to the program, with a PGWU-62L on the projector stand-in. */
class CheetaConnectionTest {

    @TempDir
    static Path home;
    static int port;
    static boolean scanServed;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "PGWU-62L", "--version", "1.1", "--lcddlp");
        // a second stand-in answers the network scan with the address of the first (when no other program does)
        scanServed = ProgramTestSupport.udpPortFree(DeviceScanner.SCAN_PORT);
        if (scanServed) {
            ProgramTestSupport.startStandIn("--model", "PGWU-62L", "--version", "1.1", "--scan-ip", "127.0.0.1:" + port,
                    "--scan-port", "" + DeviceScanner.SCAN_PORT, "--lcddlp");
        }
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog is replaced (it
     * needs a screen) by what its OK does: the connection with the family's accounts, connected.
     * The handler adds the projector in a new display and reads it from the device.
     */
    static CheetaProjectorDataObject add() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Extension ext = hook.getExtensionForDeviceID(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA);
        assertSame(ComposeAdd_ExtensionHandler.class, ext.getHandler().getClass());
        ComposeAdd_ExtensionHandler handler = new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                ToolsetConfigurationDataBean bean = config.getBean();
                CheetaProjectorDataObject p = new CheetaProjectorDataObject();
                p.setOfflineValues();
                p.setName(CheetaProjectorDataObject.NAME + " " + bean.getDevices().size());
                CommunicationDataObject comm = new CommunicationDataObject();
                comm.setEthernetSettings("127.0.0.1", port);
                p.checkConnectionAccounts(comm);
                p.setCommunicationDAO(comm);
                p.connectDevice();
                bean.addDevice(p, bean.createUniqueDisplay().getID());
                return p;
            }
        };
        return (CheetaProjectorDataObject) handler.process(ext, hook, null);
    }

    static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        List<Extension> extensions = PluginManager.getInstance().getPluginDescription("plugin.barco.projector.cheeta").getExtensions();
        assertEquals(8, extensions.size());
        for (Extension ext : extensions) {
            assertSame(ext, new DeviceIDBasedExtensionHook(ext.getHookId()).getExtensionForDeviceID(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA), ext.toString());
        }
    }

    /** Cheeta reads no identity: what it reads of the device is its state, here its light. */
    @Test
    void cheetaIsConnectedAndTheLightSwitchedFromTheControlPanelIsReadBack() throws Exception {
        CheetaProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));

        p.getLampConfigurationDAO().applyStatus(true);
        CheetaProjectorDataObject other = add();
        assertFalse(other.isDeviceInStandby());
        assertEquals("ON", other.getLampConfigurationDAO().getStatus());

        p.getLampConfigurationDAO().applyStatus(false);
        other = add();
        assertTrue(other.isDeviceInStandby());
        assertEquals("OFF", other.getLampConfigurationDAO().getStatus());
    }

    /** Selecting the device shows its configuration; its general tab shows the shutter the device holds. */
    @Test
    void configurationOfTheSelectedCheetaShowsTheShutterOfTheDevice() throws Exception {
        CheetaProjectorDataObject p = add();
        p.setShutter(true);
        ApplyFactory.getInstance().apply(p, AbstractProjectorDataObject.SETTING_SHUTTER);
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, add());
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> panel.selectItem("General settings"));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && findAll(props, JLabel.class).stream().noneMatch(l -> "Shutter open".equals(l.getText()))) {
            Thread.sleep(50);
        }
        assertTrue(findAll(props, JLabel.class).stream().anyMatch(l -> "Shutter open".equals(l.getText())));
    }

    /**
     * The network scan finds the stand-in (when no other program answers scans here, else its
     * answer is taken as given); the family has no data-object hook, so the adder makes the found
     * Cheeta of the family's data object class, adds it and connects it.
     */
    @Test
    void scannedCheetaIsAddedOfTheFamilysClassAndConnected() throws Exception {
        byte[] answer = ("type=PGWU-62L\nhostname=PGWU-62L\nip-address=127.0.0.1:" + port + "\n").getBytes(StandardCharsets.ISO_8859_1);
        List<EthernetDeviceScanItem> found = List.of(new EthernetDeviceScanItem(answer, answer.length));
        if (scanServed) {
            DeviceScanner scanner = new DeviceScanner();
            scanner.startScan();
            Thread.sleep(DeviceScanner.SCAN_TIME + 500);
            found = new CheetaDeviceScanItemUtil().filterProjectorList(scanner.getList());
        }
        assertEquals(1, found.size());

        assertTrue(new BlackAdder().addFreshDevices(found, true, null).isEmpty());
        List<AbstractDeviceDataObject> added = new BlackAdder(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA).addFreshDevices(found, true, null);
        assertEquals(1, added.size());
        assertSame(CheetaProjectorDataObject.class, added.get(0).getClass());
        assertTrue(added.get(0).isDeviceConnectionOK());
    }
}
