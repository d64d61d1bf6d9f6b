package com.ralletor.plugin.projector.clm;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.dao.applicator.CLMInputIdentifierMap;
import com.ralletor.plugin.projector.clm.diagnostics.ui.CLMDiagnosticsActualView;
import com.ralletor.plugin.projector.clm.diagnostics.ui.CLMDiagnosticsHistoryView;
import com.ralletor.plugin.projector.clm.lenscalculator.LensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.input.CLMInputSettingPanel;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment.WhitePeakingPanel;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.aligment.BlankingManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.SidePanel;
import com.ralletor.ptoolset.core.ui.communication.InfraredReceiverPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.ui.communication.SerialNetworkSettingsPanel;
import com.ralletor.util.ui.JIPPanel;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.communication.CLMDMXSettingsPanel;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general.CLMGeneralControlPanel;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.clm.readwriter.CLMReadWriter;
import com.ralletor.plugin.projector.clm.scan.CLMDeviceScanItemUtil;
import com.ralletor.plugin.projector.clm.service.CLMServiceModuleCategoryChooser;
import com.ralletor.plugin.projector.clm.updater.UpdatePropertiesCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.Snapshot;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.scan.DeviceScanner;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.JValueSpinnerSlider;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the CLM plug-in, run as the program runs them, against the projector stand-in. */
class CLMJobsTest {

    /**
     * Static, so one temporary home serves the whole class, matching the program that is started
     * only once.
     */
    @TempDir
    static Path home;
    /**
     * Port the device from startStandIn listens on; clm and every reader() connect to it.
     */
    static int port;
    /**
     * True only when the scan port was free at setup, so that the device was started with
     * --scan-port; the network scan test skips its live part otherwise.
     */
    static boolean scanServed;
    /**
     * The CLM added to the active configuration in the setup and shared by the tests; settings
     * they write through it stay on the device.
     */
    static CLMProjectorDataObject clm;

