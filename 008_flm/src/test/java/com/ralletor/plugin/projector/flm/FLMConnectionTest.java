/*
 * Tests the FLM projector plug-in inside a running program against one simulated projector using
 * LCD/DLP framing, started once for the class. Most tests call add(), which runs the family's
 * registered add handler with only its dialog step replaced, so each call creates, connects and
 * registers another projector object for the same device. Writing through one such object and
 * retrieving through another shows a value went to the device and back. Other tests use offline
 * objects, a replaced connector or reflection to check panels, the updater and a read-writer
 * without a live device.
 */
package com.ralletor.plugin.projector.flm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.updater.UpdaterWizardPageData;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackageScanner;
import com.ralletor.plugin.projector.flm.dao.FLMAlignmentDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.installation.LampSettingsPanel;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.warping.FLMWarpingUIPanel;
import com.ralletor.plugin.projector.flm.readwriter.FLMLampReadWriter;
import com.ralletor.plugin.projector.flm.scan.FLMDeviceScanItemUtil;
import com.ralletor.ptoolset.config.ui.align.ColorSelectionPanel;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.JValueSpinnerSlider;

import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FLM plug-in joined to the program, with an FLM on the projector stand-in. */
class FLMConnectionTest {

    /**
     * Static, so JUnit creates the folder once for the class; the program home and the update
     * package folder both live in it.
     */
    @TempDir
    static Path home;
    /**
     * Port of the simulator, read by add() for each new connection.
     */
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The model, serial and version given here are the values the tests expect to read back
        // from the device.
        port = ProgramTestSupport.startStandIn("--model", "FLM HD20", "--version", "3.2.1", "--serial", "FLM2001", "--lcddlp");
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog is replaced (it
     * needs a screen) by what its OK does: the connection with the family's accounts, connected.
     * The handler adds the projector in a new display, loads it from the device and checks it.
     */
    static FLMProjectorDataObject add() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Extension ext = hook.getExtensionForDeviceID(FLMProjectorDataObject.PROJECTOR_TYPE_FLM);
        // The registered handler must be exactly ComposeAdd_ExtensionHandler, so the anonymous
        // subclass below runs the same handling with only createAndAddDevice replaced.
        assertSame(ComposeAdd_ExtensionHandler.class, ext.getHandler().getClass());
        ComposeAdd_ExtensionHandler handler = new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                ToolsetConfigurationDataBean bean = config.getBean();
                FLMProjectorDataObject p = new FLMProjectorDataObject();
                // The device count keeps names apart: with two devices already present the name is
                // "Barco FLM (2)", which the lookup by name in the tests relies on.
                p.setName("Barco FLM (" + bean.getDevices().size() + ")");
                p.setOfflineValues();
                CommunicationDataObject comm = new CommunicationDataObject();
                comm.setEthernetSettings("127.0.0.1", port);
                p.checkConnectionAccounts(comm);
                p.setCommunicationDAO(comm);
                // Connected before it is added, as the dialog's OK does.
                p.connectDevice();
                bean.addDevice(p, bean.createUniqueDisplay().getID());
                return p;
            }
        };
        // The handler's result is cast to the FLM type; a device of another type would fail here
        // with a ClassCastException.
        return (FLMProjectorDataObject) handler.process(ext, hook, null);
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        // Expects 11 extensions for the FLM device type.
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.flm", 11, FLMProjectorDataObject.PROJECTOR_TYPE_FLM);
    }

    @Test
    void addedFLMIsConnectedAndReadFromTheDevice() throws Exception {
        FLMProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        // The lookup by name in the active configuration must return this very object, showing the
        // handler added it there.
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));
        assertEquals("FLM HD20", p.getRetrievedType());
        assertEquals("FLM2001", p.getSerial());
        assertEquals("3.2.1", p.getSetting("embedded.software.version"));
    }

    /** What the FLM scan dialog does: the network scan lists the stand-in, Add makes an FLM of it, added and read. */
    @Test
    void scannedFLMIsAddedConnectedAndReadFromTheDevice() throws Exception {
        // The scan runs on the simulator's port with the model and version it reports, and exactly
        // one item must be found.
        List<EthernetDeviceScanItem> found = ProgramTestSupport.scanNetwork(new FLMDeviceScanItemUtil(), port, "FLM HD20", "3.2.1");
        assertEquals(1, found.size());

        // The scanned item becomes an FLM projector object; the first one is expected connected,
        // with the serial read from the device.
        List<AbstractDeviceDataObject> added = new BlackAdder(FLMProjectorDataObject.PROJECTOR_TYPE_FLM).addFreshDevices(found, true, null);
        FLMProjectorDataObject p = (FLMProjectorDataObject) added.get(0);
        assertTrue(p.isDeviceConnectionOK());
        assertEquals("FLM2001", p.getSerial());
    }

    @Test
    void scenergixBlackLevelAppliedAsItsPanelDoesReadsBack() throws Exception {
        ((FLMAlignmentDataObject) add().getAlignmentDAO()).applyScenergixBlackLevelTop(300);

        // A second projector object for the same device retrieves only this setting, so 300 can
        // only have come from the device.
        FLMAlignmentDataObject other = (FLMAlignmentDataObject) add().getAlignmentDAO();
        ApplyFactory.getInstance().retrieve(other, FLMAlignmentDataObject.SETTING_SCENERGIX_BLACK_LEVEL_TOP);
        assertEquals(300, other.getScenergixBlackLevelTop());
    }

    /** The black level applied by its general name writes each side, as its read reads each side. */
    @Test
    void scenergixBlackLevelAppliedByItsGeneralNameReadsBackOnEachSide() throws Exception {
        FLMAlignmentDataObject align = (FLMAlignmentDataObject) add().getAlignmentDAO();
        // Four different values, so a side written or read in the wrong place would show in the
        // list compared below.
        align.setScenergixBlackLevelTop(110);
        align.setScenergixBlackLevelBottom(120);
        align.setScenergixBlackLevelLeft(130);
        align.setScenergixBlackLevelRight(140);
        // Applied under the general setting name, which the test expects to write all four sides.
        ApplyFactory.getInstance().apply(align, FLMAlignmentDataObject.SETTING_SCENERGIX_BLACK_LEVEL);

        FLMAlignmentDataObject other = (FLMAlignmentDataObject) add().getAlignmentDAO();
        // Retrieving by the same general name must fill all four sides of a new object.
        ApplyFactory.getInstance().retrieve(other, FLMAlignmentDataObject.SETTING_SCENERGIX_BLACK_LEVEL);
        assertEquals(List.of(110, 120, 130, 140), List.of(other.getScenergixBlackLevelTop(), other.getScenergixBlackLevelBottom(),
            other.getScenergixBlackLevelLeft(), other.getScenergixBlackLevelRight()));
    }

    @Test
    void colorSelectionUntickedInTheAlignmentTabReadsBack() throws Exception {
        ((JCheckBox) new ColorSelectionPanel(add()).getComponent(0)).doClick(); // red off

        // A second panel on a new projector reads the device; components 0 to 2 are taken as the
        // red, green and blue boxes, and only red is expected off.
        ColorSelectionPanel back = new ColorSelectionPanel(add());
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals("[false, true, true]", Arrays.toString(new boolean[] {((JCheckBox) back.getComponent(0)).isSelected(),
            ((JCheckBox) back.getComponent(1)).isSelected(), ((JCheckBox) back.getComponent(2)).isSelected()}));
    }

    /**
     * What the updater wizard's install page does with a package whose handler speaks another
     * protocol: the update is refused, and a later update of the same FLM can start.
     */
    @Test
    void updateRefusedForAnotherProtocolLeavesTheFLMFreeForTheNextUpdate() throws Exception {
        Path folder = Files.createDirectories(home.resolve("updates/other"));
        // The handler declares protocol OTHER, and the package's deviceid matches the scanner's
        // barco.flm so the scan picks it up.
        Files.writeString(folder.resolve("updatedescription.xml"), "<updatedescription>"
                + "<updatehandler protocol=\"OTHER\"><setting name=\"telnet.install.cmd\" value=\"./install.sh\"/>"
                + "<setting name=\"cleanup.before.upload\" value=\"no\"/></updatehandler>"
                + "<updatepackage name=\"main\" version=\"1.5.0\" deviceid=\"barco.flm\"><files><cat name=\"flash\">"
                + "<file name=\"01-main-1.5.0.tar.gz\"/></cat></files></updatepackage></updatedescription>");
        UpdatePackageScanner scanner = new UpdatePackageScanner("barco.flm");
        scanner.scan(folder.toString());
        FLMProjectorDataObject p = add();
        UpdaterWizardPageData data = new UpdaterWizardPageData();
        data.setDeviceDAO(p);
        // get(0) throws if the scan found no package in the folder.
        data.setUpdatePackage(scanner.getPackages().get(0));
        // No files are chosen; the refusal checked below comes from the protocol.
        data.setFilesToInstall(new ArrayList<>());

        FLMBasedUpdater updater = FLMBasedUpdater.createInstance(p, null);
        updater.setLogPane(new LogPane());
        // Only the start of the exception message is checked.
        assertTrue(assertThrows(Exception.class, () -> updater.update(data)).getMessage().startsWith("Wrong update protocol"));
        SwingUtilities.invokeAndWait(() -> { }); // the update's log lines are written before it is released
        // Once the refused updater is released, asking again for the same projector must give a
        // new instance, so the failed update holds nothing that would block the next one.
        FLMBasedUpdater.releaseInstance(updater);
        assertNotSame(updater, FLMBasedUpdater.createInstance(p, null));
    }

    /** The lamp configuration applied as a whole ("all") writes the general lamp settings too. */
    @Test
    void lampConfigurationAppliedAsAWholeReadsBack() throws Exception {
        LampConfigurationDataObject lamps = add().getLampConfigurationDAO();
        lamps.setStatus(LampConfigurationDataObject.STATUS_ON);
        lamps.setLampDimmingValue(70);
        // Applied under "all" rather than the dimming setting's own name; the read below checks
        // dimming alone.
        ApplyFactory.getInstance().apply(lamps, "all");

        LampConfigurationDataObject other = add().getLampConfigurationDAO();
        ApplyFactory.getInstance().retrieve(other, LampConfigurationDataObject.SETTING_DIMMING_VALUE);
        assertEquals(70, other.getLampDimmingValue());
    }

    /** The lamp house strings are read from each of the 10 lamp sets, whose number byte 2 of the command carries. */
    @Test
    void lampHouseStringsAreReadFromEachLampSet() throws Exception {
        // An offline projector whose connector is replaced, so no socket is opened and each read
        // returns a fixed frame built from the request.
        FLMProjectorDataObject p = new FLMProjectorDataObject() {
            @Override
            public Abstract_Barco_LCDDLP_Connector getLCDDLPConnector() {
                // Each reply carries 'S' and the digit for cmd[2] as its text: for set 7, cmd[2]
                // is 7 and the text read is "S7".
                return new Barco_LCDDLP_Socket_Connector() {
                    @Override
                    public int[] readDataSecured(int address, int[] cmd) {
                        // start sequence, the command echoed, then the set's text, 0-terminated
                        return new int[] {0xFE, address, 0x00, 0x03, cmd[0], cmd[1], cmd[2], cmd[3], 'S', '0' + cmd[2], 0, 0, 0xFF};
                    }
                };
            }
        };
        p.setOfflineValues();
        // The order S0 to S9 in the result shows the sets are asked from 0 to 9, each with its own
        // number in byte 2.
        assertEquals("[S0, S1, S2, S3, S4, S5, S6, S7, S8, S9]",
            new FLMLampReadWriter().readLampHouseStringAllSets(p, new int[] {0x76, 0x18, 0x00, -124}).toString());
    }

    /** Warp files uploaded to an FLM without network settings give the normal cursor back. */
    @Test
    void warpFileUploadWithoutCommunicationRestoresTheCursor() throws Exception {
        FLMProjectorDataObject p = new FLMProjectorDataObject();
        p.setOfflineValues();
        FLMWarpingUIPanel panel = new FLMWarpingUIPanel(p.getAlignmentDAO().getWarpingDAO());
        // uploadFiles is declared on the panel's direct superclass, so it is looked up there and
        // made accessible before the call.
        Method upload = FLMWarpingUIPanel.class.getSuperclass().getDeclaredMethod("uploadFiles", File[].class);
        upload.setAccessible(true);
        // The array is cast to Object so invoke takes it as the single File[] argument instead of
        // spreading it as the argument list.
        upload.invoke(panel, (Object) new File[] { new File("warp1.txt") });
        // With no communication set, the upload must still leave the panel with the default
        // cursor.
        assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }

    /** The lamp panel disabled (e.g. no connection) keeps its dimming slider disabled when it shows the values. */
    @Test
    void disabledLampPanelKeepsItsDimmingSliderDisabledOnRefresh() {
        FLMProjectorDataObject p = new FLMProjectorDataObject();
        p.setOfflineValues();
        LampSettingsPanel panel = new LampSettingsPanel(p.getLampConfigurationDAO(), true);
        // Disabled before the refresh, so refreshUI must not enable the slider again while it
        // shows the values.
        panel.setEnabled(false);
        panel.refreshUI();
        // The first JValueSpinnerSlider found in the panel is taken to be the dimming slider.
        assertFalse(ProgramTestSupport.findAll(panel, JValueSpinnerSlider.class).get(0).isEnabled());
    }
}
