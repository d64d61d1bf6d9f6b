package com.ralletor.plugin.projector.hdx;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.comm.Barco_LCDDLP_Slave_Socket_Connector;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject.HDXSeriesImageOrientation;
import com.ralletor.plugin.common.hdx.dao.applicator.HDXSeriesInputIdentifierMap;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.scheduler.HDXSeriesSchedulerPanel;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.misc.Misc3DCategoryChooser;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesNetworkReadWriter;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.LampDevicesOverviewPanel;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.OverviewDataObject;
import com.ralletor.plugin.common.hdx.service.ui.p7.calibrate.HDXSeriesP7CalibrateServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.calibrate.P7SingleEntryPanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.P7ChangeListener;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.P7DevicesOverviewPlaceHolder;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.SequenceVisualizerComponent;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubChangeListener;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubScenergix2Panel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui.SubAlignmentSpinnerPanel;
import com.ralletor.plugin.projector.hdx.dao.HDXNetworkSettingsDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignmentcolor.HDXColorGraphPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.communication.HDXDMXSettingsPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.ui.HDXDMXVisualizerPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.HDXGeneralControlPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.ImageUploaderUtil;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.installation.HDXImageOrientationPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.installation.HDXLampSettingsPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping.HDXWarpAlternativePanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping.HDXWarpFilesPanel;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping.KeystoneVizualizerPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.ptoolset.core.util.DecoratorFilter;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.util.ui.JIPPanel;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HDX plug-in joined to the program, against the projector stand-in's LCD/DLP framing. */
class HDXConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "HDX W20", "--version", "1.2.3", "--serial", "HX4711", "--module", "1", "--lcddlp");
    }

    /**
     * An HDX as its add handler makes it once its dialog is confirmed (the dialog can't be shown
     * headless): the dialog's projector as template, the entered address as item, added, connected
     * and read by the program's adder.
     */
    static HDXProjectorDataObject added() {
        HDXProjectorDataObject template = new HDXProjectorDataObject();
        template.setName("Barco HDX");
        template.setOfflineValues();
        byte[] reply = ("type=HDX\nip-address=127.0.0.1:" + port + "\n").getBytes(StandardCharsets.ISO_8859_1);
        List<AbstractDeviceDataObject> added = new BlackAdder().addFreshDevices(List.of(new EthernetDeviceScanItem(reply, reply.length)),
                true, new DecoratorFilter(template));
        assertEquals(1, added.size());
        return (HDXProjectorDataObject) added.get(0);
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.hdx", 15, "HDX");
    }

    @Test
    void addedProjectorIsConnectedAndReadFromTheDevice() throws Exception {
        HDXProjectorDataObject p = added();
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));
        assertTrue(p.isDeviceConnectionOK());
        new HDXGeneralControlPanel(p).refreshFromHardware(); // the general tab's reading
        assertEquals("HX4711", p.getSerial());
        ApplyFactory.getInstance().retrieve(p, "retrieved.type"); // the updater page's type check
        assertEquals("HDX W20", p.getRetrievedType());
    }

    @Test
    void freezeOfTheGeneralTabIsWrittenAndReadBack() throws Exception {
        // what the general tab's "Freeze active image" box applies, and its refresh retrieves
        HDXProjectorDataObject p = added();
        p.setFreeze(true);
        ApplyFactory.getInstance().apply(p, "freeze");

        HDXProjectorDataObject other = added();
        ApplyFactory.getInstance().retrieve(other, "freeze");
        assertTrue(other.getFreeze());
    }

    @Test
    void imageOrientationAppliedIsReadBackFromTheDevice() throws Exception {
        // what the installation tab's orientation input applies (its wait cursor needs a window)
        added().applyHDXSeriesImageOrientation(HDXSeriesImageOrientation.AUTO_REAR);

        HDXProjectorDataObject other = added();
        HDXImageOrientationPanel panel = new HDXImageOrientationPanel(other);
        panel.refreshFromHardware();
        panel.refreshUI();
        assertEquals(HDXSeriesImageOrientation.AUTO_REAR, other.getHDXSeriesImageOrientation());
        assertEquals(5, ((JComboBox<?>) panel.getComponent(1)).getSelectedIndex());
    }

    @Test
    void dmxVisualizerOfAProjectorThatIsOnReadsTheValuesOfItsChart() throws Exception {
        HDXProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true);
        p.checkDeviceInStandby();
        // the DMX tab's visualizer as it is shown: the DMX mode read, then the chart of that mode and its values
        HDXDMXVisualizerPanel visualizer = new HDXDMXVisualizerPanel(p);
        visualizer.refreshFromHardware();
        visualizer.refreshUI();
        assertEquals(7, visualizer.getValues().size());
    }

    @Test
    void dmxVisualizerOfAProjectorThatCannotBeReadShowsNoData() throws Exception {
        // a projector that is on, then disconnected: the DMX mode and the values can't be read
        HDXProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true);
        p.checkDeviceInStandby();
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        HDXDMXVisualizerPanel visualizer = new HDXDMXVisualizerPanel(p);
        visualizer.refreshFromHardware();
        visualizer.refreshUI();
        assertNull(visualizer.getValues());
    }

    /** The first target input (red x) of the color tab's panel, read from the projector as the tab does. */
    static JSpinner firstTargetInput(HDXProjectorDataObject p) {
        HDXColorGraphPanel panel = new HDXColorGraphPanel(p.getAlignmentDAO());
        panel.refreshFromHardware();
        panel.refreshUI();
        return findSpinner(panel);
    }

    static JSpinner findSpinner(Container c) {
        for (Component child : c.getComponents()) {
            JSpinner found = child instanceof JSpinner ? (JSpinner) child : child instanceof Container ? findSpinner((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void colorTargetAppliedIsReadBackFromTheDevice() throws Exception {
        // the projector measured its primaries and white, and has the red target of its color standard
        HDXProjectorDataObject p = added();
        Abstract_Barco_LCDDLP_Connector c = p.getLCDDLPConnector();
        c.writeData(p.getAddress(), new int[] {0x20, 0x97, 0x01, 0x00},
                new int[] {0x1A, 0x90, 0x0C, 0x80, 0x0A, 0x5A, 0x1A, 0xF4, 0x05, 0xAA, 0x01, 0xC2, 0x0C, 0x37, 0x0C, 0xDA});
        c.writeData(p.getAddress(), new int[] {0x20, 0x97, 0x00, 0x01}, new int[] {0x19, 0x00});
        c.writeData(p.getAddress(), new int[] {0x20, 0x97, 0x00, 0x02}, new int[] {0x0C, 0xE4});
        JSpinner redX = firstTargetInput(p);
        assertEquals(0.64, (Double) redX.getValue(), 0.0001);
        redX.setValue(0.61);

        HDXProjectorDataObject other = added();
        assertEquals(0.61, (Double) firstTargetInput(other).getValue(), 0.0001);
        assertEquals(6800, other.getAlignmentDAO().getNativeRedX());
    }

    /** Presses the panel's apply button. */
    static void apply(Container panel) {
        findAll(panel, JButton.class).stream().filter(b -> "Apply".equals(b.getText())).findFirst().get().doClick();
    }

    @Test
    void lanSettingsAppliedInTheCommunicationTabAreWrittenOnceAndReadBack() throws Exception {
        HDXProjectorDataObject p = added();
        List<Integer> commands = new ArrayList<Integer>();
        p.getLCDDLPConnector().addReadWriteListener((c, error, address, message) -> commands.add(address));
        NetworkSettingsPanel panel = new NetworkSettingsPanel(p.getNetworkDAO(), true);
        panel.setEnabled(true);
        findAll(panel, JCheckBox.class).get(0).setSelected(false);
        List<JIPPanel> ips = findAll(panel, JIPPanel.class);
        ips.get(0).setIP("10.0.0.7");
        ips.get(1).setIP("255.255.0.0");
        ips.get(2).setIP("10.0.0.1");
        apply(panel);
        assertEquals(1, commands.size());

        NetworkSettingsPanel back = new NetworkSettingsPanel(added().getNetworkDAO(), true);
        back.refreshFromHardware();
        back.refreshUI();
        List<JIPPanel> read = findAll(back, JIPPanel.class);
        assertEquals(List.of("10.0.0.7", "255.255.0.0", "10.0.0.1"), List.of(read.get(0).getIP(), read.get(1).getIP(), read.get(2).getIP()));
        assertEquals(false, findAll(back, JCheckBox.class).get(0).isSelected());
    }

    @Test
    void dmxStartAddressAndModeAppliedAreReadBack() throws Exception {
        HDXDMXSettingsPanel panel = new HDXDMXSettingsPanel(added());
        findAll(panel, ToolsetSpinner.class).get(0).setValue(300);
        findAll(panel, JComboBox.class).get(0).setSelectedIndex(2);
        apply(panel);

        HDXDMXSettingsPanel back = new HDXDMXSettingsPanel(added());
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(300, findAll(back, ToolsetSpinner.class).get(0).getValueAsInt());
        assertEquals(2, findAll(back, JComboBox.class).get(0).getSelectedIndex());
    }

    @Test
    void dmxApplyWithArtNetChosenLeavesTheLanSettingsAlone() throws Exception {
        HDXProjectorDataObject p = added();
        List<Integer> commands = new ArrayList<Integer>();
        p.getLCDDLPConnector().addReadWriteListener((c, error, address, message) -> commands.add(address));
        HDXDMXSettingsPanel panel = new HDXDMXSettingsPanel(p);
        findAll(panel, JCheckBox.class).get(0).setSelected(true);
        apply(panel);
        assertEquals(2, commands.size()); // the start address and the mode, no network block
    }

    @Test
    void lampHouseCheckOfTheInstallationTabTellsABlankLampHouseIsNotVerified() throws Exception {
        HDXLampSettingsPanel panel = new HDXLampSettingsPanel(added().getLampConfigurationDAO(), true);
        panel.refreshFromHardware();
        panel.refreshUI();
        assertTrue(findAll(panel, JLabel.class).stream().anyMatch(l -> "1".equals(l.getText())));
    }

    @Test
    void cloTargetLumensSetInTheInstallationTabAreReadBack() throws Exception {
        cloTargetInput(new HDXLampSettingsPanel(added().getLampConfigurationDAO(), true)).setValue(9000);

        HDXLampSettingsPanel back = new HDXLampSettingsPanel(added().getLampConfigurationDAO(), true);
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(9000, cloTargetInput(back).getValueAsInt());
    }

    static ToolsetSpinner cloTargetInput(Container panel) {
        return findAll(panel, ToolsetSpinner.class).stream().filter(s -> "clo target lumens tooltip".equals(s.getToolTipText())).findFirst().get();
    }

    /** The communication tab's WiFi security Apply writes the SSID and its key; the tab's refresh reads them. */
    @Test
    void wifiKeyAppliedIsReadBack() throws Exception {
        HDXSeriesNetworkReadWriter rw = new HDXSeriesNetworkReadWriter();
        HDXNetworkSettingsDataObject net = (HDXNetworkSettingsDataObject) added().getNetworkDAO();
        rw.writeWiFiStatus(net, true);
        net.setSSID("labnet");
        net.setUsingSSIDKey(true);
        net.setSSIDKey("secret12");
        rw.writeSSIDData(net);

        HDXNetworkSettingsDataObject back = (HDXNetworkSettingsDataObject) added().getNetworkDAO();
        rw.readWiFiData(back);
        assertEquals(List.of("labnet", "secret12"), List.of(back.getSSID(), back.getSSIDKey()));
    }

    @Test
    void inputModeChosenInTheModeDialogReachesTheDeviceAndReadsBack() throws Exception {
        // what the input settings dialog reads when it opens: the slot's module, whose modes the mode dialog lists
        ProjectorInputDataObject input = added().getInput(1);
        ApplyFactory.getInstance().retrieve(input);
        assertEquals(HDXSeriesInputIdentifierMap.INPUT_DVI, input.getType());
        // what the mode dialog applies for its last mode (the dialog needs a window)
        input.applySetting(ProjectorInputDataObject.SETTING_MODE, new HDXSeriesInputIdentifierMap().getInputModes(input.getType()).get(3).getName());

        ProjectorInputDataObject back = added().getInput(1);
        ApplyFactory.getInstance().retrieve(back);
        assertEquals("DVI mode dual link", back.getMode());
    }

    /**
     * The service module's P7 calibration: its Save, once confirmed (the confirmation needs a window),
     * sends the entered primaries; the calibration opened again reads them.
     */
    @Test
    void p7PrimariesSavedByTheCalibrationAreReadBack() throws Exception {
        HDXSeriesP7CalibrateServicePanel calibration = new HDXSeriesP7CalibrateServicePanel(added());
        calibration.lazyInitUI();
        findSpinner(calibration).setValue(0.64); // measured red x
        Method save = P7SingleEntryPanel.class.getDeclaredMethod("writeAlteredValues");
        save.setAccessible(true);
        save.invoke(findAll(calibration, P7SingleEntryPanel.class).get(0));

        HDXSeriesP7CalibrateServicePanel back = new HDXSeriesP7CalibrateServicePanel(added());
        back.lazyInitUI();
        assertEquals(0.64, (Double) findSpinner(back).getValue(), 0.0001);
    }

    /** The group panel's "Add from configuration" of an HDX as its add dialog leaves it: the address without port. */
    @Test
    void groupPanelTakesTheAddressOfAnHdxConnectedWithoutPort() {
        HDXProjectorDataObject p = new HDXProjectorDataObject();
        p.setName("Barco HDX");
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", 0);
        p.setCommunicationDAO(comm);
        LampDevicesOverviewPanel overview = new LampDevicesOverviewPanel();
        overview.doInit();
        overview.addDevice(p);
        OverviewDataObject row = overview.getListAll().get(0);
        assertEquals("127.0.0.1", row.getIp());
        assertEquals("43680", row.getPort());
    }

    /** The 3D tab of a projector that is on: the main window shows its slot, and the status and dark time set reach the device and read back. */
    @Test
    void threeDStatusAndDarkTimeSetInThe3DTabAreReadBack() throws Exception {
        HDXProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true);
        new HDXGeneralControlPanel(p).refreshFromHardware(); // the general tab, shown first
        Misc3DCategoryChooser tab = new Misc3DCategoryChooser(p, new HDXSeriesProjectorReadWriter());
        tab.lazyInitUI();
        tab.refreshFromHardware();
        tab.refreshUI();
        assertEquals("Slot 1 (DVI)", findAll(tab, JComboBox.class).get(0).getSelectedItem());
        findAll(tab, JRadioButton.class).stream().filter(b -> "On".equals(b.getText())).findFirst().get().doClick();
        findAll(tab, ToolsetSpinner.class).get(0).setValue(500); // the dark time

        HDXProjectorDataObject other = added();
        ApplyFactory.getInstance().retrieve(other, "3d.status");
        ApplyFactory.getInstance().retrieve(other, "3d.dark.time");
        assertEquals(List.of(1, 500), List.of(other.get3DStatus(), other.get3DDarkTime()));
    }

    /** The 3D tab's layout refresh of a projector added afresh (its default layout) reads past the main window: the PIP shows its slot. */
    @Test
    void pipSlotWrittenIsShownByThe3DTabOfAnotherDevice() throws Exception {
        HDXProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true);
        p.getLayoutDataObject().getItem(1).applySlotNumber(3);

        HDXProjectorDataObject other = added();
        new HDXGeneralControlPanel(other).refreshFromHardware();
        Misc3DCategoryChooser tab = new Misc3DCategoryChooser(other, new HDXSeriesProjectorReadWriter());
        tab.lazyInitUI();
        tab.refreshFromHardware();
        tab.refreshUI();
        assertEquals("Slot 3 (DVI)", findAll(tab, JComboBox.class).get(1).getSelectedItem());
    }

    /** The 3D tab of a projector reporting a 3D status it doesn't know: the dark time set afterwards still reaches the device. */
    @Test
    void darkTimeSetAfterAnUnknown3DStatusReachesTheDevice() throws Exception {
        HDXProjectorDataObject p = added();
        p.getLampConfigurationDAO().applyStatus(true);
        new HDXGeneralControlPanel(p).refreshFromHardware();
        p.getLCDDLPConnector().writeData(p.getAddress(), HDXSeriesConstants.CMD_WRITE_3D_STATUS, new int[] {2});
        try {
            Misc3DCategoryChooser tab = new Misc3DCategoryChooser(p, new HDXSeriesProjectorReadWriter());
            tab.lazyInitUI();
            tab.refreshFromHardware();
            assertThrows(IllegalStateException.class, tab::refreshUI);
            findAll(tab, ToolsetSpinner.class).get(0).setValue(700); // the dark time

            HDXProjectorDataObject other = added();
            ApplyFactory.getInstance().retrieve(other, "3d.dark.time");
            assertEquals(700, other.get3DDarkTime());
        } finally {
            p.getLCDDLPConnector().writeData(p.getAddress(), HDXSeriesConstants.CMD_WRITE_3D_STATUS, new int[] {0});
        }
    }

    /** The maintenance dialog's factory reset of a projector whose connection is gone reports the failure. */
    @Test
    void factoryResetWithoutConnectionFails() throws Exception {
        HDXProjectorDataObject p = added();
        p.getLCDDLPConnector().disconnect();
        CommandDataObject reset = new CommandDataObject(p, "restore.to.factory");
        reset.setSetting("reset.to.factory.setting.properties", 1);
        assertThrows(ApplyException.class, () -> ApplyFactory.getInstance().apply(reset, "all"));
    }

    /** The scheduler of the advanced dialog keeps its refresh button when the device's task list can't be read. */
    @Test
    void schedulerKeepsItsRefreshButtonWhenTheTaskListIsUnreadable() throws Exception {
        HDXProjectorDataObject p = added();
        p.getLCDDLPConnector().writeCString(p.getAddress(), new int[] {0x20, 0x95, 0x01}, "<tasks><file name=");
        HDXSeriesSchedulerPanel scheduler = new HDXSeriesSchedulerPanel(p);
        JButton refresh = findAll(scheduler, JButton.class).stream().filter(b -> "Refresh list of tasks".equals(b.getToolTipText())).findFirst().get();
        refresh.doClick();
        assertTrue(findAll(scheduler, JButton.class).contains(refresh));
    }

    /** The warping tab's link to the master projector: when the master closes it, the link is closed too. */
    @Test
    void slaveLinkEndsWhenTheMasterClosesIt() throws Exception {
        try (ServerSocket master = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Barco_LCDDLP_Slave_Socket_Connector link = new Barco_LCDDLP_Slave_Socket_Connector();
            link.connect("127.0.0.1:" + master.getLocalPort());
            master.accept().close();
            for (int i = 0; i < 50 && link.isConnected(); i++) {
                Thread.sleep(100);
            }
            assertFalse(link.isConnected());
        }
    }

    /**
     * The P7 wizard's blanking: a projector with a wide right blanking, then a narrower one shown,
     * and its left blanking edited. The left edge is kept at 0 instead of bouncing between a
     * negative value and 0 without end.
     */
    @Test
    void blankingEditedAfterANarrowerProjectorIsShownStaysWithinItsWidth() {
        SubAlignmentSpinnerPanel blanking = new SubAlignmentSpinnerPanel("Blanking", 10);
        blanking.setMaximumResolution(1920, 1200);
        blanking.setAlignmentValues(0, 1800, 0, 0);
        blanking.setMaximumResolution(1280, 800);
        JSpinner left = findAll(blanking, JSpinner.class).get(0);
        left.setValue(10);
        assertEquals(0, left.getValue());
    }

    /**
     * The P7 wizard's device sequence: a test device moved in front of the projector and removed
     * again leaves the projector with its own colour data.
     */
    @Test
    void deviceMovedAndRemovedInTheP7WizardLeavesTheOthersColourData() {
        HDXProjectorDataObject p = added();
        List<List<P7Object>> data = new ArrayList<List<P7Object>>();
        List<List<AbstractLCDProjectorDataObject>> devices = new ArrayList<List<AbstractLCDProjectorDataObject>>();
        /** Takes the wizard's place: keeps the colour data and device lists the overview hands on. */
        class Recorder implements P7ChangeListener, SubChangeListener {
            public P7Object setP7Data(List<P7Object> triangles) {
                data.add(triangles);
                return null;
            }
            public P7Object calculateCommon() {
                return null;
            }
            public void setP7CommonEdited(P7Object p7obj) {
            }
            public void applyCommonToDevices(P7Object common) {
            }
            public void selectedDevice(AbstractLCDProjectorDataObject device) {
            }
            public void setAllDevices(List<AbstractLCDProjectorDataObject> all) {
                devices.add(all);
            }
        }
        Recorder recorder = new Recorder();
        P7DevicesOverviewPlaceHolder overview = new P7DevicesOverviewPlaceHolder(p, recorder);
        overview.addSubListener(recorder);
        P7Object ofProjector = data.get(0).get(0);
        button(overview, "Add test device").doClick();
        AbstractLCDProjectorDataObject test = devices.get(0).get(1);
        findAll(overview, SequenceVisualizerComponent.class).get(0).setSelectedDevice(test);
        button(overview, "Move selected device left in sequence").doClick();
        button(overview, "Remove selected device").doClick();

        assertEquals(List.of(p), devices.get(0));
        assertEquals(List.of(ofProjector), data.get(data.size() - 1));
    }

    /** The version tab of a projector connected by serial line shows the versions overview, also once selected. */
    @Test
    void versionTabOfAProjectorWithoutNetworkShowsTheOverview() {
        HDXProjectorDataObject p = new HDXProjectorDataObject();
        p.setName("Barco HDX");
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setSerialSettings("COM1", 9600);
        p.setCommunicationDAO(comm);
        VersionInfoCategoryChooser versions = new VersionInfoCategoryChooser(p);
        versions.onSelected();
        assertTrue(((Container) versions.getComponent(0)).getComponent(2).isVisible()); // the overview card
    }

    /** The P7 wizard's Scenergix of a projector is read off the event thread, and its controls come back. */
    @Test
    void p7WizardScenergixIsReadOffTheEventThread() throws Exception {
        HDXProjectorDataObject p = added();
        List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
        p.getLCDDLPConnector().addReadWriteListener((c, error, address, message) -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        SubScenergix2Panel scenergix = new SubScenergix2Panel();
        SwingUtilities.invokeAndWait(() -> scenergix.selectedDevice(p));
        JButton smart = findAll(scenergix, JButton.class).stream().filter(b -> "Smart".equals(b.getText())).findFirst().get();
        for (int i = 0; i < 100 && !smart.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(smart.isEnabled());
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(true));
    }

    /** The warping tab's alternative keystone draws its visualizer along the vertical axis. */
    @Test
    void alternativeWarpKeystoneIsVisualizedVertically() throws Exception {
        KeystoneVizualizerPanel visualizer = findAll(new HDXWarpAlternativePanel(new HDXWarpingDataObject()), KeystoneVizualizerPanel.class).get(0);
        Field type = KeystoneVizualizerPanel.class.getSuperclass().getDeclaredField("typeOfCorrection");
        type.setAccessible(true);
        assertEquals(KeystoneVizualizerPanel.KeystoneVizualizerType.Vertical, type.get(visualizer));
    }

    /** Warp files uploaded to a projector without communication settings fail, and the wait cursor goes. */
    @Test
    void warpFileUploadWithoutCommunicationRestoresTheCursor() throws Exception {
        HDXProjectorDataObject p = new HDXProjectorDataObject();
        HDXWarpFilesPanel panel = new HDXWarpFilesPanel((HDXWarpingDataObject) p.getAlignmentDAO().getWarpingDAO());
        Method upload = HDXWarpFilesPanel.class.getDeclaredMethod("uploadFiles", File[].class);
        upload.setAccessible(true);
        upload.invoke(panel, (Object) new File[] { new File("warp1.txt") });
        assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }

    /** An LCD image archive sent to a projector that can't be reached fails, so no upgrade script runs after it. */
    @Test
    void lcdImageArchiveSentToAnUnreachableProjectorFails() throws Exception {
        HDXProjectorDataObject p = new HDXProjectorDataObject();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", 0);
        p.setCommunicationDAO(comm);
        Method transfer = ImageUploaderUtil.class.getDeclaredMethod("transferFile", AbstractProjectorDataObject.class, File.class);
        transfer.setAccessible(true);
        File archive = home.resolve("99-logo_nosignal-0.1.1.tar.gz").toFile();
        assertInstanceOf(ConnectionException.class,
                assertThrows(InvocationTargetException.class, () -> transfer.invoke(new ImageUploaderUtil(), p, archive)).getCause());
    }

    static JButton button(Container panel, String tooltip) {
        return findAll(panel, JButton.class).stream().filter(b -> tooltip.equals(b.getToolTipText())).findFirst().get();
    }
}
