/*
 * Integration tests that start the program in a temporary home and an RLM device process on a
 * local port, then drive RLM data objects and configuration tabs against it. Most tests build
 * projectors with connected(), which imitates a confirmed add dialog. They write a value through
 * one panel or data object and read it back through a second, separately connected data object, so
 * the value has to pass through the device rather than a shared object. Every test relies on the
 * static port set in the @BeforeAll method, so that method must have run before connected() is
 * called.
 */
package com.ralletor.plugin.projector.rlm;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.alignment.RLMLensPatternSelectionPanel;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.general.RLMGeneralSettingsPanel;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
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

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RLM plug-in joined to the program, against the projector stand-in's LCD/DLP framing. */
class RLMConnectionTest {

    /**
     * JUnit creates this directory once for the class because the field is static, so the program
     * started below keeps one home for all tests.
     */
    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The device is launched with a fixed model, version and serial; later assertions expect
        // "RLM-W8" and "RL0042" back from reads, so changing these arguments means changing those
        // assertions too.
        port = ProgramTestSupport.startStandIn("--model", "RLM-W8", "--version", "2.05", "--serial", "RL0042", "--lcddlp");
    }

    /**
     * An RLM as its add dialog leaves it when confirmed (the dialog can't be shown headless):
     * offline values, the dialog's connection with its accounts, reconnected.
     */
    static RLMProjectorDataObject connected() {
        RLMProjectorDataObject p = new RLMProjectorDataObject();
        // Offline values are set before the communication settings are attached, the same order
        // the dialog's confirmation uses.
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // The accounts are checked against the communication object before it is attached to the
        // projector.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // Toggling with a null event connects the new, unconnected object; the returned projector
        // is not added to any configuration, so a caller that needs it in the graph adds it
        // itself.
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.rlm", 14, "RLM");
    }

    @Test
    void addedProjectorConnectsAndItsGeneralTabReadsTheDevice() throws Exception {
        RLMProjectorDataObject p = connected();
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // The projector goes into a new display created for it in the active configuration, not
        // into an existing one.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        ApplyFactory.getInstance().retrieve(p); // the add handler's loading of the device data
        assertTrue(p.isDeviceConnectionOK());

        // the projector selected in the configuration graph: its panel, with the general tab shown
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        // The hook carries the device and the properties panel as environment values; the RLM
        // extension fills that panel when processed with COMPONENT_ACTIVATED, the reason a
        // selection in the configuration graph sends.
        EnvVar.setDevice(hook, p);
        PropertiesPanel props = new PropertiesPanel("projector");
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(RLMProjectorDataObject.RLM_PROJECTOR_TYPE);
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
        // The first ConfigurationPanel and the first general chooser found are used; get(0) throws
        // if the handler added none.
        ConfigurationPanel panel = findAll(props, ConfigurationPanel.class).get(0);
        GeneralPropertiesCategoryChooser general = findAll(panel, GeneralPropertiesCategoryChooser.class).get(0);
        // Selecting the tab on the event thread, then queuing an empty task, makes the tab's
        // loading queued by that selection run before the wait below starts.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(general.getTitle()));
        SwingUtilities.invokeAndWait(() -> { }); // the tab's loading, which starts its read
        // Polls every 20 ms for up to 10 seconds while any thread named
        // RefreshablePanel_RefreshThread is alive; on timeout the loop gives up and the assertions
        // run on whatever has arrived.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("RefreshablePanel_RefreshThread"))) {
            Thread.sleep(20);
        }
        // A last empty event-thread task lets UI updates posted by the finished read reach the
        // fields before they are checked.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("RLM-W8", p.getRetrievedType());
        List<String> shown = new ArrayList<String>();
        findAll(general, JTextField.class).forEach(f -> shown.add(f.getText()));
        // Only the first three text fields are compared, in component order: the projector's own
        // name, then the model and serial the device was launched with.
        assertEquals(List.of(p.getName(), "RLM-W8", "RL0042"), shown.subList(0, 3));
    }

    @Test
    void imageOrientationChosenInTheInstallationTabIsReadBackFromTheDevice() throws Exception {
        // This tab writes through a projector that is not kept; choosing index 2 in its first
        // combo box is the change under test.
        InstallationCategoryChooser installation = new InstallationCategoryChooser(connected());
        findAll(installation, JComboBox.class).get(0).setSelectedIndex(2); // ceiling front

        // A separate data object is used for the read-back, so the check goes through the device
        // instead of the object the first tab changed.
        RLMProjectorDataObject other = connected();
        InstallationCategoryChooser back = new InstallationCategoryChooser(other);
        // refreshFromHardware reads into the data object and refreshUI copies it into the combo
        // box; both are called straight from the test thread, in that order, since the combo box
        // shows the object's value.
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(ImageOrientation.UPSIDEDOWNFRONT, other.getImageOrientation());
        assertEquals(2, findAll(back, JComboBox.class).get(0).getSelectedIndex());
    }

    @Test
    void panelsGivenAnotherProjectorShowAndApplyForIt() throws Exception {
        RLMProjectorDataObject first = connected();
        RLMProjectorDataObject second = connected();
        RLMGeneralSettingsPanel general = new RLMGeneralSettingsPanel(first, null);
        // setProjector retargets the already built general panel, so the click below must change
        // the second projector while the first keeps its pattern.
        general.setProjector(second);
        findAll(findAll(general, RLMLensPatternSelectionPanel.class).get(0), ControlToggleButton.class).get(0).doClick(); // hatch
        assertEquals("hatch", second.getTestPattern());
        assertNotEquals("hatch", first.getTestPattern());

        InstallationCategoryChooser installation = new InstallationCategoryChooser(first);
        // The orientation is set on the data object directly, without the device, so after
        // setDevice the combo box can show index 2 only if refreshUI reads the newly given
        // projector.
        second.setImageOrientation(ImageOrientation.UPSIDEDOWNFRONT);
        installation.setDevice(second);
        installation.refreshUI();
        assertEquals(2, findAll(installation, JComboBox.class).get(0).getSelectedIndex());
    }

    @Test
    void keystoneSetInTheAlignmentTabIsShownWhenTheTabReadsTheDevice() throws Exception {
        RLMProjectorDataObject p = connected();
        p.applyDeviceInStandby(false); // an RLM in standby reads no alignment
        findAll(new AlignmentCategoryChooser(p), KeystoneSlider.class).get(0).setValue(9);

        RLMProjectorDataObject other = connected();
        // The standby state is read for the second object from the device that the first one took
        // out of standby.
        other.checkDeviceInStandby();
        AlignmentCategoryChooser back = new AlignmentCategoryChooser(other);
        back.refreshFromHardware(); // what the tab's refresh runs, then shows
        // refreshUI and the empty task after it run on the event thread, so slider updates queued
        // there are done before its value is read.
        SwingUtilities.invokeAndWait(back::refreshUI);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(9, findAll(back, KeystoneSlider.class).get(0).getValue());
    }
}
