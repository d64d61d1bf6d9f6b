package com.ralletor.plugin.projector.slm;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.plugin.projector.slm.dao.SLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.dao.applicator.SLMInputIdentifierMap;
import com.ralletor.plugin.projector.slm.diagnostics.ui.SLMDiagnosticsActualView;
import com.ralletor.plugin.projector.slm.diagnostics.ui.SLMFormatterStatusPanel;
import com.ralletor.plugin.projector.slm.lenscalculator.LensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignmentcolor.SLMSidePanel;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.installation.SLMLampSettingsPanel;
import com.ralletor.plugin.projector.slm.scan.SLMDeviceScanItemUtil;
import com.ralletor.plugin.projector.slm.service.SLMServiceModuleCategoryChooser;
import com.ralletor.plugin.projector.slm.updater.UpdatePropertiesCategoryChooser;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.ptoolset.core.ui.aligment.BlankingManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.layout.NativeResolutionPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel.JIDComboBox;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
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
import com.ralletor.util.ui.ToolsetSpinner;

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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the SLM plug-in, run as the program runs them, against the projector stand-in. */
class SLMJobsTest {

    @TempDir
    static Path home;
    /**
     * Port of the projector started once for all tests.
     */
    static int port;
    /**
     * Whether the started projector answers scans on the scan port.
     */
    static boolean scanServed;
    /**
     * The projector all tests write through. They share one device, so a value one test writes is
     * seen by the rest.
     */
    static SLMProjectorDataObject slm;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        List<String> args = new ArrayList<String>(List.of("--model", "SLM", "--version", "2.1.0", "--serial", "SLM123",
                "--module", "Fixed 5 cable module"));
        // when another scan responder runs here, the scan test is skipped
        scanServed = ProgramTestSupport.udpPortFree(DeviceScanner.SCAN_PORT);
        // Only then does the started projector answer scans.
        if (scanServed) {
            args.addAll(List.of("--scan-port", "" + DeviceScanner.SCAN_PORT));
        }
        args.add("--lcddlp");
        port = ProgramTestSupport.startStandIn(args.toArray(new String[0]));
        slm = add(port);
        // Out of standby, since an SLM in standby reads no slot data.
        slm.applyDeviceInStandby(false);
    }

    /**
     * Adds an SLM as its add handler does once its dialog is confirmed (the dialog can't be shown
     * headless): offline values, the dialog's connection with its accounts, a new display; then
     * the handler's loading: connect and read.
     */
    static SLMProjectorDataObject add(int port) throws Exception {
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        SLMProjectorDataObject p = new SLMProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // Accounts are checked on the connection before it is set, as in the dialog.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        p.connectDevice();
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    /** Another SLM on the same device, to see what the device holds. */
    static SLMProjectorDataObject reader() throws Exception {
        // Not added to the configuration, given no accounts and not read, so each test reads only
        // what it checks.
        SLMProjectorDataObject p = new SLMProjectorDataObject();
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
        // A properties panel is given to the hook as such, and any other panel as the active one.
        if (panel instanceof PropertiesPanel) {
            EnvVar.setPropertiesPanel(hook, (PropertiesPanel) panel);
        } else {
            EnvVar.setActivePanel(hook, panel);
        }
        return hook;
    }

    /** Runs the SLM extension of the hook as the module does, and gives the panel it filled. */
    static JPanel process(String hookId, AbstractDeviceDataObject device, JPanel panel, Object reason) throws Exception {
        DeviceIDBasedExtensionHook hook = hook(hookId, device, panel);
        Extension ext = hook.getExtensionForDeviceID(SLMProjectorDataObject.PROJECTOR_TYPE_SLM);
        // The handler acts on the reason passed through, for example COMPONENT_ACTIVATED to build
        // a page.
        ext.getHandler().process(ext, hook, reason);
        return panel;
    }

    /** The tab of the projector's configuration panel, selected as the user does: built and read from the device. */
    static <T extends AbstractDeviceCategoryChooserComponent> T tab(SLMProjectorDataObject p, Class<T> type) throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT, p, new PropertiesPanel("projector"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = find(props, ConfigurationPanel.class);
        T tab = find(panel, type);
        // Selecting the tab by its title starts its read from the device; settle then waits for
        // it.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(tab.getTitle()));
        settle();
        return tab;
    }

    /** Waits until the background reads of the shown panels are done and shown. */
    static void settle() throws Exception {
        // First lets queued event-thread work start the background reads.
        SwingUtilities.invokeAndWait(() -> { });
        long end = System.currentTimeMillis() + 10000;
        // Polls by thread name for up to ten seconds, then returns even if a read is still
        // running.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread") || t.getName().equals("diagnostics refresh"))) {
            Thread.sleep(20);
        }
        // Then lets the event thread show what the reads gave.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static <T> T find(Container c, Class<T> type) {
        List<T> all = findAll(c, type);
        // null when the container holds none.
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
        for (T b : findAll(c, type)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Fails the test when no button carries that text.
        throw new AssertionError("no button " + text);
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.slm", 13, "SLM");
    }

    @Test
    void addedProjectorIsConnectedAndReadFromTheDevice() {
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        assertSame(slm, bean.getDeviceWithName(slm.getName()));
        assertTrue(slm.isDeviceConnectionOK());
        assertEquals("SLM", slm.getRetrievedType());
        assertEquals("SLM123", slm.getSerial());
        assertEquals(SLMProjectorDataObject.SLM_MAX_TOTAL_INPUTS, slm.getAllSlots().size());
        assertNotNull(slm.getDiagnosticsDAO());
    }

    @Test
    void connectionIsToggledAndFailsWhereNoProjectorAnswers() throws Exception {
        SLMProjectorDataObject p = reader();
        // reader() is connected, so the first toggle disconnects and the second connects again.
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertFalse(p.isDeviceConnected());
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertTrue(p.isDeviceConnectionOK());
        ApplyFactory.getInstance().apply(p, "dao.refresh.decorator"); // what the refresh handler reads
        assertFalse(p.isDeviceInStandby());

        int closed;
        // The port was free and is closed again, so nothing answers on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Disconnected first so that the toggle connects to the new address.
        p.disconnectDevice();
        p.getCommunicationDAO().setEthernetSettings("127.0.0.1", closed);
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        assertFalse(p.isDeviceConnectionOK());
    }

    @Test
    void networkScanFindsTheSLMAndTheFamilyRulesPickIt() throws Exception {
        SLMDeviceScanItemUtil util = new SLMDeviceScanItemUtil();
        // a network item must be of type SLM; a serial one SLM or SLM R12, case ignored
        EthernetDeviceScanItem r12 = new EthernetDeviceScanItem("type=SLM R12\n".getBytes(StandardCharsets.ISO_8859_1), 13);
        // A network type must be SLM exactly, so SLM R12 is refused there.
        assertFalse(util.isSupported(r12));
        assertTrue(util.isSupported(new SerialDeviceScanItem(1, "slm r12", "S1", "COM1", 115200)));
        // A serial type must equal one of the two names, case ignored, so a longer name is
        // refused.
        assertFalse(util.isSupported(new SerialDeviceScanItem(1, "SLM R12+", "S1", "COM1", 115200)));

        assumeTrue(scanServed, "another program answers scans on this computer");
        DeviceScanner scanner = new DeviceScanner();
        scanner.startScan();
        // Waits the scan time and half a second more for answers to come in.
        Thread.sleep(DeviceScanner.SCAN_TIME + 500);
        List<EthernetDeviceScanItem> found = util.filterProjectorList(scanner.getList());
        // Exactly one device: the projector started in setup.
        assertEquals(1, found.size());
        assertEquals("127.0.0.1", found.get(0).getPropertyAsString("ip-address"));
    }

    @Test
    void generalTabReadsTheShutterThatWasOpened() throws Exception {
        // The general tab is built and read once before the shutter changes.
        assertNotNull(tab(slm, GeneralPropertiesCategoryChooser.class));
        // what the shutter button does (its error report needs the main window, so it is not pressed here)
        slm.setShutter(true);
        ApplyFactory.getInstance().apply(slm, "shutter");

        SLMProjectorDataObject other = reader();
        GeneralPropertiesCategoryChooser general = tab(other, GeneralPropertiesCategoryChooser.class);
        // Read from the device by the second projector's tab.
        assertTrue(other.getShutter());
        assertTrue(findAll(general, JLabel.class).stream().anyMatch(l -> "Shutter open".equals(l.getText())));
    }

    @Test
    void alignmentTabAppliesGammaThatReadsBack() throws Exception {
        find(find(tab(slm, AlignmentCategoryChooser.class), GammaPanel.class), JValueSpinnerSlider.class).setValue(2);

        AlignmentCategoryChooser back = tab(reader(), AlignmentCategoryChooser.class);
        assertEquals(2, find(find(back, GammaPanel.class), JValueSpinnerSlider.class).getValue());
    }

    @Test
    void minimumDelaySwitchedOnInTheAdvancedDialogReadsBack() throws Exception {
        slm.applyMinimumFrameDelay(true); // the dialog's "on" button
        SLMProjectorDataObject other = reader();
        ApplyFactory.getInstance().retrieve(other, "frame.minimum.delay"); // the dialog's reading
        assertTrue(other.getMinimumFrameDelay());
    }

    @Test
    void layoutTabSetsTheSlotOfTheMainWindowThroughTheReadWriterHook() throws Exception {
        find(tab(slm, LayoutCategoryChooser.class), JIDComboBox.class).setSelectedIndex(2);

        SLMProjectorDataObject other = reader();
        assertEquals(2, find(tab(other, LayoutCategoryChooser.class), JIDComboBox.class).getSelectedIndex());
        // Combo index 2 is slot 3, because the index counts from 0 and slots count from 1.
        assertEquals(3, other.getLayoutDataObject().getItem(0).getSlotNumber());
    }

    @Test
    void layoutTabSwitchesOnTheNativeResolutionThatReadsBack() throws Exception {
        JCheckBox use = find(find(tab(slm, LayoutCategoryChooser.class), NativeResolutionPanel.class), JCheckBox.class);
        // Clicked on the event thread, as a user's click would be.
        SwingUtilities.invokeAndWait(use::doClick);

        SLMProjectorDataObject other = reader();
        assertTrue(find(find(tab(other, LayoutCategoryChooser.class), NativeResolutionPanel.class), JCheckBox.class).isSelected());
        assertTrue(other.getLayoutDataObject().getItem(0).isUsingNativeResolution());
    }

    @Test
    void colorTabAppliesTheColorStandardThatReadsBack() throws Exception {
        find(find(tab(slm, AlignmentColorCategoryChooser.class), SLMSidePanel.class), JComboBox.class).setSelectedItem("ANSI");

        AlignmentColorCategoryChooser back = tab(reader(), AlignmentColorCategoryChooser.class);
        assertEquals("ANSI", find(find(back, SLMSidePanel.class), JComboBox.class).getSelectedItem());
    }

    @Test
    void installationTabAppliesImageOrientationThatReadsBack() throws Exception {
        JComboBox<?> orientation = find(find(tab(slm, InstallationCategoryChooser.class), ImageOrientationPanel.class), JComboBox.class);
        // The index is compared, not the text, both here and on read-back.
        orientation.setSelectedIndex(2);

        SLMProjectorDataObject other = reader();
        JComboBox<?> back = find(find(tab(other, InstallationCategoryChooser.class), ImageOrientationPanel.class), JComboBox.class);
        assertEquals(2, back.getSelectedIndex());
        assertEquals(slm.getImageOrientation(), other.getImageOrientation());
    }

    @Test
    void installationTabAppliesTheLampPowerModeThatReadsBack() throws Exception {
        // Two differing values in turn, eco last.
        for (String mode : List.of("power mode normal", "power mode eco")) {
            find(find(tab(slm, InstallationCategoryChooser.class), SLMLampSettingsPanel.class), JComboBox.class).setSelectedItem(mode);

            JComboBox<?> back = find(find(tab(reader(), InstallationCategoryChooser.class), SLMLampSettingsPanel.class), JComboBox.class);
            assertEquals(mode, back.getSelectedItem());
        }
    }

    @Test
    void diagnosticsActualViewShowsTheLampStatusReadFromTheDevice() throws Exception {
        // the lamp has run 1500 of its 2000 hours (in seconds) and was struck 42 times
        Abstract_Barco_LCDDLP_Connector c = slm.getLCDDLPConnector();
        c.writeData(slm.getAddress(), new int[] {0x76, 0x10}, new int[] {0, 0x00, 0x52, 0x65, 0xC0});
        c.writeData(slm.getAddress(), new int[] {0x76, 0x09}, new int[] {0, 0x00, 0x6D, 0xDD, 0x00});
        c.writeData(slm.getAddress(), new int[] {0x76, 0x0E}, new int[] {0, 0, 0, 0, 42});
        // The actual view needs no reason to be shown.
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL, slm, new JPanel(), null);
        SLMDiagnosticsActualView view = find(active, SLMDiagnosticsActualView.class);
        assertNotNull(view);
        // Waits for the diagnostics refresh thread to read the lamp values.
        settle();
        assertTrue(findAll(view, JLabel.class).stream().anyMatch(l -> "75%, 42 lamp strikes".equals(l.getText())));
    }

    /**
     * The actual diagnostics view showing reports as the SLM gives them: an I2C report without a
     * DCA entry, and a formatter report that ends in a line break. The formatter status is shown.
     */
    @Test
    void diagnosticsActualViewShowsTheFormatterStatusOfTheReports() throws Exception {
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL, slm, new JPanel(), null);
        SLMDiagnosticsActualView view = find(active, SLMDiagnosticsActualView.class);
        // Settled before the reports are set, so the background read cannot overwrite them.
        settle();
        SLMDiagnosticsDataObject diagnostics = slm.getDiagnosticsDAO();
        diagnostics.setDiagnosticsI2C("NO I2C ERRORS");
        diagnostics.setDiagnosticsFormatterStatus("STATUS RED           OK\n");
        // Redrawn on the event thread from the values just set.
        SwingUtilities.invokeAndWait(view::refreshUI);

        // The expected tooltip comes from the translator, so the check holds in any language.
        String ok = Translator.getInstanceFor(SLMProjectorPlugin.class).translate("isOKToolTip");
        SLMFormatterStatusPanel formatter = find(view, SLMFormatterStatusPanel.class);
        assertTrue(findAll(formatter, JLabel.class).stream().anyMatch(l -> ok.equals(l.getToolTipText())));
    }

    @Test
    void diagnosticsHistoryViewSaysTheSLMHasNoHistory() throws Exception {
        JPanel active = process(DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_HISTORY, slm, new JPanel(), null);
        assertEquals("History of error messages is not available for a SLM projector.", find(active, JLabel.class).getText());
    }

    @Test
    void lensCalculatorTakesTheProjectorAspectAndComputesTheDistance() throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.LENSCALC_GRAPH_ACTION_SUPPORT, slm, new PropertiesPanel("lens"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        LensCalculatorCategoryChooser calc = find(props, LensCalculatorCategoryChooser.class);
        List<JTextField> fields = findAll(calc, JTextField.class);
        // Fields 2 and 3 hold the projector's native width and height, 1400 by 1050.
        assertEquals("1400", fields.get(2).getText());
        assertEquals("1050", fields.get(3).getText());
        button(calc, JButton.class, "Calculate distance").doClick();
        // The result is the last label of the calculator.
        String result = findAll(calc, JLabel.class).get(findAll(calc, JLabel.class).size() - 1).getText();
        assertTrue(result.contains("4.50 - 6.00 m") && result.contains("2.25"), result);
    }

    @Test
    void servicePageSupportsItsLevelsAndHasNoScreensOfItsOwn() {
        // the page the service handler shows; showing it needs the main window
        SLMServiceModuleCategoryChooser service = new SLMServiceModuleCategoryChooser(slm);
        assertTrue(service.isSupported("TC005") && service.isSupported("Other05") && !service.isSupported("TC011"));
        assertNull(service.getSpecificServiceScreenDAOs());
    }

    @Test
    void updaterPageShowsTheDeviceAndIsBlockedWhileAnUpdateRuns() throws Exception {
        JPanel props = process(DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT, slm, new PropertiesPanel("updater"),
                AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        UpdatePropertiesCategoryChooser page = find(props, UpdatePropertiesCategoryChooser.class);
        page.refreshFromHardware();
        page.refreshUI();
        List<String> texts = new ArrayList<String>();
        findAll(page, JTextField.class).forEach(f -> texts.add(f.getText()));
        assertTrue(texts.containsAll(List.of("SLM", "SLM123", "127.0.0.1")), texts.toString());
        assertTrue(findAll(page, JButton.class).get(0).isEnabled());

        Settings.getInstance().setSetting("update.tracker127.0.0.1", "update.started");
        try {
            process(DeviceIDBasedExtensionHook.UPDATER_GRAPH_ACTION_SUPPORT, slm, props,
                    AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
            assertFalse(findAll(find(props, UpdatePropertiesCategoryChooser.class), JButton.class).get(0).isEnabled());
        } finally {
            // Cleared in finally so later tests see no update running.
            Settings.getInstance().setSetting("update.tracker127.0.0.1", "");
        }
    }

    @Test
    void generalTabShowsTheCustomerIdentifierThatWasChanged() throws Exception {
        // what the change dialog of the general tab applies
        slm.applySetting(AbstractProjectorDataObject.SETTING_CUSTOMER_IDENTIFIER, "Stage left");

        GeneralPropertiesCategoryChooser back = tab(reader(), GeneralPropertiesCategoryChooser.class);
        assertTrue(findAll(back, JTextField.class).stream().anyMatch(f -> "Stage left".equals(f.getText())));
    }

    @Test
    void alignmentTabAppliesBlankingThatReadsBackAndSurvivesAReconnect() throws Exception {
        List<ToolsetSpinner> edges = findAll(find(tab(slm, AlignmentCategoryChooser.class), BlankingManipulationPanel.class), ToolsetSpinner.class);
        edges.get(2).setValue(40);
        tab(slm, AlignmentCategoryChooser.class); // a Connect builds the tab anew, setting its limits

        BlankingManipulationPanel back = find(tab(reader(), AlignmentCategoryChooser.class), BlankingManipulationPanel.class);
        assertEquals(40, findAll(back, ToolsetSpinner.class).get(2).getValueAsInt());
    }

    @Test
    void alignmentTabAppliesScenergixWhiteLevelsThatReadBackBesideItsStatusAndBlackLevel() throws Exception {
        ScenergixManipulationPanel scenergix = find(tab(slm, AlignmentCategoryChooser.class), ScenergixManipulationPanel.class);
        button(scenergix, JCheckBox.class, "Enabled").doClick();
        for (int side = 0; side < 4; side++) { // top, bottom, left, right
            // The sides get 5, 6, 7 and 8, so each read-back shows whether the right side got its
            // value.
            findAll(scenergix, ToolsetSpinner.class).get(side).setValue(5 + side);
        }
        slm.getAlignmentDAO().applyScenergixBlackLevelBlue(9); // the SLM's panel shows no black level

        SLMProjectorDataObject other = reader();
        ScenergixManipulationPanel back = find(tab(other, AlignmentCategoryChooser.class), ScenergixManipulationPanel.class);
        assertTrue(button(back, JCheckBox.class, "Enabled").isSelected());
        for (int side = 0; side < 4; side++) {
            assertEquals(5 + side, findAll(back, ToolsetSpinner.class).get(side).getValueAsInt());
        }
        // The black level is checked on the data object, since the panel shows none.
        assertEquals(9, other.getAlignmentDAO().getScenergixBlackLevelBlue());
    }

    @Test
    void inputModeChosenInTheModeDialogReachesTheDeviceAndReadsBack() throws Exception {
        // what the input settings dialog reads when it opens: the slot's module, whose modes the mode dialog lists
        ProjectorInputDataObject input = slm.getInput(2);
        // Retrieving the input reads its module type, as the dialog does.
        ApplyFactory.getInstance().retrieve(input);
        assertEquals("Fixed 5 cable module", input.getType());
        // what the mode dialog applies (the dialog needs a window): the SLM's own mode write
        input.applySetting(ProjectorInputDataObject.SETTING_MODE, SLMInputIdentifierMap.MODE_VIDEO);

        SLMProjectorDataObject other = reader();
        other.checkDeviceInStandby(); // an SLM in standby reads no slot data
        ProjectorInputDataObject back = other.getInput(2);
        ApplyFactory.getInstance().retrieve(back);
        assertEquals(SLMInputIdentifierMap.MODE_VIDEO, back.getMode());
        assertTrue(back.isActive());
    }
}
