package com.ralletor.plugin.projector.clmwhd;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.diagnostics.ui.CLMWHDDiagnosticsActualView;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment.CLMWHDKeystonePanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.core.ui.PropertiesPanel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CLMWHD plug-in joined to the program, with a CLM HD6 on the projector stand-in. */
class CLMWHDConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The model, serial, firmware version and runtime given here are the values the tests
        // assert: "CLM HD6", "HD60000042", "2.05" and "4711 hours".
        port = ProgramTestSupport.startStandIn("--model", "CLM HD6", "--version", "2.05", "--serial", "HD60000042", "--runtime", "4711", "--lcddlp");
    }

    /**
     * Adds the projector as the family's scan dialogs do: the scan answer goes to the program's
     * adder, which picks the plug-in by its scan rules, creates the data object through its hook,
     * adds it in a new display, connects it and reads it. The answer carries the stand-in's port
     * on the address, as the socket connector reads it.
     */
    static CLMWHDProjectorDataObject add() {
        return add(port);
    }

    static CLMWHDProjectorDataObject add(int port) {
        byte[] answer = ("type=CLM HD6\nhostname=hd6\nip-address=127.0.0.1:" + port + "\n").getBytes(StandardCharsets.ISO_8859_1);
        List<AbstractDeviceDataObject> added = new BlackAdder().addFreshDevices(List.of(new EthernetDeviceScanItem(answer, answer.length)), true, null);
        // Exactly one device must come back from a single scan item.
        assertEquals(1, added.size());
        return (CLMWHDProjectorDataObject) added.get(0);
    }

    /** A CLMWHD added by the family's add handler, its dialog replaced by what its OK does, connected. */
    static CLMWHDProjectorDataObject composeAdd() throws Exception {
        // Only createAndAddDevice is replaced, so the handler's own type check and placement still
        // run.
        return (CLMWHDProjectorDataObject) ProgramTestSupport.composeAdd(CLMWHDProjectorDataObject.PROJECTOR_TYPE_CLMWHD, new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                return ProgramTestSupport.addConnected(config, new CLMWHDProjectorDataObject(), CLMWHDProjectorDataObject.NAME, port, CLMWHDProjectorDataObject::connectDevice);
            }
        });
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.clmwhd", 13, CLMWHDProjectorDataObject.PROJECTOR_TYPE_CLMWHD);
    }

    @Test
    void scannedProjectorIsAddedConnectedAndReadFromTheDevice() throws Exception {
        CLMWHDProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));
        // what its general tab and updater page read
        ApplyFactory.getInstance().retrieve(p, "setting.about.page");
        assertEquals("CLM HD6", p.getModelNameSetting());
        assertEquals("HD60000042", p.getSerial());
        assertEquals("2.05", p.getFirmwareSetting());
    }

    @Test
    void lightSwitchedFromTheProgramIsReadBackAndLetsWhitePeakingThrough() throws Exception {
        // One data object switches the light and a newly added one reads it. The value has to come
        // from the device, not from a data object that was only set.
        add().getLampConfigurationDAO().applyStatus(true);
        CLMWHDProjectorDataObject on = add();
        assertFalse(on.isDeviceInStandby());
        assertEquals("ON", on.getLampConfigurationDAO().getStatus());
        // the diagnostics view of a projector switched on shows its runtime, read from the about page
        CLMWHDDiagnosticsActualView view = (CLMWHDDiagnosticsActualView) on.getDiagnosticsDAO().getActualViewPanel();
        view.refreshFromHardware();
        view.refreshUI();
        assertTrue(findAll(view, JTextField.class).stream().anyMatch(f -> "4711 hours".equals(f.getText())));

        // with the light on, the alignment tab's white peaking reaches the device
        ((CLMWHDAlignmentDataObject) on.getAlignmentDAO()).applyWhitePeaking(6);
        // Read through another data object for the same reason: the value must have reached the
        // device.
        CLMWHDAlignmentDataObject other = (CLMWHDAlignmentDataObject) add().getAlignmentDAO();
        ApplyFactory.getInstance().retrieve(other, CLMWHDAlignmentDataObject.SETTING_WHITE_PEAKING);
        assertEquals(6, other.getWhitePeaking());

        // All tests share one device, so it is put back in standby for the tests after this one.
        on.getLampConfigurationDAO().applyStatus(false);
        assertTrue(add().isDeviceInStandby());
    }

    @Test
    void whitePointTargetWrittenToTheDeviceReadsBack() throws Exception {
        CLMWHDProjectorDataObject p = add();
        p.getLampConfigurationDAO().applyStatus(true); // the alignment is not read in standby
        try {
            CLMWHDAlignmentDataObject align = (CLMWHDAlignmentDataObject) p.getAlignmentDAO();
            align.applySetting("p7.target.white.x", 3127);
            align.applySetting("p7.target.white.y", 3290);

            // A fresh object reading "p7.all" proves that both coordinates were written to the
            // device.
            CLMWHDAlignmentDataObject other = (CLMWHDAlignmentDataObject) add().getAlignmentDAO();
            ApplyFactory.getInstance().retrieve(other, "p7.all");
            assertEquals(3127, other.getTargetWhiteX());
            assertEquals(3290, other.getTargetWhiteY());
        } finally {
            p.getLampConfigurationDAO().applyStatus(false);
        }
    }

    /** The alignment tab, built for one CLMWHD and then given another, shows the keystone of the other. */
    @Test
    void alignmentTabGivenAnotherCLMWHDShowsItsKeystone() throws Exception {
        // A second device, so the keystone of the two projectors can differ.
        int second = ProgramTestSupport.startStandIn("--model", "CLM HD6", "--version", "2.05", "--lcddlp");
        CLMWHDProjectorDataObject other = add(second);
        other.getLampConfigurationDAO().applyStatus(true); // the alignment is not read in standby
        // Only the second device holds -15. The tab's first projector keeps its own value.
        other.getAlignmentDAO().applyKeyStone(KeystoneCorrection.Horizontal, -15);

        AlignmentCategoryChooser tab = new AlignmentCategoryChooser(add());
        tab.lazyInitUI();
        // The tab was built for the first projector, so -15 can only come from the device it was
        // switched to.
        tab.setDevice(other);
        tab.refreshFromHardware();
        tab.refreshUI();
        assertEquals(-15, findAll(findAll(tab, CLMWHDKeystonePanel.class).get(0), KeystoneSlider.class).get(0).getValue());
    }

    /** A CLMWHD added from Add device shows in its configuration's installation tab what the device holds. */
    @Test
    void configurationOfAnAddedCLMWHDShowsTheImageOrientationOfTheDevice() throws Exception {
        CLMWHDProjectorDataObject p = composeAdd();
        p.getLampConfigurationDAO().applyStatus(true);
        p.applyImageOrientation(ImageOrientation.UPSIDEDOWNREAR);
        // A second added object is shown, not p, so the orientation has to be read from the
        // device.
        PropertiesPanel props = ProgramTestSupport.showConfiguration(CLMWHDProjectorDataObject.PROJECTOR_TYPE_CLMWHD, composeAdd(), ConfigurationPanel.class, "installation.settings.tab");
        // The installation tab fills after it is shown. The loop polls every 50 ms for up to 10 s
        // until the combo shows index 3.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (findAll(props, ImageOrientationPanel.class).isEmpty()
                || findAll(findAll(props, ImageOrientationPanel.class).get(0), JComboBox.class).get(0).getSelectedIndex() != 3)) {
            Thread.sleep(50);
        }
        // the panel lists upside down rear fourth
        assertEquals(3, findAll(findAll(props, ImageOrientationPanel.class).get(0), JComboBox.class).get(0).getSelectedIndex());
        p.getLampConfigurationDAO().applyStatus(false);
    }
}
