package com.ralletor.plugin.projector.clmwhd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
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

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CLMWHD plug-in joined to the program, with a CLM HD6 on the projector stand-in. */
class CLMWHDConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "CLM HD6", "--version", "2.05", "--serial", "HD60000042", "--lcddlp");
    }

    /**
     * Adds the projector as the family's scan dialogs do: the scan answer goes to the program's
     * adder, which picks the plug-in by its scan rules, creates the data object through its hook,
     * adds it in a new display, connects it and reads it. The answer carries the stand-in's port
     * on the address, as the socket connector reads it.
     */
    static CLMWHDProjectorDataObject add() {
        byte[] answer = ("type=CLM HD6\nhostname=hd6\nip-address=127.0.0.1:" + port + "\n").getBytes(StandardCharsets.ISO_8859_1);
        List<AbstractDeviceDataObject> added = new BlackAdder().addFreshDevices(List.of(new EthernetDeviceScanItem(answer, answer.length)), true, null);
        assertEquals(1, added.size());
        return (CLMWHDProjectorDataObject) added.get(0);
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog is replaced (it
     * needs a screen) by what its OK does: the connection with the family's accounts, connected.
     * The handler adds the projector in a new display and reads it from the device.
     */
    static CLMWHDProjectorDataObject composeAdd() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Extension ext = hook.getExtensionForDeviceID(CLMWHDProjectorDataObject.PROJECTOR_TYPE_CLMWHD);
        assertSame(ComposeAdd_ExtensionHandler.class, ext.getHandler().getClass());
        ComposeAdd_ExtensionHandler handler = new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                ToolsetConfigurationDataBean bean = config.getBean();
                CLMWHDProjectorDataObject p = new CLMWHDProjectorDataObject();
                p.setOfflineValues();
                p.setName(CLMWHDProjectorDataObject.NAME + " " + bean.getDevices().size());
                CommunicationDataObject comm = new CommunicationDataObject();
                comm.setEthernetSettings("127.0.0.1", port);
                p.checkConnectionAccounts(comm);
                p.setCommunicationDAO(comm);
                p.connectDevice();
                bean.addDevice(p, bean.createUniqueDisplay().getID());
                return p;
            }
        };
        return (CLMWHDProjectorDataObject) handler.process(ext, hook, null);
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
        List<Extension> extensions = PluginManager.getInstance().getPluginDescription("plugin.barco.projector.clmwhd").getExtensions();
        assertEquals(13, extensions.size());
        for (Extension ext : extensions) {
            assertSame(ext, new DeviceIDBasedExtensionHook(ext.getHookId()).getExtensionForDeviceID(CLMWHDProjectorDataObject.PROJECTOR_TYPE_CLMWHD), ext.toString());
        }
    }

    @Test
    void scannedProjectorIsAddedConnectedAndReadFromTheDevice() throws Exception {
        CLMWHDProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));
        // what its general tab and updater page read
        ApplyFactory.getInstance().retrieve(p, "setting.about.page");
        assertEquals("CLM HD6", p.getModelNameSetting());
        assertEquals("HD60000042", p.getSerial());
        assertEquals("2.05", p.getFirmwareSetting());
    }

    @Test
    void lightSwitchedFromTheProgramIsReadBackAndLetsWhitePeakingThrough() throws Exception {
        add().getLampConfigurationDAO().applyStatus(true);
        CLMWHDProjectorDataObject on = add();
        assertFalse(on.isDeviceInStandby());
        assertEquals("ON", on.getLampConfigurationDAO().getStatus());

        // with the light on, the alignment tab's white peaking reaches the device
        ((CLMWHDAlignmentDataObject) on.getAlignmentDAO()).applyWhitePeaking(6);
        CLMWHDAlignmentDataObject other = (CLMWHDAlignmentDataObject) add().getAlignmentDAO();
        ApplyFactory.getInstance().retrieve(other, CLMWHDAlignmentDataObject.SETTING_WHITE_PEAKING);
        assertEquals(6, other.getWhitePeaking());

        on.getLampConfigurationDAO().applyStatus(false);
        assertTrue(add().isDeviceInStandby());
    }

    /** A CLMWHD added from Add device shows in its configuration's installation tab what the device holds. */
    @Test
    void configurationOfAnAddedCLMWHDShowsTheImageOrientationOfTheDevice() throws Exception {
        CLMWHDProjectorDataObject p = composeAdd();
        p.getLampConfigurationDAO().applyStatus(true);
        p.applyImageOrientation(ImageOrientation.UPSIDEDOWNREAR);
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, composeAdd());
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(CLMWHDProjectorDataObject.PROJECTOR_TYPE_CLMWHD);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> panel.selectItem("installation.settings.tab"));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (findAll(props, ImageOrientationPanel.class).isEmpty()
                || findAll(findAll(props, ImageOrientationPanel.class).get(0), JComboBox.class).get(0).getSelectedIndex() != 3)) {
            Thread.sleep(50);
        }
        // the panel lists upside down rear fourth
        assertEquals(3, findAll(findAll(props, ImageOrientationPanel.class).get(0), JComboBox.class).get(0).getSelectedIndex());
        p.getLampConfigurationDAO().applyStatus(false);
    }
}
