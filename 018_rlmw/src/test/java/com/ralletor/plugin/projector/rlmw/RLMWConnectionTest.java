package com.ralletor.plugin.projector.rlmw;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.action.RLMWCommunicationTestAction;
import com.ralletor.plugin.projector.rlmw.action.RLMWCommunicationTestPanel;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation.RLMWImageOrientationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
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

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RLMW plug-in joined to the program, against the projector stand-in's RLMW framing. */
class RLMWConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The identification assertions expect the model, version and serial given here.
        port = ProgramTestSupport.startStandIn("--model", "RLMW8", "--version", "2.03", "--serial", "RW0815", "--rlmw");
    }

    /** An RLMW as its add dialog leaves it when confirmed: offline values, the dialog's connection, connected, added. */
    static RLMWProjectorDataObject added() {
        RLMWProjectorDataObject p = new RLMWProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // A fresh projector is not connected, so the toggle connects it, as confirming the add
        // dialog does.
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // Each projector gets a new display of its own, so each call adds a separate device to the
        // active configuration.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        // The 9 is the number of hooks the plug-in must serve. It has to change when an extension
        // is added or removed.
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.rlmw", 9, "RLMW");
    }

    /** The projector selected in the configuration graph, as the module hands it to the RLMW handler. */
    static Object process(RLMWProjectorDataObject p, PropertiesPanel props, JPopupMenu menu, String reason) throws Exception {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, p);
        EnvVar.setPropertiesPanel(hook, props);
        EnvVar.setPopupMenu(hook, menu);
        Extension ext = hook.getExtensionForDeviceID(RLMWProjectorDataObject.PROJECTOR_TYPE_RLMW);
        return ext.getHandler().process(ext, hook, reason);
    }

    /** Waits until the background reads of the shown pages are done and shown. */
    static void settle() throws Exception {
        // This lets queued Swing work run first, so the refresh threads it starts exist before the
        // wait.
        SwingUtilities.invokeAndWait(() -> { });
        long end = System.currentTimeMillis() + 10000;
        // The loop waits at most 10 seconds, polling every 20 ms. Running out of time does not
        // fail here; the assertions that follow fail instead.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread"))) {
            Thread.sleep(20);
        }
        // This lets the values posted by the finished threads reach the fields before they are
        // read.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static List<String> shownIdentification(GeneralPropertiesCategoryChooser general) {
        List<String> shown = new ArrayList<String>();
        findAll(general, JTextField.class).forEach(f -> shown.add(f.getText()));
        // The first four fields are name, model, serial and version, in that order. With fewer
        // fields, subList throws.
        return shown.subList(0, 4);
    }

    @Test
    void addedProjectorConnectsAndItsGeneralTabReadsTheDevice() throws Exception {
        RLMWProjectorDataObject p = added();
        assertTrue(p.isDeviceConnectionOK());

        // the projector selected in the configuration graph: its panel, with the general tab shown
        PropertiesPanel props = new PropertiesPanel("projector");
        process(p, props, null, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser general = findAll(panel, GeneralPropertiesCategoryChooser.class).get(0);
        // The page is selected on the event thread, as all Swing changes here are.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(general.getTitle()));
        settle();
        assertEquals(List.of(p.getName(), "RLMW8", "RW0815", "2.03"), shownIdentification(general));

        // a second RLMW selected next: a panel of its own shows that projector
        RLMWProjectorDataObject second = added();
        second.setName("RLMW two");
        process(second, props, null, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        // The properties panel now holds a new configuration panel for the second projector, so
        // the first one found is that one.
        ConfigurationPanel other = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser otherGeneral = findAll(other, GeneralPropertiesCategoryChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> other.selectItem(otherGeneral.getTitle()));
        settle();
        assertEquals(List.of("RLMW two", "RLMW8", "RW0815", "2.03"), shownIdentification(otherGeneral));
    }

    /**
     * A projector in standby whose general tab is shown while a second projector is selected in the
     * graph and deselected again: advanced control stays off, maintenance stays on.
     */
    @Test
    void generalTabOfAProjectorInStandbyKeepsAdvancedControlOffAfterASecondSelection() throws Exception {
        RLMWProjectorDataObject p = added();
        assertTrue(p.checkDeviceInStandby());
        // the general tab is the one shown first
        PropertiesPanel props = ProgramTestSupport.showConfiguration(RLMWProjectorDataObject.PROJECTOR_TYPE_RLMW, p, ConfigurationPanel.class, null);
        settle();
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser general = findAll(panel, GeneralPropertiesCategoryChooser.class).get(0);

        // as the graph handler does when a second projector is selected, then deselected
        SwingUtilities.invokeAndWait(() -> panel.onSecondaryComponentSelect(true));
        // Deselecting must leave the button states a projector in standby had, not restore them as
        // if it were running.
        SwingUtilities.invokeAndWait(() -> panel.onSecondaryComponentSelect(false));
        Translator tr = Translator.getInstanceFor(RLMWProjectorPlugin.class);
        JButton advanced = button(general, tr.translate("button advanced control"));
        JButton maintenance = button(general, tr.translate("button maintenance"));
        assertFalse(advanced.isEnabled());
        assertTrue(maintenance.isEnabled());
    }

    static JButton button(GeneralPropertiesCategoryChooser general, String text) {
        return findAll(general, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    @Test
    void communicationTestOfTheDeviceMenuSendsItsCommandToTheDevice() throws Exception {
        JPopupMenu menu = new JPopupMenu();
        process(added(), new PropertiesPanel("projector"), menu, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_POPUP_REQUESTED);
        // The communication test must be the first entry of the device menu.
        assertTrue(((JMenuItem) menu.getComponent(0)).getAction() instanceof RLMWCommunicationTestAction);

        // what the action's dialog shows (the dialog itself needs a display)
        RLMWCommunicationTestPanel test = new RLMWCommunicationTestPanel(null);
        List<JTextField> fields = findAll(test, JTextField.class);
        // The test panel takes the address as host:port.
        fields.get(0).setText("127.0.0.1:" + port);
        fields.get(1).setText("ser.no ?");
        findAll(test, JButton.class).stream().filter(b -> "Send".equals(b.getText())).findFirst().get().doClick();
        assertEquals("SER.NO = RW0815", fields.get(2).getText());
    }

    @Test
    void orientationChosenAfterTheAutoImageCommandIsReadBackFromTheDevice() throws Exception {
        RLMWProjectorDataObject p = added();
        // the layout tab's "auto image" button: a command the device answers but the code doesn't wait for
        ApplyFactory.getInstance().apply(new CommandDataObject(p, "auto.img"), "all");
        // Index 1 is table rear, which the device reports as NORMALREAR.
        findAll(new RLMWImageOrientationPanel(p), JComboBox.class).get(0).setSelectedIndex(1); // table rear

        // The local value is set to a different orientation, so the assertion can only pass on
        // what the device returned.
        p.setImageOrientation(ImageOrientation.NORMALFRONT);
        ApplyFactory.getInstance().retrieve(p, "image.orientation");
        assertEquals(ImageOrientation.NORMALREAR, p.getImageOrientation());
    }

    @Test
    void pipAndBlueOnlySwitchedOnGoOutAsNumbersAndAreReadBack() throws Exception {
        RLMWProjectorDataObject p = added();
        // as the layout tab's "enable pip" and advanced control's "blue only" boxes apply them
        p.applySetting("pip.enable", true);
        p.applySetting("blue.only", true);

        // Zeroing locally makes the read back, not the earlier set, decide the assertions.
        p.setSetting("pip.enable", 0);
        p.setSetting("blue.only", 0);
        ApplyFactory.getInstance().retrieve(p, "pip.enable");
        ApplyFactory.getInstance().retrieve(p, "blue.only");
        // Pip comes back as the text "1", and blue only is read as a boolean from the same kind of
        // value.
        assertEquals("1", p.getSetting("pip.enable"));
        assertTrue(p.getSettingAsBoolean("blue.only"));
    }

    /** Configuration › Take snapshot… and Apply snapshot… on a projector in standby: it stays in standby. */
    @Test
    void snapshotOfAProjectorInStandbyAppliedBackLeavesItInStandby() throws Exception {
        RLMWProjectorDataObject p = added();
        assertTrue(p.checkDeviceInStandby());
        List<SnapshotSetting> snapshot = p.getSnapshotSettings(SnapshotLevel.PROJECTOR);
        // Applying the taken snapshot must not switch the projector on.
        p.applySnapshotSettings(snapshot, SnapshotLevel.PROJECTOR);
        assertTrue(p.checkDeviceInStandby());
    }
}
