/*
 * Tests the Elephant projector plug-in inside a running program against one simulated projector
 * that uses Elephant framing and is started once for the whole class. Each test that needs a live
 * device calls connected() to get a new data object joined to that simulator. Since each call
 * gives a separate object, a test can write through one object or panel and read through another,
 * which shows the value went to the device and came back. Panels are built directly and driven
 * through their Swing components, which findAll locates by type, label or item count. A second
 * simulator on a fixed port answers the communication test panel.
 */
package com.ralletor.plugin.projector.elephant;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.plugin.projector.elephant.action.ElephantCommunicationTestAction;
import com.ralletor.plugin.projector.elephant.action.ElephantCommunicationTestPanel;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment.ElephantInputSettingPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment.ElephantLayoutMainPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignmentcolor.ElephantColorGraphPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general.ElephantAdvancedControlPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation.ElephantImageOrientationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.stubs.projector.ProjectorSimulator;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.JIPPanel;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Elephant plug-in joined to the program, against the projector stand-in's Elephant framing. */
class ElephantConnectionTest {

    /**
     * Static, so JUnit creates the folder once for the class, and the program is started with it
     * as its home.
     */
    @TempDir
    static Path home;
    /**
     * Port of the class's simulator, set once in startProgramAndProjector and read by connected()
     * for every new connection.
     */
    static int port;
    /**
     * Whether the second simulator on the fixed port has been started; it is static so both
     * communication tests share that simulator and the second test does not try to bind the port
     * again.
     */
    static boolean localElephant;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        // The program must be running before any plug-in hook, workspace or ApplyFactory call made
        // by the tests.
        ProgramTestSupport.startProgram(home);
        // The model, version and serial given here are the values the tests later expect from the
        // device, e.g. "EL0042" as the answer to the serial query.
        port = ProgramTestSupport.startStandIn("--model", "PHWU-81B", "--version", "2.05", "--serial", "EL0042", "--elephant");
    }

    /**
     * An Elephant as its add dialog leaves it when confirmed (the dialog can't be shown headless):
     * offline values, the dialog's connection with its accounts, reconnected.
     */
    static ElephantProjectorDataObject connected() {
        ElephantProjectorDataObject p = new ElephantProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // The toggle action runs with a null event and connects the projector, so callers get an
        // object whose reads and writes reach the simulator.
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        // Expects 15 extensions for the Elephant device type; this count must change if the
        // plug-in's extensions change.
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.elephant", 15, "ELEPHANT");
    }

    @Test
    void addedProjectorConnectsAndItsGeneralTabReadsTheDevice() throws Exception {
        ElephantProjectorDataObject p = connected();
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // Each call creates its own unique display in the active configuration, so projectors
        // added by repeated tests do not share a display.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        assertTrue(p.isDeviceConnectionOK());

        // the projector selected in the configuration graph: its panel, with the general tab shown
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, p);
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(ElephantProjectorDataObject.PROJECTOR_TYPE_ELEPHANT);
        // Activating the component, as the graph does on selection, makes the handler put the
        // Elephant configuration panel into props, where findAll then looks for it.
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser general = findAll(panel, GeneralPropertiesCategoryChooser.class).get(0);
        // The tab is selected on the event thread, as Swing requires for component changes.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(general.getTitle()));
        SwingUtilities.invokeAndWait(() -> { }); // the tab's loading, which starts its read
        // Polls every 20 ms for at most 10 seconds while any thread named
        // RefreshablePanel_RefreshThread is alive; if the read takes longer, the test goes on and
        // the assertions below will likely fail.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread"))) {
            Thread.sleep(20);
        }
        // Drains the event queue once more so the field updates posted by the finished read are
        // applied before the fields are compared.
        SwingUtilities.invokeAndWait(() -> { });

        // The model name in the data object shows the read reached the device, apart from what the
        // fields display.
        assertEquals("PHWU-81B", p.getModelNameSetting());
        List<String> shown = new ArrayList<String>();
        findAll(general, JTextField.class).forEach(f -> shown.add(f.getText()));
        // The first four text fields in component order must be name, model, serial and version;
        // subList throws if fewer than four fields were found.
        assertEquals(List.of(p.getName(), "PHWU-81B", "EL0042", "2.05"), shown.subList(0, 4));
    }

    @Test
    void imageOrientationChosenInTheInstallationPanelIsReadBackFromTheDevice() throws Exception {
        ElephantImageOrientationPanel panel = new ElephantImageOrientationPanel(connected());
        findAll(panel, JComboBox.class).get(0).setSelectedIndex(3); // ceiling rear

        // A second, newly connected object holds nothing from the first panel, so the orientation
        // it reports can only have come from the device.
        ElephantProjectorDataObject other = connected();
        ElephantImageOrientationPanel back = new ElephantImageOrientationPanel(other);
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(ImageOrientation.UPSIDEDOWNREAR, other.getImageOrientation());
        // The panel maps the orientation read back to the same combo index 3 that was chosen.
        assertEquals(3, findAll(back, JComboBox.class).get(0).getSelectedIndex());
    }

    @Test
    void pipSwitchedOnGoesOutAsANumberAndIsReadBack() throws Exception {
        ElephantProjectorDataObject p = connected();
        // as the layout tab's "enable pip" box applies it
        p.applySetting("pip.enable", true);

        // Overwrites the local value so the check can pass only if retrieve fetched it; the
        // boolean true written above comes back as the string "1".
        p.setSetting("pip.enable", 0);
        ApplyFactory.getInstance().retrieve(p, "pip.enable");
        assertEquals("1", p.getSetting("pip.enable"));
    }

    @Test
    void communicationTestOfTheDeviceMenuAsksTheLocalProjector() throws Exception {
        JPopupMenu menu = new JPopupMenu();
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, connected());
        EnvVar.setPopupMenu(hook, menu);
        Extension ext = hook.getExtensionForDeviceID(ElephantProjectorDataObject.PROJECTOR_TYPE_ELEPHANT);
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_POPUP_REQUESTED);
        // The first item the handler put in the popup must carry the communication test action.
        assertTrue(((JMenuItem) menu.getComponent(0)).getAction() instanceof ElephantCommunicationTestAction);

        // the action's dialog (which needs a display) asks "Local" on the projectors' port
        ElephantCommunicationTestPanel test = communicationTestOf("Local");
        askSerial(test);
    }

    /** The communication test with "Other" asks the address the user types. */
    @Test
    void communicationTestAsksTheAddressTypedForOther() throws Exception {
        ElephantCommunicationTestPanel test = communicationTestOf("Other");
        String[] typed = { "127", "0", "0", "1" };
        List<JTextField> fields = findAll(findAll(test, JIPPanel.class).get(0), JTextField.class);
        for (int i = 0; i < typed.length; i++) { // as the keys typed in each field
            // DefaultKeyTypedAction inserts the event's command string into the text component
            // that is the event's source, as a typed key would, so each IP field gets its part
            // through the typing path rather than setText.
            new DefaultEditorKit.DefaultKeyTypedAction().actionPerformed(new ActionEvent(fields.get(i), ActionEvent.ACTION_PERFORMED, typed[i]));
        }
        askSerial(test);
    }

    /** The communication test panel with a device choice made, an Elephant answering on the projectors' port of this machine. */
    static ElephantCommunicationTestPanel communicationTestOf(String device) {
        // Starts the second simulator on the first call only; if the port is already in use the
        // test is skipped rather than failed.
        if (!localElephant) {
            assumeTrue(ProgramTestSupport.tcpPortFree(43680), "another program uses the projectors' port here");
            // The port goes last, after the same model, version and serial as the class's
            // simulator, so the serial asked later is again EL0042.
            ProjectorSimulator.main(new String[] { "--model", "PHWU-81B", "--version", "2.05", "--serial", "EL0042", "--elephant", "43680" });
            localElephant = true;
        }
        ElephantCommunicationTestPanel test = new ElephantCommunicationTestPanel(null);
        // Clicks the radio button whose label equals device; get() throws if no button has that
        // label.
        findAll(test, JRadioButton.class).stream().filter(b -> device.equals(b.getText())).findFirst().get().doClick();
        return test;
    }

    static void askSerial(ElephantCommunicationTestPanel test) {
        // The command field is told apart from the panel's other text fields by its tooltip.
        JTextField command = findAll(test, JTextField.class).stream().filter(f -> "The command to send".equals(f.getToolTipText())).findFirst().get();
        command.setText("op ser.no ?");
        findAll(test, JButton.class).stream().filter(b -> "Start".equals(b.getText())).findFirst().get().doClick();
        // Passes if any text field in the panel shows the serial, which is the simulator's answer
        // to the query.
        assertTrue(findAll(test, JTextField.class).stream().anyMatch(f -> "EL0042".equals(f.getText())));
    }

    /** The advanced settings (their dialog's panel) of a projector whose software has a two-digit major version. */
    @Test
    void advancedSettingsOpenForAProjectorWithATwoDigitMajorVersion() throws Exception {
        ElephantProjectorDataObject p = connected();
        p.setSoftwareVersionSetting("10.05"); // as read from such a projector
        ElephantAdvancedControlPanel advanced = new ElephantAdvancedControlPanel(p);
        // Passes when a combo box with "english" as its first item exists, which needs the panel
        // to build from the version "10.05" without failing.
        assertTrue(findAll(advanced, JComboBox.class).stream().anyMatch(c -> "english".equals(c.getItemAt(0))), "its language list");
    }

    /** The layout tab of a projector that reports a zoom mode past the tab's list: it shows, and the zoom chosen next goes out. */
    @Test
    void layoutTabOfAProjectorReportingAnUnlistedZoomModeSendsTheZoomChosenNext() throws Exception {
        ElephantProjectorDataObject p = connected();
        // Zoom 5 is written to the device, while the zoom combo found below has only 3 items, so
        // the value read has no matching entry.
        p.applySetting("zoom", 5);
        ElephantLayoutMainPanel layout = new ElephantLayoutMainPanel(p);
        layout.refreshFromHardware();
        layout.refreshUI();
        // The zoom combo is found by its 3 items with "crop" at index 1; choosing index 1 must
        // send the number 1.
        findAll(layout, JComboBox.class).stream().filter(c -> c.getItemCount() == 3 && "crop".equals(c.getItemAt(1))).findFirst().get().setSelectedIndex(1);

        // Setting the local value to 0 first means the "1" asserted below must come from the
        // device.
        p.setSetting("zoom", 0);
        ApplyFactory.getInstance().retrieve(p, "zoom");
        assertEquals("1", p.getSetting("zoom"));
    }

    /** Configuration › Take snapshot… and Apply snapshot… on a projector in standby: it stays in standby. */
    @Test
    void snapshotOfAProjectorInStandbyAppliedBackLeavesItInStandby() throws Exception {
        ElephantProjectorDataObject p = connected();
        // The simulated projector is expected to be in standby; the snapshot is taken and applied
        // back at projector level with nothing changed in between.
        assertTrue(p.checkDeviceInStandby());
        List<SnapshotSetting> snapshot = p.getSnapshotSettings(SnapshotLevel.PROJECTOR);
        p.applySnapshotSettings(snapshot, SnapshotLevel.PROJECTOR);
        assertTrue(p.checkDeviceInStandby());
    }

    /** The input settings of a projector reporting a colour space past their list, or no number: the one chosen next goes out. */
    @Test
    void inputSettingsOfAProjectorReportingAnUnlistedColourSpaceSendTheOneChosenNext() throws Exception {
        ElephantProjectorDataObject p = connected();
        ElephantInputDataObject input = (ElephantInputDataObject) p.getInput(1);
        // Colour space 7 is written to the device, past the 5 items of the combo found below.
        input.applySetting("color.2space", 7);
        ElephantInputSettingPanel panel = new ElephantInputSettingPanel(input, null); // reads the device in its own thread
        JComboBox<?> colourSpace = findAll(panel, JComboBox.class).stream().filter(c -> c.getItemCount() == 5).findFirst().get();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds, until the panel's own read leaves the combo with no selection
        // for the unlisted value, draining the event queue each round so the read's UI updates
        // run.
        while (System.currentTimeMillis() < end && colourSpace.getSelectedIndex() != -1) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> { });
        }
        // Selected on the event thread; index 3 must go out as 3, which retrieve then reads back.
        SwingUtilities.invokeAndWait(() -> colourSpace.setSelectedIndex(3));
        ApplyFactory.getInstance().retrieve(input, "color.2space");
        assertEquals("3", input.getSetting("color.2space"));

        // A non-numeric local value is shown next; choosing index 1 after it must still send 1.
        input.setSetting("color.2space", "rgb");
        SwingUtilities.invokeAndWait(panel::refreshUI);
        SwingUtilities.invokeAndWait(() -> colourSpace.setSelectedIndex(1));
        ApplyFactory.getInstance().retrieve(input, "color.2space");
        assertEquals("1", input.getSetting("color.2space"));
    }

    /** The color graph switched to another Elephant shows the color temperature of that one. */
    @Test
    void colorGraphPanelSwitchedToAnotherProjectorShowsItsColorTemperature() {
        // Both objects stay offline; only their local alignment values are used, so no device
        // takes part.
        ElephantProjectorDataObject first = new ElephantProjectorDataObject();
        ElephantProjectorDataObject second = new ElephantProjectorDataObject();
        first.setOfflineValues();
        second.setOfflineValues();
        first.getAlignmentDAO().setSetting("color.temp", 1);
        second.getAlignmentDAO().setSetting("color.temp", 3);

        ElephantColorGraphPanel panel = new ElephantColorGraphPanel((ElephantAlignmentDataObject) first.getAlignmentDAO());
        // After the switch, refreshUI must read the second object: its temperature 3 selects index
        // 3, while the first object holds 1.
        panel.setProjectorAlignmentDataObject((ElephantAlignmentDataObject) second.getAlignmentDAO());
        panel.refreshUI();
        assertEquals(3, findAll(panel, JComboBox.class).stream().filter(c -> c.getItemCount() == 5).findFirst().get().getSelectedIndex());
    }
}
