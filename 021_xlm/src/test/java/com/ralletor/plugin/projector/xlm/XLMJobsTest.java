/*
 * Integration tests that start the program in a temporary home, launch an XLM device process on a
 * local port, and run the XLM plug-in's extensions, tabs, diagnostics, scan rules and service
 * pages against it. One shared projector, xlm, is added in @BeforeAll and taken out of standby.
 * Tests write through it, mostly via a tab opened with tab(), then read back through reader(), a
 * second data object on the same port, so each value must round-trip through the device. tab() and
 * process() build panels as the extension handlers do, and settle() waits for their background
 * reads. Because xlm is shared, values a test writes stay on the device for later tests.
 */
package com.ralletor.plugin.projector.xlm;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.dao.applicator.XLMInputIdentifierMap;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsActualView;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsHistoryView;
import com.ralletor.plugin.projector.xlm.lenscalculator.LensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.InputSlotsTableModel;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment.AdjustementCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment.XLMLayoutMainPanel;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor.XLMWithoutP7ColorPanel;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.installation.CLOControlPanel;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.xlm.scan.XLMDeviceScanItemUtil;
import com.ralletor.plugin.projector.xlm.service.XLMServiceModuleCategoryChooser;
import com.ralletor.plugin.projector.xlm.service.ui.XLMLampRefurbServicePanel;
import com.ralletor.plugin.projector.xlm.service.ui.XLMP7ServicePanel;
import com.ralletor.plugin.projector.xlm.service.ui.XLMSplashNoSignalServicePanel;
import com.ralletor.plugin.projector.xlm.updater.UpdatePropertiesCategoryChooser;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject.DiagType;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.core.ui.communication.InfraredReceiverPanel;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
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
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.JValueSpinnerSlider;

import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the XLM plug-in, run as the program runs them, against the projector stand-in. */
class XLMJobsTest {

