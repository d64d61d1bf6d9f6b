package com.ralletor.plugin.projector.lion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.input.LIONInputSettingPanel;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignmentcolor.LIONColorGraphPanel;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.ToolsetSpinner;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The LION plug-in joined to the program, with a LION on the projector stand-in. */
class LIONConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "PGWU-61B", "--version", "1.02", "--serial", "LION123456", "--lcddlp");
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog is replaced (it
     * needs a screen) by what its OK does: the connection with the family's accounts, connected.
     * The handler adds the projector in a new display, loads it from the device and checks it.
     */
    static LIONProjectorDataObject add() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Extension ext = hook.getExtensionForDeviceID(LIONProjectorDataObject.PROJECTOR_TYPE_LION);
        ComposeAdd_ExtensionHandler handler = new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                ToolsetConfigurationDataBean bean = config.getBean();
                LIONProjectorDataObject p = new LIONProjectorDataObject();
                p.setName("Barco Present-P 6000 Series (" + bean.getDevices().size() + ")");
                p.setOfflineValues();
                CommunicationDataObject comm = new CommunicationDataObject();
                comm.setEthernetSettings("127.0.0.1", port);
                p.checkConnectionAccounts(comm);
                p.setCommunicationDAO(comm);
                p.connectDevice();
                bean.addDevice(p, bean.createUniqueDisplay().getID());
                return p;
            }
        };
        assertSame(ext.getHandler().getClass(), ComposeAdd_ExtensionHandler.class);
        return (LIONProjectorDataObject) handler.process(ext, hook, null);
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.lion", 15, "LION");
    }

    @Test
    void addedLIONIsConnectedAndReadFromTheDevice() throws Exception {
        LIONProjectorDataObject off = add();
        assertTrue(off.isDeviceConnectionOK());
        assertSame(off, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(off.getName()));
        assertTrue(off.isDeviceInStandby());

        off.getLampConfigurationDAO().applyStatus(true);
        LIONProjectorDataObject on = add();
        assertFalse(on.isDeviceInStandby());
        assertEquals("ON", on.getLampConfigurationDAO().getStatus());
        // what the general tab reads
        ApplyFactory.getInstance().retrieve(on, LIONProjectorDataObject.SETTING_ABOUT_PAGE);
        assertEquals("PGWU-61B", on.getModelNameSetting());
        assertEquals("LION123456", on.getSerial());
        assertEquals("1.02", on.getFirmwareSetting());
    }

    @Test
    void aspectAppliedAsTheLayoutPanelDoesReadsBack() throws Exception {
        LIONProjectorDataObject lion = add();
        lion.applySetting(LIONProjectorDataObject.SETTING_ASPECT, 2);

        LIONProjectorDataObject other = add();
        ApplyFactory.getInstance().retrieve(other, LIONProjectorDataObject.SETTING_ASPECT);
        assertEquals(2, other.getAspectRatio());
    }

    /**
     * The input settings dialog of the layout tab while main input 4 is chosen: the horizontal
     * phase it shows is the one the device holds.
     */
    @Test
    void inputSettingsOfMainInputFourShowTheHorizontalPhaseOfTheDevice() throws Exception {
        LIONProjectorDataObject lion = add();
        // main input 4 chosen as the layout tab's main window combo applies it; the phase set on
        // the projector itself
        lion.applySetting(LIONProjectorDataObject.SETTING_MAIN_SELECT, 4);
        lion.getLCDDLPConnector().writeData(lion.getAddress(), LIONConstants.CMD_WRITE_INPUT_HOR_PHASE, new int[] {17});

        LIONProjectorDataObject other = add();
        LIONInputSettingPanel panel = new LIONInputSettingPanel((LIONInputDataObject) other.getInput(1), null);
        assertEquals(4, other.getMainSelect());
        assertEquals(17, ProgramTestSupport.findAll(panel, ToolsetSpinner.class).get(0).getValueAsInt());
    }

    @Test
    void communicationTabReadsTheNetworkSettings() throws Exception {
        LIONProjectorDataObject lion = add();
        // what the Communication tab's network panel reads
        ApplyFactory.getInstance().retrieve(lion.getNetworkDAO());
        assertEquals("0.0.0.0", lion.getNetworkDAO().getIPAddress());
    }

    /** A LION read with a short serial (kept zero-padded by its reader) is saved, and the configuration read back holds it. */
    @Test
    void savedConfigurationWithAZeroPaddedSerialIsReadBack() throws Exception {
        LIONProjectorDataObject lion = add();
        lion.setSerial("LION005\0\0\0");
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        config.save();
        Configuration again = new Configuration(new File(config.getPath()));
        again.load();
        assertEquals("LION005", ((LIONProjectorDataObject) again.getBean().getDeviceWithName(lion.getName())).getSerial());
    }

    /** The color tab switched to another LION shows the color temperature of that one. */
    @Test
    void colorGraphPanelSwitchedToAnotherProjectorShowsItsColorTemperature() {
        LIONProjectorDataObject first = new LIONProjectorDataObject();
        LIONProjectorDataObject second = new LIONProjectorDataObject();
        for (LIONProjectorDataObject p : new LIONProjectorDataObject[] {first, second}) {
            p.setOfflineValues();
            p.setInputAvailable(true);
        }
        ((LIONAlignmentDataObject) first.getAlignmentDAO()).setColorTemperature(1);
        ((LIONAlignmentDataObject) second.getAlignmentDAO()).setColorTemperature(3);

        LIONColorGraphPanel panel = new LIONColorGraphPanel((LIONAlignmentDataObject) first.getAlignmentDAO());
        panel.setProjectorAlignmentDataObject((LIONAlignmentDataObject) second.getAlignmentDAO());
        panel.refreshUI();
        assertEquals(3, ProgramTestSupport.findAll(panel, JComboBox.class).get(0).getSelectedIndex());
    }
}