    /**
     * The program must run before any device object is made, since add() takes the active
     * configuration from WorkspaceManager, so startProgram comes first.
     */
    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The model and serial given here are the values
        // addedProjectorIsConnectedAndReadFromTheDevice and the updater test expect to read back.
        List<String> args = new ArrayList<String>(List.of("--model", "CLM R10+", "--version", "1.4.0", "--serial", "CLM123", "--module", "1"));
        // when another scan responder runs here, the scan test is skipped
        scanServed = ProgramTestSupport.udpPortFree(DeviceScanner.SCAN_PORT);
        // Asking for the scan port while another program holds it would break the start, so the
        // port is only requested when it was found free.
        if (scanServed) {
            args.addAll(List.of("--scan-port", "" + DeviceScanner.SCAN_PORT));
        }
        args.add("--lcddlp");
        // The argument list is turned into an array because startStandIn takes varargs, as the
        // later calls with literal arguments show.
        port = ProgramTestSupport.startStandIn(args.toArray(new String[0]));
        clm = add(port);
        // Taken out of standby once here; the connection and snapshot tests assert
        // isDeviceInStandby() is false when read back from the device.
        clm.applyDeviceInStandby(false);
    }

    /**
     * Adds a CLM as its add handler does once its dialog is confirmed (the dialog can't be shown
     * headless): offline values, the dialog's connection with its accounts, a new display; then
     * the handler's loading: connect and read.
     */
    static CLMProjectorDataObject add(int port) throws Exception {
        // The device goes into the configuration that is active now, the one started in the
        // program's temporary home.
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        CLMProjectorDataObject p = new CLMProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // Only add() gives the connection its accounts;
        // addedProjectorIsConnectedAndReadFromTheDevice checks the prompt signs of the "upgrade"
        // and "root" accounts that this sets up.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // Each added device gets a display of its own from createUniqueDisplay, and the
        // configuration can then find it by name.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        // Connecting comes before the retrieve, which reads from the device over this connection;
        // retrieve with no level reads all the device's settings.
        p.connectDevice();
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    /** Another CLM on the same device, to see what the device holds. */
    static CLMProjectorDataObject reader() throws Exception {
        return reader(port);
    }

    /**
     * Unlike add(), the object is not put in the configuration, gets no accounts and reads
     * nothing; callers retrieve the levels they check or let a tab read them, so what they see
     * comes from the device.
     */
    static CLMProjectorDataObject reader(int port) throws Exception {
        CLMProjectorDataObject p = new CLMProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.setCommunicationDAO(comm);
        p.connectDevice();
        return p;
    }

    static DeviceIDBasedExtensionHook hook(String id, AbstractDeviceDataObject device, JPanel panel) {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(id);
        EnvVar.setDevice(hook, device);
        // A PropertiesPanel is handed to the hook as its properties panel, any other panel as its
        // active panel; the handlers look for the one that fits their hook.
        if (panel instanceof PropertiesPanel) {
            EnvVar.setPropertiesPanel(hook, (PropertiesPanel) panel);
        } else {
            EnvVar.setActivePanel(hook, panel);
        }
        return hook;
    }

    /** Runs the CLM extension of the hook as the module does, and gives the panel it filled. */
    static JPanel process(String hookId, AbstractDeviceDataObject device, JPanel panel, Object reason) throws Exception {
        DeviceIDBasedExtensionHook hook = hook(hookId, device, panel);
        // The hook picks the extension registered for the CLM type; the handler is then run with
        // the reason, for tabs COMPONENT_ACTIVATED, as when the component is shown.
        Extension ext = hook.getExtensionForDeviceID(CLMProjectorDataObject.PROJECTOR_TYPE_CLM);
        // The handler's result is dropped; the panel passed in is returned because the handler
        // fills it in place.
        ext.getHandler().process(ext, hook, reason);
        return panel;
    }

    /** The tab of the projector's configuration panel, selected as the user does: built and read from the device. */
    static <T extends AbstractDeviceCategoryChooserComponent> T tab(CLMProjectorDataObject p, Class<T> type) throws Exception {
        return tab(new PropertiesPanel("projector"), p, type);
    }

    /** The same, in the properties panel that shows the device selected before. */
    static <T extends AbstractDeviceCategoryChooserComponent> T tab(PropertiesPanel shown, CLMProjectorDataObject p, Class<T> type) throws Exception {
        // The properties panel is filled with the configuration component; passing the same
        // PropertiesPanel again, as generalTabShowsTheTypeOfEachSelectedCLM does, shows another
        // device in it.
        JPanel props = process(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT, p, shown,
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = find(props, ConfigurationPanel.class);
        T tab = find(panel, type);
        // Selecting by title runs on the event thread, as Swing requires, and it is what makes the
        // tab read its values from the device.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(tab.getTitle()));
        // The tab reads in the background, so its controls only hold the device's values once
        // settle() returns.
        settle();
        return tab;
    }

    /** Waits until the background reads of the shown panels are done and shown. */
    static void settle() throws Exception {
        // Running an empty task and waiting for it drains the events queued so far, so panels
        // created by the selection have started their reads.
        SwingUtilities.invokeAndWait(() -> { });
        // Polls every 20 ms for up to 10 s while a thread with one of the two refresh names is
        // alive; after 10 s it goes on anyway and the test's assertions report the outcome.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread") || t.getName().equals("diagnostics refresh"))) {
            Thread.sleep(20);
        }
        // Drains the event queue once more, so values the finished reads posted to the event
        // thread are shown before the test looks at the controls.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static <T> T find(Container c, Class<T> type) {
        List<T> all = findAll(c, type);
        // Gives the first component of the type in findAll's order, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
        for (T b : findAll(c, type)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Failing with the button's text names the missing control, where a null would only show
        // up later as a NullPointerException.
        throw new AssertionError("no button " + text);
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        // Checks the plug-in with this ID against the count of 14 and the device type "CLM" via
        // assertPluginServesItsDevice.
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.clm", 14, "CLM");
    }

    @Test
    void addedProjectorIsConnectedAndReadFromTheDevice() {
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // The configuration returns the same object by name, so add() really registered clm rather
        // than a copy.
        assertSame(clm, bean.getDeviceWithName(clm.getName()));
        assertTrue(clm.isDeviceConnectionOK());
        assertEquals("CLM R10+", clm.getRetrievedType());
        assertEquals("CLM123", clm.getSerial());
        assertEquals(CLMProjectorDataObject.CLM_MAX_TOTAL_INPUTS, clm.getAllSlots().size());
        assertNotNull(clm.getDiagnosticsDAO());
        assertEquals("upgrade", clm.getCommunicationDAO().getAccountFor("upgrade").getPromptSign());
        assertEquals("#", clm.getCommunicationDAO().getAccountFor("root").getPromptSign());
    }

    @Test
    void connectionIsToggledAndFailsWhereNoProjectorAnswers() throws Exception {
        CLMProjectorDataObject p = reader();
        // Toggling a connected device disconnects it; the second toggle connects it again.
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertFalse(p.isDeviceConnected());
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertTrue(p.isDeviceConnectionOK());
        // The refresh decorator level is read before the standby state is checked, since reader()
        // itself reads nothing.
        ApplyFactory.getInstance().apply(p, "dao.refresh.decorator"); // what the refresh handler reads
        assertFalse(p.isDeviceInStandby());

        int closed;
        // A server socket on port 0 gets a free port from the system; closing it at once leaves a
        // port where nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Disconnecting first makes the following toggle a connect, which must fail at the closed
        // port.
        p.disconnectDevice();
        p.getCommunicationDAO().setEthernetSettings("127.0.0.1", closed);
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertFalse(p.isDeviceConnectionOK());
    }

    @Test
    void snapshotOfAllSettingsIsSavedAndAppliedToASecondCLM(@TempDir Path dir) throws Exception {
        clm.applySetting(AbstractProjectorDataObject.SETTING_IMAGE_ORIENTATION, ImageOrientation.UPSIDEDOWNREAR.toString());
        // SnapshotLevel.ALL takes every part; the labels are gathered from all parts to check that
        // standby, image orientation and power mode are among them.
        Snapshot taken = Snapshot.take(clm, SnapshotLevel.ALL);
        List<String> labels = new ArrayList<String>();
        taken.getParts().values().forEach(settings -> settings.forEach(setting -> labels.add(setting.getLabel())));
        assertTrue(labels.containsAll(List.of("standby", "image orientation", "power.mode")), labels.toString());
        File file = dir.resolve("clm.xml").toFile();
        taken.save(file);

        // A second device without --scan-port or --module, so the snapshot is applied to a device
        // that never held clm's settings.
        int second = ProgramTestSupport.startStandIn("--model", "CLM R10+", "--version", "1.4.0", "--serial", "CLM123", "--lcddlp");
        CLMProjectorDataObject target = reader(second);
        Snapshot saved = Snapshot.load(file);
        saved.apply(target);
        // A new reader is used for the check so the values come from the second device, not from
        // target's memory after the apply.
        CLMProjectorDataObject back = reader(second);
        ApplyFactory.getInstance().retrieve(back, AbstractProjectorDataObject.SETTING_IMAGE_ORIENTATION);
        back.checkDeviceInStandby();
        assertEquals(ImageOrientation.UPSIDEDOWNREAR, back.getImageOrientation());
        assertFalse(back.isDeviceInStandby());

        // a snapshot is applied to a device of its own type only
        assertThrows(IllegalArgumentException.class, () -> new Snapshot("XLM", SnapshotLevel.ALL).apply(target));
    }

    @Test
    void networkScanFindsTheCLMAndTheFamilyRulesPickIt() throws Exception {
        CLMDeviceScanItemUtil util = new CLMDeviceScanItemUtil();
        // a network item must be of one of the CLM types; a serial item only starts with CLM or SHB
        EthernetDeviceScanItem hd8 = new EthernetDeviceScanItem("type=CLM HD8\n".getBytes(StandardCharsets.ISO_8859_1), 13);
        EthernetDeviceScanItem other = new EthernetDeviceScanItem("type=CLM HD8 B\n".getBytes(StandardCharsets.ISO_8859_1), 15);
        // Only hd8 is kept: "CLM HD8 B" is not an accepted CLM type even though it starts with
        // CLM.
        assertEquals(List.of(hd8), util.filterProjectorList(List.of(hd8, other)));
        // "SHB 2" passes the serial rule by its prefix, while "SLM R12" starts with neither CLM
        // nor SHB.
        assertTrue(util.isSupported(new SerialDeviceScanItem(1, "SHB 2", "S1", "COM1", 115200)));
        assertFalse(util.isSupported(new SerialDeviceScanItem(1, "SLM R12", "S1", "COM1", 115200)));

        assumeTrue(scanServed, "another program answers scans on this computer");
        DeviceScanner scanner = new DeviceScanner();
        scanner.startScan();
        // The scan is left to run its full time plus half a second, so that the device's reply is
        // in the list when it is read.
        Thread.sleep(DeviceScanner.SCAN_TIME + 500);
        List<EthernetDeviceScanItem> found = util.filterProjectorList(scanner.getList());
        // Exactly one CLM must be found, the device started with --scan-port at 127.0.0.1.
        assertEquals(1, found.size());
        assertEquals("127.0.0.1", found.get(0).getPropertyAsString("ip-address"));
    }

    @Test
    void clmFoundOnASerialLineIsAddedAndReadOverIt(@TempDir Path dir) throws Exception {
        // the serial line: a pty that socat bridges to the stand-in, named to the serial library
        String tty = dir.resolve("ttyS").toString();
        Process socat;
        try {
            // socat links a pty at tty to the same TCP port as clm, so the serial path reaches the
            // device clm uses.
            socat = new ProcessBuilder("socat", "pty,link=" + tty + ",raw,echo=0", "tcp:127.0.0.1:" + port).start();
        } catch (IOException e) {
            assumeTrue(false, "socat is not installed");
            // assumeTrue(false) already skips the test, but the return lets the compiler see socat
            // assigned before the try below.
            return;
        }
        try {
            // Waits up to 100 times 50 ms, 5 s in all, for socat to create the link before the
            // serial library looks for ports.
            for (int i = 0; i < 100 && !new File(tty).exists(); i++) {
                Thread.sleep(50);
            }
            // RXTX lists only the ports named in this property, so the pty link is offered as a
            // serial port.
            System.setProperty("gnu.io.rxtx.SerialPorts", tty);
            // what Add of the serial scan's result does with the CLM found
            List<AbstractDeviceDataObject> added = new BlackAdder(CLMProjectorDataObject.PROJECTOR_TYPE_CLM)
                    .addFreshDevices(List.of(new SerialDeviceScanItem(1, "CLM R10+", "CLM123", tty, 115200)), false, null);
            // addFreshDevices returns the devices it made; the one scan item given yields the CLM
            // at index 0.
            CLMProjectorDataObject found = (CLMProjectorDataObject) added.get(0);
            assertTrue(found.getCommunicationDAO().isSerialComm());
            assertTrue(found.isDeviceConnectionOK());
            assertEquals("CLM R10+", found.getRetrievedType());
            // Disconnecting before socat is destroyed ends the serial session while the line still
            // exists.
            found.disconnectDevice();
        } finally {
            socat.destroy();
        }
    }

    @Test
    void generalTabReadsTheShutterThatWasOpened() throws Exception {
        // Building the general tab for clm first runs its handler as the user's selection would,
        // before the shutter is written.
        assertNotNull(tab(clm, GeneralPropertiesCategoryChooser.class));
        // what the shutter button does (its error report needs the main window, so it is not pressed here)
        clm.setShutter(true);
        // Setting the shutter on the object alone changes nothing on the device; applying the
        // "shutter" level writes it.
        ApplyFactory.getInstance().apply(clm, "shutter");

        CLMProjectorDataObject other = reader();
        CLMGeneralControlPanel control = find(tab(other, GeneralPropertiesCategoryChooser.class), CLMGeneralControlPanel.class);
        assertTrue(other.getShutter());
        // The control panel must show the shutter's state in a label, not only hold it in the data
        // object.
        assertTrue(findAll(control, JLabel.class).stream().anyMatch(l -> "Shutter open".equals(l.getText())));
    }

    @Test
    void alignmentTabAppliesWhitePeakingThatReadsBack() throws Exception {
        AlignmentCategoryChooser alignment = tab(clm, AlignmentCategoryChooser.class);
        // Setting the slider's value is all the test does; the read-back below shows that this
        // alone reaches the device.
        find(find(alignment, WhitePeakingPanel.class), JValueSpinnerSlider.class).setValue(7);

        // A fresh reader's alignment tab reads white peaking from the device, so 7 here proves the
        // write went through.
        AlignmentCategoryChooser back = tab(reader(), AlignmentCategoryChooser.class);
        assertEquals(7, find(find(back, WhitePeakingPanel.class), JValueSpinnerSlider.class).getValue());
    }

    @Test
    void layoutTabSwitchesNativeResolutionThroughTheReadWriterHook() throws Exception {
        // Clicking the checkbox is expected to write native resolution for layout item 0 through
        // the read-writer hook.
        button(tab(clm, LayoutCategoryChooser.class), JCheckBox.class, "Use native resolution").doClick();

        CLMProjectorDataObject other = reader();
        assertTrue(button(tab(other, LayoutCategoryChooser.class), JCheckBox.class, "Use native resolution").isSelected());
        assertTrue(other.getLayoutDataObject().getItem(0).isUsingNativeResolution());
    }

    @Test
    void installationTabAppliesImageOrientationThatReadsBack() throws Exception {
        JComboBox<?> orientation = find(find(tab(clm, InstallationCategoryChooser.class), ImageOrientationPanel.class), JComboBox.class);
        // Index 2 of the orientation combo is chosen; the check compares indexes, not names, so
        // the list order must be the same in both tabs.
        orientation.setSelectedIndex(2);

        CLMProjectorDataObject other = reader();
        JComboBox<?> back = find(find(tab(other, InstallationCategoryChooser.class), ImageOrientationPanel.class), JComboBox.class);
        assertEquals(2, back.getSelectedIndex());
        assertEquals(clm.getImageOrientation(), other.getImageOrientation());
        // Rules out that both objects just kept the default NORMALFRONT, which would make the
        // equality above prove nothing.
        assertFalse(ImageOrientation.NORMALFRONT == other.getImageOrientation());
    }

    @Test
    void installationTabKeepsTheLampsInUseWhenThePowerModeIsChanged() throws Exception {
        List<JComboBox> combos = findAll(find(tab(clm, InstallationCategoryChooser.class), AbstractLampOverviewPanel.class), JComboBox.class);
        // The lamps-used combo comes first and the power-mode combo second in findAll's order; the
        // test sets both, lamps used first.
        combos.get(0).setSelectedItem("2"); // lamps used
        combos.get(1).setSelectedItem(LampPowerMode.ECONOMIC_MODE);

        // Both values read back, so changing the power mode after the lamp count must not reset
        // the lamps in use.
        AbstractLampOverviewPanel back = find(tab(reader(), InstallationCategoryChooser.class), AbstractLampOverviewPanel.class);
        assertEquals("2", findAll(back, JComboBox.class).get(0).getSelectedItem());
        assertEquals(LampPowerMode.ECONOMIC_MODE, findAll(back, JComboBox.class).get(1).getSelectedItem());
    }

    @Test
    void communicationTabReadsTheSoftwareVersionForArtNet() throws Exception {
        ProjectorCommunicationCategoryChooser comm = tab(reader(), ProjectorCommunicationCategoryChooser.class);
        // The Art-Net checkbox appears only when the DMX panel got the software version, here
        // "1.4.0" as the device was started with.
        assertNotNull(button(find(comm, CLMDMXSettingsPanel.class), JCheckBox.class, "Art-Net"));
    }

    @Test
    void generalConfigurationWizardGetsNoPageFromCLM() throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GENERAL_WIZARD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Extension ext = hook.getExtensionForDeviceID("CLM");
        // The general configuration wizard asks each device type's extension for a page; CLM's
        // handler answers null, meaning no page.
        assertNull(ext.getHandler().process(ext, hook, null));
    }

    @Test
    void diagnosticsActualViewShowsTheLampStatusReadFromTheDevice() throws Exception {
        // lamp 1 has run 1500 of its 2000 hours (in seconds) and was struck 42 times
        Abstract_Barco_LCDDLP_Connector c = clm.getLCDDLPConnector();
        c.writeData(clm.getAddress(), new int[] {0x76, 0x10}, new int[] {0, 0x00, 0x52, 0x65, 0xC0});
        c.writeData(clm.getAddress(), new int[] {0x76, 0x09}, new int[] {0, 0x00, 0x6D, 0xDD, 0x00});
        c.writeData(clm.getAddress(), new int[] {0x76, 0x0E}, new int[] {0, 0, 0, 0, 42});
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL, clm, new JPanel(), null);
        CLMDiagnosticsActualView view = find(active, CLMDiagnosticsActualView.class);
        assertNotNull(view);
        settle();
        // With 1500 of 2000 hours run, 1500 / 2000 gives the 75% in the label, followed by the
        // strike count written above.
        assertTrue(findAll(view, JLabel.class).stream().anyMatch(l -> "75%, 42 lamp strikes".equals(l.getText())));
    }

    @Test
    void diagnosticsHistoryViewTriesTheDeviceLogIntoAFileOfTheConfiguration() throws Exception {
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_HISTORY, clm, new JPanel(), null);
        assertNotNull(find(active, CLMDiagnosticsHistoryView.class));
        settle();
        String log = clm.getDiagnosticsDAO().getLocalLogFilename();
        assertNotNull(log);
        // The history view must put its local copy of the device log under the active
        // configuration's folder, whether or not the log itself could be fetched.
        assertTrue(log.startsWith(WorkspaceManager.getInstance().getActiveConfiguration().getPath()), log);
    }

    @Test
    void lensCalculatorTakesTheProjectorAspectAndComputesTheDistance() throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.LENSCALC_GRAPH_ACTION_SUPPORT, clm, new PropertiesPanel("lens"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        LensCalculatorCategoryChooser calc = find(props, LensCalculatorCategoryChooser.class);
        List<JTextField> fields = findAll(calc, JTextField.class);
        // Fields 2 and 3 hold the projector's aspect, 1400 by 1050, taken from the device when the
        // calculator is shown.
        assertEquals("1400", fields.get(2).getText());
        assertEquals("1050", fields.get(3).getText());
        button(calc, JButton.class, "Calculate distance").doClick();
        String result = findAll(calc, JLabel.class).get(findAll(calc, JLabel.class).size() - 1).getText();
        // The last label holds the result; it must give the distance range and the 2.25 figure the
        // calculation yields for this aspect.
        assertTrue(result.contains("4.50 - 6.00 m") && result.contains("2.25"), result);
    }

    @Test
    void serviceLampRefurbPanelReadsTheRefurbRecordButNeedsItsDongle() throws Exception {
        // the page the service handler shows; showing it needs the main window
        CLMServiceModuleCategoryChooser service = new CLMServiceModuleCategoryChooser(clm);
        // The service page supports TC011 and Other04 but not TC007; its screens then depend on
        // the access level set below.
        assertTrue(service.isSupported("TC011") && service.isSupported("Other04") && !service.isSupported("TC007"));
        AccessLevelDAO noDongle = AccessLevelCheck.checkDongle();
        service.setAccessLevelDAO(noDongle);
        for (ServiceScreenDAO screen : service.getSpecificServiceScreenDAOs()) {
            // Every specific screen is for a dedicated dongle and above the level a check without
            // a dongle gives.
            assertTrue(screen.isDedicatedDongleOnly() && !noDongle.isSameOrHigherThan(screen.getUserLevel()), screen.getScreenName());
        }

        // lamp 1 was refurbished twice and had run 3 * 255 + 235 hours
        clm.getLCDDLPConnector().writeData(clm.getAddress(), CLMConstants.CMD_WRITE_LAMP_REFURB,
                new int[] {0, 0, 0, 0, 6, 2, 1, 1, 1, 3, 235});
        AbstractServicePanel refurb = service.getSpecificServiceScreenDAOs().get(0).getScreenPanel();
        refurb.setProjector(clm);
        refurb.lazyInitUI();
        List<String> texts = new ArrayList<String>();
        findAll(refurb, JTextField.class).forEach(f -> texts.add(f.getText()));
        assertTrue(texts.contains("1000") && texts.contains("2"), texts.toString());
        // Without the dongle the panel still reads and shows the record, but says that a dedicated
        // dongle is needed.
        assertTrue(findAll(refurb, JLabel.class).stream().anyMatch(l -> l.getText().contains("dedicated dongle")));
    }

    @Test
    void serviceLampRefurbPanelBlocksTheRefurbOfALampWhoseRecordReadsShort() throws Exception {
        // lamp 2's refurb record answers 3 of its 6 bytes: a refurb would write count 1 over it
        clm.getLCDDLPConnector().writeData(clm.getAddress(), CLMConstants.CMD_WRITE_LAMP_REFURB,
                new int[] {1, 0, 0, 0, 6, 2, 1, 1});
        CLMServiceModuleCategoryChooser service = new CLMServiceModuleCategoryChooser(clm);
        service.setAccessLevelDAO(AccessLevelCheck.checkDongle());
        AbstractServicePanel refurb = service.getSpecificServiceScreenDAOs().get(0).getScreenPanel();
        refurb.setProjector(clm);
        refurb.lazyInitUI();
        // Lamp 2's short record blocks its reset; lamp 1's record, written in full by the test
        // above or untouched, leaves its reset usable.
        assertFalse(button(refurb, JButton.class, "Reset 2").isEnabled());
        assertTrue(button(refurb, JButton.class, "Reset 1").isEnabled());
    }

    @Test
    void updaterPageShowsTheDeviceAndIsBlockedWhileAnUpdateRuns() throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT, clm, new PropertiesPanel("updater"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        UpdatePropertiesCategoryChooser page = find(props, UpdatePropertiesCategoryChooser.class);
        // The page is read from the device and its fields filled; the type, serial and address
        // must match the values the device was started with.
        page.refreshFromHardware();
        page.refreshUI();
        List<String> texts = new ArrayList<String>();
        findAll(page, JTextField.class).forEach(f -> texts.add(f.getText()));
        assertTrue(texts.containsAll(List.of("CLM R10+", "CLM123", "127.0.0.1")), texts.toString());
        JButton update = findAll(page, JButton.class).get(0);
        assertTrue(update.isEnabled());

        Settings.getInstance().setSetting("update.tracker127.0.0.1", "update.started");
        try {
            process(DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT, clm, props,
                    AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
            assertFalse(findAll(find(props, UpdatePropertiesCategoryChooser.class), JButton.class).get(0).isEnabled());
        } finally {
            // Cleared in finally so that the later tests, which share the program's settings,
            // don't see an update running.
            Settings.getInstance().setSetting("update.tracker127.0.0.1", "");
        }
    }

    @Test
    void generalTabShowsTheCustomerIdentifierThatWasChanged() throws Exception {
        // what the change dialog of the general tab applies
        clm.applySetting(AbstractProjectorDataObject.SETTING_CUSTOMER_IDENTIFIER, "Hall 3");

        // The customer identifier comes back from the device in one of the general tab's text
        // fields.
        GeneralPropertiesCategoryChooser back = tab(reader(), GeneralPropertiesCategoryChooser.class);
        assertTrue(findAll(back, JTextField.class).stream().anyMatch(f -> "Hall 3".equals(f.getText())));
    }

    @Test
    void advancedDialogSettingsReachTheDeviceAndReadBack() throws Exception {
        // what the advanced dialog's inputs apply (the dialog itself needs a window)
        clm.applySetting("input.switching.time", 1500);
        clm.applyMinimumFrameDelay(true);
        clm.applyNoSignalColor(Color.BLUE);
        clm.applyNoSignal(true);
        clm.applyNoSignalTime(600);
        clm.applyImageLoadSetting(1);

        // what the dialog reads when it opens
        CLMProjectorDataObject other = reader();
        // reader() reads nothing, so each level the dialog reads is retrieved one by one before
        // its getter is checked.
        for (String level : List.of("input.switching.time", AbstractProjectorDataObject.SETTING_MINIMUM_FRAME_DELAY,
                AbstractProjectorDataObject.SETTING_NO_SIGNAL_COLOR, AbstractProjectorDataObject.SETTING_NO_SIGNAL_SHUTDOWN,
                AbstractProjectorDataObject.SETTING_NO_SIGNAL_TIME, AbstractProjectorDataObject.SETTING_IMAGE_LOAD)) {
            ApplyFactory.getInstance().retrieve(other, level);
        }
        assertEquals(1500, other.getSettingAsInt("input.switching.time"));
        assertTrue(other.getMinimumFrameDelay());
        assertEquals(Color.BLUE, other.getNoSignalColor());
        assertTrue(other.getNoSignalShutdown());
        assertEquals(600, other.getNoSignalTime());
        assertEquals(1, other.getImageLoadSetting());
    }

    @Test
    void communicationTabAppliesTheInfraredReceiversThatReadBack() throws Exception {
        // Index 2 of the infrared receiver combo is chosen and applied on selection; the reader's
        // tab must show the same index.
        find(find(tab(clm, ProjectorCommunicationCategoryChooser.class), InfraredReceiverPanel.class), JComboBox.class).setSelectedIndex(2);

        InfraredReceiverPanel back = find(tab(reader(), ProjectorCommunicationCategoryChooser.class), InfraredReceiverPanel.class);
        assertEquals(2, find(back, JComboBox.class).getSelectedIndex());
    }

    @Test
    void communicationTabAppliesTheDMXStartAddressAndModeThatReadBack() throws Exception {
        CLMDMXSettingsPanel dmx = find(tab(clm, ProjectorCommunicationCategoryChooser.class), CLMDMXSettingsPanel.class);
        find(dmx, ToolsetSpinner.class).setValue(17);
        find(dmx, JComboBox.class).setSelectedIndex(1);
        // Unlike the other controls, the DMX start address and mode only reach the device when
        // Apply is clicked.
        button(dmx, JButton.class, "Apply").doClick();

        CLMDMXSettingsPanel back = find(tab(reader(), ProjectorCommunicationCategoryChooser.class), CLMDMXSettingsPanel.class);
        assertEquals(17, find(back, ToolsetSpinner.class).getValueAsInt());
        assertEquals(1, find(back, JComboBox.class).getSelectedIndex());
    }

    @Test
    void communicationTabMovesTheProjectorToANewAddressAndBackThroughItsOldOne() throws Exception {
        int second = ProgramTestSupport.startStandIn("--model", "CLM R10+", "--version", "1.4.0", "--lcddlp");
        CLMProjectorDataObject p = reader(second);
        // The address goes to 7 and then back to 1, so the second round moves the device through
        // the address it had just taken.
        for (int address : new int[] {7, 1}) {
            SerialNetworkSettingsPanel serial = find(tab(p, ProjectorCommunicationCategoryChooser.class), SerialNetworkSettingsPanel.class);
            find(serial, ToolsetSpinner.class).setValue(address);
            button(serial, JButton.class, "Apply").doClick();
            // The moving object follows the device to its new address, so the next round's tab can
            // still reach it.
            assertEquals(address, p.getAddress());

            // the projector answers at its new address, and no longer at its old one
            CLMProjectorDataObject other = reader(second);
            other.setAddress(address);
            assertEquals(address, find(find(tab(other, ProjectorCommunicationCategoryChooser.class), SerialNetworkSettingsPanel.class),
                    ToolsetSpinner.class).getValueAsInt());
            // 8 - address is the address just left: 1 after moving to 7, 7 after moving back to 1;
            // a retrieve there must fail.
            other.setAddress(8 - address);
            assertThrows(Exception.class, () -> ApplyFactory.getInstance().retrieve(other, AbstractProjectorDataObject.SETTING_PROTOCOL_ADDRESS));
        }
    }

    @Test
    void generalTabShowsTheTypeOfEachSelectedCLM() throws Exception {
        CLMProjectorDataObject hd8 = reader();
        hd8.setRetrievedType("CLM HD8"); // as a CLM HD8 answers
        PropertiesPanel shown = new PropertiesPanel("projector");
        // The same properties panel shows hd8, then clm, so it must show the type of the device
        // selected now, not the one shown before.
        assertTrue(findAll(tab(shown, hd8, GeneralPropertiesCategoryChooser.class), JTextField.class).stream().anyMatch(f -> "CLM HD8".equals(f.getText())));
        assertTrue(findAll(tab(shown, clm, GeneralPropertiesCategoryChooser.class), JTextField.class).stream().anyMatch(f -> "CLM R10+".equals(f.getText())));
    }

    @Test
    void communicationTabShowsTheNetworkSettingsOfTheProjector() throws Exception {
        assertNotNull(clm.getNetworkDAO());
        NetworkSettingsPanel network = find(tab(clm, ProjectorCommunicationCategoryChooser.class), NetworkSettingsPanel.class);
        assertEquals("0.0.0.0", find(network, JIPPanel.class).getIP());
    }

    @Test
    void alignmentTabAppliesBlankingThatReadsBack() throws Exception {
        find(find(tab(clm, AlignmentCategoryChooser.class), BlankingManipulationPanel.class), ToolsetSpinner.class).setValue(12);

        BlankingManipulationPanel back = find(tab(reader(), AlignmentCategoryChooser.class), BlankingManipulationPanel.class);
        assertEquals(12, find(back, ToolsetSpinner.class).getValueAsInt());
    }

    @Test
    void colorTabAppliesATargetThatReadsBack() throws Exception {
        // the projector measured its primaries and white, and has the red target of its color standard
        Abstract_Barco_LCDDLP_Connector c = clm.getLCDDLPConnector();
        c.writeData(clm.getAddress(), new int[] {0x20, 0x97, 0x01, 0x00},
                new int[] {0x1A, 0x90, 0x0C, 0x80, 0x0A, 0x5A, 0x1A, 0xF4, 0x05, 0xAA, 0x01, 0xC2, 0x0C, 0x37, 0x0C, 0xDA});
        c.writeData(clm.getAddress(), new int[] {0x20, 0x97, 0x00, 0x01}, new int[] {0x19, 0x00});
        c.writeData(clm.getAddress(), new int[] {0x20, 0x97, 0x00, 0x02}, new int[] {0x0C, 0xE4});
        SidePanel side = find(tab(clm, AlignmentColorCategoryChooser.class), SidePanel.class);
        JSpinner redX = find(side, JSpinner.class);
        // The red x target of 0.64 comes from the red target written above; the spinner is then
        // moved to 0.6.
        assertEquals(0.64, (Double) redX.getValue(), 0.0001);
        redX.setValue(0.6);

        CLMProjectorDataObject other = reader();
        JSpinner back = find(find(tab(other, AlignmentColorCategoryChooser.class), SidePanel.class), JSpinner.class);
        assertEquals(0.6, (Double) back.getValue(), 0.0001);
        // The red y target must still read 3300 after only x was changed.
        assertEquals(3300, other.getAlignmentDAO().getTargetRedY());
    }

    @Test
    void layoutTabReadsBackTheAspectRatioOfTheWindow() throws Exception {
        // what the layout designer writes for the main window (its dialogs need a window)
        clm.getLayoutDataObject().getItem(0).getWindow().setAspectRatioTo("16:9");
        // Setting the aspect ratio on the window changes nothing on the device; applying the "win"
        // level of layout item 0 writes it.
        ApplyFactory.getInstance().apply(clm.getLayoutDataObject().getItem(0), "win");

        CLMProjectorDataObject other = reader();
        ApplyFactory.getInstance().retrieve(other.getLayoutDataObject());
        assertEquals("16:9", other.getLayoutDataObject().getItem(0).getWindow().getAspectRatioID());
    }

    @Test
    void imageOrientationAndLcdTimeoutKeepTheirOwnValues() throws Exception {
        new CLMReadWriter().writeLCDTimeoutSetting(clm, 10);
        clm.applyImageOrientation(ImageOrientation.UPSIDEDOWNREAR);

        CLMProjectorDataObject other = reader();
        ApplyFactory.getInstance().retrieve(other, AbstractProjectorDataObject.SETTING_IMAGE_ORIENTATION);
        assertEquals(ImageOrientation.UPSIDEDOWNREAR, other.getImageOrientation());
        // Both values read back, so writing orientation after the LCD timeout must not overwrite
        // the timeout, and the other way round.
        assertEquals(10, new CLMReadWriter().readLCDTimeoutSettings(other));
    }

    @Test
    void phaseSetInTheInputSettingsPanelReachesTheDeviceAndReadsBack() throws Exception {
        // the panel of the input settings dialog (the dialog needs a window); phase is its fifth box
        CLMInputSettingPanel panel = new CLMInputSettingPanel(clm.getInput(1), null);
        // The spinner slider of the fifth box sets the phase of input 1; the test relies on that
        // box order.
        findAll(panel, InputSettingPropertyBox.class).get(4).getSpinnerSlider().setValue(12);

        ProjectorInputDataObject back = reader().getInput(1);
        ApplyFactory.getInstance().retrieve(back, ProjectorInputDataObject.SETTING_PHASE);
        assertEquals(12, back.getPhase());
    }

    @Test
    void inputModeChosenInTheModeDialogReachesTheDeviceAndReadsBack() throws Exception {
        // what the input settings dialog reads when it opens: the slot's module, whose modes the mode dialog lists
        ProjectorInputDataObject input = clm.getInput(1);
        ApplyFactory.getInstance().retrieve(input);
        // The mode dialog lists modes by the slot's module type, so the type must be read from the
        // device first.
        assertEquals("RGB Module", input.getType());
        // what the mode dialog applies for its third mode (the dialog needs a window)
        input.applySetting(ProjectorInputDataObject.SETTING_MODE, new CLMInputIdentifierMap().getInputModes(input.getType()).get(2).getName());

        ProjectorInputDataObject back = reader().getInput(1);
        ApplyFactory.getInstance().retrieve(back);
        // The third mode of an "RGB Module" must read back as "RGB [SOG]".
        assertEquals("RGB [SOG]", back.getMode());
    }
}