    @TempDir
    static Path home;
    static int port;
    /**
     * True only when the UDP scan port was free at start-up; the device process is told to answer
     * scans only then, and the live part of the scan test needs it.
     */
    static boolean scanServed;
    /**
     * Projector added to the active configuration before any test; several tests write through it,
     * so its device values change from test to test.
     */
    static XLMProjectorDataObject xlm;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The device gets a fixed model, version, serial and module count, which later assertions
        // such as "XLM HD30" and "XLM123" depend on.
        List<String> args = new ArrayList<String>(List.of("--model", "XLM HD30", "--version", "1.2.0", "--serial", "XLM123", "--module", "2"));
        // when another scan responder runs here, the scan test is skipped
        scanServed = ProgramTestSupport.udpPortFree(DeviceScanner.SCAN_PORT);
        // The scan port is passed on only when it was found free.
        if (scanServed) {
            args.addAll(List.of("--scan-port", "" + DeviceScanner.SCAN_PORT));
        }
        args.add("--lcddlp");
        port = ProgramTestSupport.startStandIn(args.toArray(new String[0]));
        xlm = add(port);
        // Applied once here, so every test starts with the shared projector out of standby.
        xlm.applyDeviceInStandby(false);
    }

    /**
     * Adds an XLM as its add handler does once its dialog is confirmed (the dialog can't be shown
     * headless): offline values, the dialog's connection, a new display; then
     * the handler's loading: connect and read.
     */
    static XLMProjectorDataObject add(int port) throws Exception {
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        XLMProjectorDataObject p = new XLMProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.setCommunicationDAO(comm);
        // The projector is put into a new display of the active configuration before it connects;
        // addedProjectorIsConnectedAndReadFromTheDevice later finds this very object there by
        // name.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        p.connectDevice();
        // A retrieve with no setting name is the loading that fills the serial, type and input
        // slots checked later.
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    /** Another XLM on the same device, to see what the device holds. */
    static XLMProjectorDataObject reader() throws Exception {
        XLMProjectorDataObject p = new XLMProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.setCommunicationDAO(comm);
        // Unlike add(), this object never joins the configuration and nothing is retrieved after
        // connecting, so each test reads only what it asks for through a tab or ApplyFactory.
        p.connectDevice();
        return p;
    }

    static DeviceIDBasedExtensionHook hook(String id, AbstractDeviceDataObject device, JPanel panel) {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(id);
        EnvVar.setDevice(hook, device);
        // tab(), the lens calculator and the updater pass a PropertiesPanel, stored as the
        // properties panel; the diagnostics tests pass a plain JPanel, stored as the active panel.
        if (panel instanceof PropertiesPanel) {
            EnvVar.setPropertiesPanel(hook, (PropertiesPanel) panel);
        } else {
            EnvVar.setActivePanel(hook, panel);
        }
        return hook;
    }

    /** Runs the XLM extension of the hook as the module does, and gives the panel it filled. */
    static JPanel process(String hookId, AbstractDeviceDataObject device, JPanel panel, Object reason) throws Exception {
        DeviceIDBasedExtensionHook hook = hook(hookId, device, panel);
        // The extension is looked up by the XLM device type; the handler's return value is dropped
        // and the panel it filled is returned.
        Extension ext = hook.getExtensionForDeviceID(XLMProjectorDataObject.TYPE);
        ext.getHandler().process(ext, hook, reason);
        return panel;
    }

    /** The tab of the projector's configuration panel, selected as the user does: built and read from the device. */
    static <T extends AbstractDeviceCategoryChooserComponent> T tab(XLMProjectorDataObject p, Class<T> type) throws Exception {
        // The configuration graph hook processed with COMPONENT_ACTIVATED fills a new
        // PropertiesPanel with the projector's ConfigurationPanel, whose tabs are then searched
        // for the requested type.
        JPanel props = process(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT, p, new PropertiesPanel("projector"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = find(props, ConfigurationPanel.class);
        // find gives null when no tab of that type exists, so the getTitle call below then throws
        // a NullPointerException.
        T tab = find(panel, type);
        // Selecting by title on the event thread starts the tab's loading and device read, which
        // settle then waits for.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(tab.getTitle()));
        settle();
        return tab;
    }

    /** Waits until the background reads of the shown panels are done and shown. */
    static void settle() throws Exception {
        // This first empty task lets queued UI work, such as the tab loading that starts a refresh
        // thread, run before the threads are checked.
        SwingUtilities.invokeAndWait(() -> { });
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 seconds while a panel refresh thread or the "diagnostics
        // refresh" thread is alive; on timeout it goes on without failing.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread") || t.getName().equals("diagnostics refresh"))) {
            Thread.sleep(20);
        }
        // The final empty task flushes the UI updates those threads posted to the event thread.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static <T> T find(Container c, Class<T> type) {
        List<T> all = findAll(c, type);
        // Returns the first match in findAll's order, or null; findAll(...).get(0) would throw
        // instead.
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
        for (T b : findAll(c, type)) {
            // The text must match exactly; when no button of the type has it, an AssertionError
            // naming the text is thrown.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooksAndGivesItsDataObject() throws Exception {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.xlm", 14, "XLM");
        // Besides the plug-in check, the core data-object extension for "XLM" must answer
        // "create.instance" with a new data object and "get.scanutil" with the scan helper.
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_DATAOBJECT);
        Extension ext = hook.getExtensionForDeviceID("XLM");
        assertTrue(ext.getHandler().process(ext, hook, "create.instance") instanceof XLMProjectorDataObject);
        assertTrue(ext.getHandler().process(ext, hook, "get.scanutil") instanceof XLMDeviceScanItemUtil);
    }

    @Test
    void addedProjectorIsConnectedAndReadFromTheDevice() {
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // Same instance, not an equal copy: add() put this very object into the configuration.
        assertSame(xlm, bean.getDeviceWithName(xlm.getName()));
        assertTrue(xlm.isDeviceConnectionOK());
        assertEquals("XLM HD30", xlm.getRetrievedType());
        assertEquals("XLM123", xlm.getSerial());
        assertEquals(XLMProjectorDataObject.XLM_MAX_TOTAL_INPUTS, xlm.getAllSlots().size());
        assertNotNull(xlm.getDiagnosticsDAO());
    }

    @Test
    void connectionIsToggledAndFailsWhereNoProjectorAnswers() throws Exception {
        XLMProjectorDataObject p = reader();
        // The reader starts connected, so the first toggle disconnects it and the second connects
        // it again.
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertFalse(p.isDeviceConnected());
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertTrue(p.isDeviceConnectionOK());
        ApplyFactory.getInstance().apply(p, "dao.refresh.decorator"); // what the refresh handler reads
        assertFalse(p.isDeviceInStandby());

        int closed;
        // A server socket is opened on a free port and closed at once, leaving a port that most
        // likely has no listener, so the toggle below cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Disconnecting first makes the next toggle a connect attempt, to the closed port, rather
        // than a disconnect.
        p.disconnectDevice();
        p.getCommunicationDAO().setEthernetSettings("127.0.0.1", closed);
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertFalse(p.isDeviceConnectionOK());
    }

    @Test
    void networkScanFindsTheXLMAndTheFamilyRulesPickIt() throws Exception {
        XLMDeviceScanItemUtil util = new XLMDeviceScanItemUtil();
        // a network item is of type XLM or XLM HD30, or without type has the XLM host name; a serial one starts with xlm
        EthernetDeviceScanItem named = new EthernetDeviceScanItem("hostname=xlm/dp\n".getBytes(StandardCharsets.ISO_8859_1), 16);
        EthernetDeviceScanItem other = new EthernetDeviceScanItem("type=XLM R\n".getBytes(StandardCharsets.ISO_8859_1), 11);
        // The network item typed "XLM R" is filtered out, yet the same type on a serial item is
        // supported, so the two kinds of item follow different rules.
        assertEquals(List.of(named), util.filterProjectorList(List.of(named, other)));
        assertTrue(util.isSupported(new SerialDeviceScanItem(1, "XLM R", "S1", "COM1", 115200)));
        assertFalse(util.isSupported(new SerialDeviceScanItem(1, "SLM", "S1", "COM1", 115200)));

        // The live scan runs only when the device process was given the scan port at start-up.
        assumeTrue(scanServed, "another program answers scans on this computer");
        DeviceScanner scanner = new DeviceScanner();
        scanner.startScan();
        // The scanner gets its full scan time plus 500 ms before its list is read; exactly one
        // XLM, the local device, must be found.
        Thread.sleep(DeviceScanner.SCAN_TIME + 500);
        List<EthernetDeviceScanItem> found = util.filterProjectorList(scanner.getList());
        assertEquals(1, found.size());
        assertEquals("127.0.0.1", found.get(0).getPropertyAsString("ip-address"));
    }

    @Test
    void alignmentTabAppliesGammaThatReadsBack() throws Exception {
        // Sets the first spinner-slider of the gamma panel in the shared projector's alignment tab
        // to 2.
        find(find(tab(xlm, AlignmentCategoryChooser.class), GammaPanel.class), JValueSpinnerSlider.class).setValue(2);

        // The alignment tab opened for a fresh reader reads the device, so its slider shows 2 only
        // if the value reached the device.
        AlignmentCategoryChooser back = tab(reader(), AlignmentCategoryChooser.class);
        assertEquals(2, find(find(back, GammaPanel.class), JValueSpinnerSlider.class).getValue());
    }

    @Test
    void adjustmentTabWritesTheMainWindowThroughTheReadWriterHook() throws Exception {
        XLMLayoutMainPanel layout = find(tab(xlm, AdjustementCategoryChooser.class), XLMLayoutMainPanel.class);
        // Item 0 of the layout is the main window; its size is changed on the data object and then
        // written by the panel's applyWindow.
        LayoutItem main = xlm.getLayoutDataObject().getItem(0);
        main.getWindow().setWidth(1000);
        main.getWindow().setHeight(500);
        layout.applyWindow(main);

        XLMProjectorDataObject other = reader();
        // Opening the adjustment tab for a new reader is what reads the layout into that reader;
        // the tab itself is not inspected.
        tab(other, AdjustementCategoryChooser.class);
        WindowEntity back = other.getLayoutDataObject().getItem(0).getWindow();
        assertEquals(1000, back.getWidth());
        assertEquals(500, back.getHeight());
    }

    @Test
    void colorTabAppliesTheRedGainThatReadsBack() throws Exception {
        // 120 is written through the first spinner-slider of the colour panel and must come back
        // through a reader's colour tab.
        find(find(tab(xlm, AlignmentColorCategoryChooser.class), XLMWithoutP7ColorPanel.class), JValueSpinnerSlider.class).setValue(120);

        AlignmentColorCategoryChooser back = tab(reader(), AlignmentColorCategoryChooser.class);
        assertEquals(120, find(find(back, XLMWithoutP7ColorPanel.class), JValueSpinnerSlider.class).getValue());
    }

    @Test
    void installationTabAppliesImageOrientationThatReadsBack() throws Exception {
        JComboBox<?> orientation = find(find(tab(xlm, InstallationCategoryChooser.class), ImageOrientationPanel.class), JComboBox.class);
        orientation.setSelectedIndex(2);

        XLMProjectorDataObject other = reader();
        JComboBox<?> back = find(find(tab(other, InstallationCategoryChooser.class), ImageOrientationPanel.class), JComboBox.class);
        assertEquals(2, back.getSelectedIndex());
        // Besides the combo index, the orientation values of both data objects must be equal.
        assertEquals(xlm.getImageOrientation(), other.getImageOrientation());
    }

    @Test
    void installationTabAppliesTheEconomicLampModeThatReadsBack() throws Exception {
        CLOControlPanel clo = find(tab(xlm, InstallationCategoryChooser.class), CLOControlPanel.class);
        findAll(clo, JRadioButton.class).get(1).doClick(); // economic mode

        CLOControlPanel back = find(tab(reader(), InstallationCategoryChooser.class), CLOControlPanel.class);
        // The second radio button of the reader's CLO panel must come back selected.
        assertTrue(findAll(back, JRadioButton.class).get(1).isSelected());
    }

    @Test
    void diagnosticsActualViewShowsTheSerialNumberRuntimesAndNoErrorMessagesReadFromTheDevice() throws Exception {
        XLMProjectorDataObject p = reader();
        // The diagnostics hook gets a plain JPanel as its active panel and a null reason, and
        // places the actual view inside it.
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL, p, new JPanel(), null);
        XLMDiagnosticsActualView view = find(active, XLMDiagnosticsActualView.class);
        assertNotNull(view);
        // settle also waits for the thread named "diagnostics refresh" that fills this view.
        settle();
        assertTrue(findAll(view, JLabel.class).stream().anyMatch(l -> "XLM123".equals(l.getText())));
        // projector runtime, lamp runtime and remaining runtime, and the strikes
        assertTrue(findAll(find(view, ProjectorRuntimePanel.class), JLabel.class).stream().anyMatch(l -> l.getText().endsWith(" h")));
        assertEquals(2, findAll(find(view, LampRunTimePanel.class), JLabel.class).stream().filter(l -> l.getText().endsWith(" h")).count());
        // the detailed status was taken apart: its temperatures, then its (empty) error messages
        assertEquals("0", p.getDiagnosticsDAO().getSubDiagnosticsDAO(DiagType.Temperatures).getSetting("temperatures.dmd.red"));
        // The log pane, trimmed of whitespace, must stay empty when the device reports no error
        // messages.
        assertEquals("", find(view, LogPane.class).getText().trim());
    }

    @Test
    void diagnosticsHistoryViewTriesTheDeviceLogIntoAFileOfTheConfigurationButNotOverSerial() throws Exception {
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_HISTORY, xlm, new JPanel(), null);
        assertNotNull(find(active, XLMDiagnosticsHistoryView.class));
        settle();
        // The local log file name must lie under the active configuration's path; the name is
        // shown if the check fails.
        String log = xlm.getDiagnosticsDAO().getLocalLogFilename();
        assertTrue(log.startsWith(WorkspaceManager.getInstance().getActiveConfiguration().getPath()), log);

        // This projector has only serial settings and is never connected; the history hook then
        // fills the panel with a label instead of the view.
        XLMProjectorDataObject serial = new XLMProjectorDataObject();
        serial.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setSerialSettings("COM1", 115200);
        serial.setCommunicationDAO(comm);
        active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_HISTORY, serial, new JPanel(), null);
        assertEquals("history is not available over a serial connection.", find(active, JLabel.class).getText());
    }

    @Test
    void lensCalculatorTakesTheProjectorAspectAndComputesTheDistance() throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.LENSCALC_GRAPH_ACTION_SUPPORT, xlm, new PropertiesPanel("lens"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        LensCalculatorCategoryChooser calc = find(props, LensCalculatorCategoryChooser.class);
        List<JTextField> fields = findAll(calc, JTextField.class);
        // Fields 2 and 3 hold the projector aspect, 2048 by 1080, before anything is calculated.
        assertEquals("2048", fields.get(2).getText());
        assertEquals("1080", fields.get(3).getText());
        button(calc, JButton.class, "Calculate distance").doClick();
        // The result is read from the calculator's last label and must hold both the range "4.50 -
        // 6.00 m" and "1.58".
        String result = findAll(calc, JLabel.class).get(findAll(calc, JLabel.class).size() - 1).getText();
        assertTrue(result.contains("4.50 - 6.00 m") && result.contains("1.58"), result);
    }

    @Test
    void updaterPageSaysTheXLMIsNotUpdatedHere() throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT, xlm, new PropertiesPanel("updater"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        UpdatePropertiesCategoryChooser page = find(props, UpdatePropertiesCategoryChooser.class);
        assertNotNull(page);
        // The page is built, but none of its buttons may be visible.
        assertTrue(findAll(page, JButton.class).stream().noneMatch(Component::isVisible));
    }

    @Test
    void servicePageListsTheXLMScreensAndTheNoSignalPanelReadsTheDevice() {
        // the page the service handler shows; showing it needs the main window
        XLMServiceModuleCategoryChooser service = new XLMServiceModuleCategoryChooser(xlm);
        assertTrue(service.isSupported("TC005") && service.isSupported("Other05"));
        AccessLevelDAO noDongle = AccessLevelCheck.checkDongle();
        service.setAccessLevelDAO(noDongle);
        List<ServiceScreenDAO> screens = service.getSpecificServiceScreenDAOs();
        // The specific screens must be exactly these three panels, in this order; indexes 1 and 2
        // are used below.
        assertEquals(List.of(XLMP7ServicePanel.class, XLMLampRefurbServicePanel.class, XLMSplashNoSignalServicePanel.class),
                screens.stream().map(s -> s.getScreenPanel().getClass()).toList());
        for (ServiceScreenDAO screen : screens.subList(1, 3)) {
            // The lamp refurbishment and no-signal screens must be dongle-only and need a higher
            // level than the one checkDongle returned.
            assertTrue(screen.isDedicatedDongleOnly() && !noDongle.isSameOrHigherThan(screen.getUserLevel()), screen.getScreenName());
        }

        // the stand-in answers the no-signal support read with 0: the panel turns its controls off
        AbstractServicePanel splash = screens.get(2).getScreenPanel();
        // The panel gets the projector before lazyInitUI, so its build reads that device; the
        // connection must still be OK afterwards.
        splash.setProjector(xlm);
        splash.lazyInitUI();
        JCheckBox enable = find(splash, JCheckBox.class);
        assertEquals("Enable no-signal image", enable.getText());
        assertFalse(enable.isEnabled());
        assertTrue(xlm.isDeviceConnectionOK());
    }

    @Test
    void communicationTabAppliesTheInfraredReceiversThatReadBack() throws Exception {
        find(find(tab(xlm, CommunicationCategoryChooser.class), InfraredReceiverPanel.class), JComboBox.class).setSelectedIndex(3);

        // A fresh reader's communication tab must show index 3 in the first combo box of its
        // infrared panel.
        InfraredReceiverPanel back = find(tab(reader(), CommunicationCategoryChooser.class), InfraredReceiverPanel.class);
        assertEquals(3, find(back, JComboBox.class).getSelectedIndex());
    }

    @Test
    void communicationTabShowsTheProjectorLastGivenBeforeItIsBuilt() throws Exception {
        XLMProjectorDataObject first = new XLMProjectorDataObject();
        first.setOfflineValues();
        XLMProjectorDataObject second = new XLMProjectorDataObject();
        second.setOfflineValues();
        // Only the second object carries receiver 2, set directly without a device, so index 2
        // after building shows that the tab uses the projector given by setDevice.
        second.setSetting("infrared.receiver", 2);
        CommunicationCategoryChooser comm = new CommunicationCategoryChooser(first);
        comm.setDevice(second); // before the tab was ever opened
        // lazyInitUI runs on the event thread after setDevice, so both the build and refreshUI see
        // the second projector.
        SwingUtilities.invokeAndWait(comm::lazyInitUI);
        comm.refreshUI();
        assertEquals(2, find(find(comm, InfraredReceiverPanel.class), JComboBox.class).getSelectedIndex());
    }

    @Test
    void inputSlotsTableStoresTheTypeAndFileGivenForASlot() throws Exception {
        XLMProjectorDataObject p = new XLMProjectorDataObject();
        p.setOfflineValues();
        InputSlotsTableModel model = new InputSlotsTableModel(p);
        // The model's setters take the slot number, 1 here, while getValueAt takes the row, 0
        // here, so slot 1 is row 0; column 2 holds the type.
        model.setType(1, "DVI");
        model.setActiveFile(1, "file1");
        assertEquals("DVI", model.getValueAt(0, 2));
        // The file must land in the data object's input 1, not only in the table.
        assertEquals("file1", p.getInput(1).getActiveFile());
    }

    @Test
    void blankingAppliedReachesTheDeviceAndReadsBack() throws Exception {
        // what a blanking panel applies for the XLM's alignment
        xlm.getAlignmentDAO().applyBlankingBottom(24);

        // The reader's alignment object has read nothing yet; the "blank.all" retrieve reads the
        // blanking values, so a bottom of 24 can only come from the device.
        ProjectorAlignmentDataObject back = reader().getAlignmentDAO();
        ApplyFactory.getInstance().retrieve(back, "blank.all");
        assertEquals(24, back.getBlankingBottom());
    }

    @Test
    void inputModeChosenInTheModeDialogReachesTheDeviceAndReadsBack() throws Exception {
        // what the input settings dialog reads when it opens: the slot's module, whose modes the mode dialog lists
        ProjectorInputDataObject input = xlm.getInput(1);
        // Reading the input fills its type; the device must report "YUV/RGSB" for slot 1.
        ApplyFactory.getInstance().retrieve(input);
        assertEquals("YUV/RGSB", input.getType());
        // what the mode dialog applies for its second mode (the dialog needs a window)
        input.applySetting(ProjectorInputDataObject.SETTING_MODE, new XLMInputIdentifierMap().getInputModes(input.getType()).get(1).getName());

        ProjectorInputDataObject back = reader().getInput(1);
        ApplyFactory.getInstance().retrieve(back);
        // The mode listed at index 1 for "YUV/RGSB" is expected to be "RGB", so a fresh reader's
        // slot 1 must report that mode.
        assertEquals("RGB", back.getMode());
    }

}
