package com.ralletor.plugin.projector.dml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralletor.plugin.projector.dml.dao.DMLAlignmentDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.communication.DMLDMXSettingsPanel;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.dmx.DMXCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.OverviewCategoryChooserComponent;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.PauseComponent;
import com.ralletor.ptoolset.core.data.bean.DigitalGoboDataBean;
import com.ralletor.ptoolset.core.data.dao.DigitalGoboLightPathDataObject;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DML plug-in joined to the program, with a DML on the projector stand-in. */
class DMLConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "DML-1200", "--version", "2.1.0", "--serial", "DML77", "--lcddlp");
    }

    /**
     * A DML created by the data-object hook and added as the add handler's addDMLToConfig does once
     * its dialog is confirmed (the dialog and the wait cursor need a screen): the dialog's values and
     * generated name, the gobo added to the default group and connected, its type, DMX address and network read.
     */
    static DMLDataObject add() throws Exception {
        return add(port);
    }

    static DMLDataObject add(int port) throws Exception {
        // The data object is created through the plug-in's hook, as the program does, rather than
        // with new.
        Extension ext = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_DATAOBJECT).getExtensionForDeviceID("DML");
        DMLDataObject dml = (DMLDataObject) ext.getHandler().process(ext, null, "create.instance");
        dml.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // The accounts go into the connection before it is handed to the DML.
        dml.checkConnectionAccounts(comm);
        dml.setCommunicationDAO(comm);
        dml.setName("Barco DML 127.0.0.1");
        dml.setUpdateEMPNameEnabled(false);
        // The gobo is added with EMP name updating off, and the updating is turned back on right
        // after.
        new DigitalGoboDataBean(WorkspaceManager.getInstance().getActiveConfiguration()).addDigitalGobo(dml, null);
        dml.setUpdateEMPNameEnabled(true);
        // the handler logs these reads' failures only
        try {
            ApplyFactory.getInstance().retrieve(dml, "retrieved.type");
            ApplyFactory.getInstance().retrieve(dml, "dmxaddress");
            ApplyFactory.getInstance().retrieve(dml.getNetworkDAO());
        } catch (ApplyException e) {
            // logged by the handler
        }
        return dml;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice(DMLPlugin.PLUGIN_ID, 18, DMLDataObject.PROJECTOR_TYPE_DML);
    }

    @Test
    void addedDMLIsConnectedAndReadFromTheDevice() throws Exception {
        DMLDataObject dml = add();
        assertTrue(dml.isDeviceConnectionOK());
        assertTrue(WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDevices().contains(dml));
        assertEquals("DML-1200", dml.getRetrievedType()); // what the handler's type check reads
        // what the handler loads of a DML with a media player, and its configuration panel on opening
        ApplyFactory.getInstance().retrieve(dml);
        assertEquals("DML-1200", dml.getRetrievedType());
        assertEquals("DML77", dml.getSerial());
    }

    @Test
    void savedDMLComesBackWithItsLightPath() throws Exception {
        DMLDataObject dml = add();
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        // The configuration is saved to its file and then read into a new object, so the light
        // path must have been stored.
        config.save();
        Configuration again = new Configuration(new File(config.getPath()));
        again.load();
        for (AbstractDeviceDataObject d : again.getBean().getDevices()) {
            // Matched by UID because the devices read back are different objects.
            if (d.getUID().equals(dml.getUID())) {
                assertTrue(d.getChilds().stream().anyMatch(c -> c instanceof DigitalGoboLightPathDataObject));
                return;
            }
        }
        fail("the DML is not in the configuration read back");
    }

    @Test
    void noSourceColorAppliedAsTheInputColorPanelDoesReadsBack() throws Exception {
        DMLDataObject dml = add();
        dml.applyNoSourceColor(Color.WHITE);

        // The reader has its own connection to the same device, so it sees only what reached the
        // device.
        DMLDataObject other = reader();
        ApplyFactory.getInstance().retrieve(other, DMLDataObject.SETTING_NO_SOURCE_COLOR);
        assertEquals(Color.WHITE, other.getNoSourceColor());
    }

    @Test
    void overviewTabShownFirstTakesTheDevice() throws Exception {
        DMLDataObject dml = add();
        PropertiesPanel props = ProgramTestSupport.showConfiguration(DMLDataObject.PROJECTOR_TYPE_DML, dml,
                ConfigurationPanel.class, OverviewCategoryChooserComponent.TITLE);
        SwingUtilities.invokeAndWait(() -> { }); // the lazy loading of the tab
        assertEquals(dml, ProgramTestSupport.findAll(props, PauseComponent.class).get(0).getSettingsDataObject());
    }

    @Test
    void shutterOpenedWithTheOverviewsButtonReadsBack() throws Exception {
        DMLDataObject dml = add();
        // The projector is taken out of standby before the shutter is operated.
        dml.applyDeviceInStandby(false);
        PauseComponent pause = new PauseComponent();
        pause.setSettingsDataObject(dml);
        pause.refreshFromHardware(); // closed
        ProgramTestSupport.findAll(pause, JButton.class).get(0).doClick(); // open

        DMLDataObject other = reader();
        // The reader reads standby first and then the shutter, in that order.
        ApplyFactory.getInstance().retrieve(other, "standby");
        ApplyFactory.getInstance().retrieve(other, "shutter");
        assertTrue(other.getShutter());
    }

    /** The alignment tab's intensity slider sends its DMX channel; the same slider of another DML reads it back. */
    @Test
    void intensitySetWithTheAlignmentTabsSliderReadsBack() throws Exception {
        // The panel writes through one DML and is read back through a panel of a separately added
        // DML.
        var intensity = new com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment.OpticalDimmingPanel(add());
        ProgramTestSupport.findAll(intensity, com.ralletor.util.ui.JValueSpinnerSlider.class).get(0).setValue(50);

        var back = new com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment.OpticalDimmingPanel(add());
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(50, ProgramTestSupport.findAll(back, com.ralletor.util.ui.JValueSpinnerSlider.class).get(0).getValue());
    }

    @Test
    void dmxTabShownFirstReadsTheChannelsOfItsDevice() throws Exception {
        DMLDataObject dml = add();
        // Channel 5 is set to 77 before the tab is shown, so the slider value has to be read from
        // the device.
        dml.sendDMX(5, new DMXValue(77));
        PropertiesPanel props = ProgramTestSupport.showConfiguration(DMLDataObject.PROJECTOR_TYPE_DML, dml,
                ConfigurationPanel.class, DMXCategoryChooser.TITLE);
        SwingUtilities.invokeAndWait(() -> { }); // the lazy loading of the tab
        DMXCategoryChooser dmx = ProgramTestSupport.findAll(props, DMXCategoryChooser.class).get(0);
        dmx.refreshFromHardware();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(ProgramTestSupport.findAll(dmx, JSlider.class).stream().anyMatch(s -> s.getValue() == 77));
    }

    /** Two DMLs selected in turn in one properties panel, as the configuration module shows them: the DMX tab shown reads the one selected. */
    @Test
    void dmxTabOfTheSecondDMLSelectedReadsTheChannelsOfItsOwnDevice() throws Exception {
        DMLDataObject first = add();
        // The second device is started with no model details.
        DMLDataObject second = add(ProgramTestSupport.startStandIn("--lcddlp"));
        // The same channel holds different values on the two devices, so 23 without 81 shows the
        // tab reads the second device only.
        first.sendDMX(7, new DMXValue(81));
        second.sendDMX(7, new DMXValue(23));
        PropertiesPanel props = ProgramTestSupport.showConfiguration(DMLDataObject.PROJECTOR_TYPE_DML, first,
                ConfigurationPanel.class, DMXCategoryChooser.TITLE);
        // The same properties panel is reused, as happens when the selection changes.
        ProgramTestSupport.showConfiguration(props, DMLDataObject.PROJECTOR_TYPE_DML, second, ConfigurationPanel.class, DMXCategoryChooser.TITLE);
        SwingUtilities.invokeAndWait(() -> { }); // the lazy loading of the tab
        DMXCategoryChooser dmx = ProgramTestSupport.findAll(props, DMXCategoryChooser.class).get(0);
        dmx.refreshFromHardware();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(ProgramTestSupport.findAll(dmx, JSlider.class).stream().anyMatch(s -> s.getValue() == 23));
        assertTrue(ProgramTestSupport.findAll(dmx, JSlider.class).stream().noneMatch(s -> s.getValue() == 81));
    }

    /** The alignment of a DML read whole from the device brings its white peaking with the dimming. */
    @Test
    void alignmentReadWholeBringsTheWhitePeaking() throws Exception {
        DMLDataObject dml = add();
        DMLAlignmentDataObject align = (DMLAlignmentDataObject) dml.getAlignmentDAO();
        align.applyWhitePeaking(4);
        align.applyOpticalDimming(60);

        DMLAlignmentDataObject back = (DMLAlignmentDataObject) reader().getAlignmentDAO();
        ApplyFactory.getInstance().retrieve(back);
        assertEquals(60, back.getOpticalDimming());
        assertEquals(4, back.getWhitePeaking());
    }

    @Test
    void dmxTabOpensWithTheSlidersOfThePluginsChart() throws Exception {
        DMXCategoryChooser dmx = new DMXCategoryChooser(add());
        // The tab is built on the event thread.
        SwingUtilities.invokeAndWait(dmx::doLazyInitUI);
        // The tabbed pane of the tab is its first component.
        JTabbedPane tabs = (JTabbedPane) dmx.getComponent(0);
        assertTrue(tabs.getTabCount() > 1, "slider tabs and the files tab");
    }

    @Test
    void missingImageOfTheDMLNodeIsAVisibleBoxOfTheSizeAsked() {
        // No image exists at this path, so a box of the requested 54 by 89 pixels comes back.
        ImageIcon icon = ImageLoader.getImageIcon("/images/config/device/DML-000000.png", 54, 89);
        assertEquals(54, icon.getIconWidth());
        assertEquals(89, icon.getIconHeight());
        BufferedImage box = (BufferedImage) icon.getImage();
        // ">>> 24" keeps the alpha byte. Pixels (0, 0) and (53, 88) are the first and last pixels
        // of the border.
        assertTrue((box.getRGB(0, 0) >>> 24) > 0, "its border is drawn");
        assertTrue((box.getRGB(53, 88) >>> 24) > 0, "its border is drawn");
        // (27, 44) is the centre of the box: 54 / 2 and 89 / 2 rounded down.
        assertEquals(0, box.getRGB(27, 44) >>> 24, "blank inside");
    }

    @Test
    void dmxStartAddressAppliedInTheCommunicationTabReadsBack() throws Exception {
        DMLDMXSettingsPanel panel = new DMLDMXSettingsPanel(add());
        ((ToolsetSpinner) panel.getComponent(1)).setValue(101);
        // Every button of the panel is clicked, and the apply button is among them.
        for (Component c : panel.getComponents()) {
            if (c instanceof JButton) {
                ((JButton) c).doClick(); // apply
            }
        }

        // A new panel on a newly added DML, so 101 has to come from the device.
        DMLDMXSettingsPanel back = new DMLDMXSettingsPanel(add());
        back.refreshFromHardware();
        back.refreshUI();
        assertEquals(101, ((ToolsetSpinner) back.getComponent(1)).getValueAsInt());
    }

    /** A second DML on the same stand-in, connected, that reads what the first one wrote. */
    private static DMLDataObject reader() throws Exception {
        // The reader is created with new, is not added to the configuration and gets no gobo, so
        // it only reads.
        DMLDataObject other = new DMLDataObject();
        other.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        other.setCommunicationDAO(comm);
        other.connectDevice();
        return other;
    }
}
