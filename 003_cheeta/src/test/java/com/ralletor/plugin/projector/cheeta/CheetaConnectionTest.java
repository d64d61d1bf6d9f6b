package com.ralletor.plugin.projector.cheeta;

import static com.ralletor.toolset.core.ProgramTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.cheeta.scan.CheetaDeviceScanItemUtil;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.core.ui.PropertiesPanel;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Cheeta plug-in joined to the program, with a PGWU-62L on the projector stand-in. */
class CheetaConnectionTest {

    @TempDir
    static Path home;
    /**
     * Port of the PGWU-62L device started once for the whole class. Tests that need separate lamp
     * state start their own devices.
     */
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The model and version must stay equal to what
        // scannedCheetaIsAddedOfTheFamilysClassAndConnected expects the scan to report.
        port = ProgramTestSupport.startStandIn("--model", "PGWU-62L", "--version", "1.1", "--lcddlp");
    }

    /** A Cheeta added by the family's add handler, its dialog replaced by what its OK does, connected. */
    static CheetaProjectorDataObject add() throws Exception {
        return add(port);
    }

    /**
     * Each call builds and connects a new data object, so a later call reads what the device
     * holds, not what an earlier object set.
     */
    static CheetaProjectorDataObject add(int port) throws Exception {
        return (CheetaProjectorDataObject) ProgramTestSupport.composeAdd(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA, new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                return ProgramTestSupport.addConnected(config, new CheetaProjectorDataObject(), CheetaProjectorDataObject.NAME, port, CheetaProjectorDataObject::connectDevice);
            }
        });
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.cheeta", 8, CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA);
    }

    /** Cheeta reads no identity: what it reads of the device is its state, here its light. */
    @Test
    void cheetaIsConnectedAndTheLightSwitchedFromTheControlPanelIsReadBack() throws Exception {
        CheetaProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));

        p.getLampConfigurationDAO().applyStatus(true);
        // A fresh connection, so the asserts below see the device's state rather than fields
        // changed on p.
        CheetaProjectorDataObject other = add();
        assertFalse(other.isDeviceInStandby());
        assertEquals("ON", other.getLampConfigurationDAO().getStatus());

        p.getLampConfigurationDAO().applyStatus(false);
        other = add();
        assertTrue(other.isDeviceInStandby());
        assertEquals("OFF", other.getLampConfigurationDAO().getStatus());
    }

    /** Selecting the device shows its configuration; its general tab shows the shutter the device holds. */
    @Test
    void configurationOfTheSelectedCheetaShowsTheShutterOfTheDevice() throws Exception {
        CheetaProjectorDataObject p = add();
        p.setShutter(true);
        ApplyFactory.getInstance().apply(p, AbstractProjectorDataObject.SETTING_SHUTTER);
        // The panel gets a newly added object, so the label can only come from the shutter read
        // from the device.
        PropertiesPanel props = ProgramTestSupport.showConfiguration(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA, add(), ConfigurationPanel.class, "General settings");
        waitForLabel(props, "Shutter open");

        p.setShutter(false);
        ApplyFactory.getInstance().apply(p, AbstractProjectorDataObject.SETTING_SHUTTER);
        // Reuses props, so the same panel must refresh its labels for the new object.
        ProgramTestSupport.showConfiguration(props, CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA, add(), ConfigurationPanel.class, "General settings");
        waitForLabel(props, "Shutter closed");
    }

    /** A second Cheeta selected next, in the same panel, reads and shows what its own device holds. */
    @Test
    void secondCheetaSelectedShowsTheLightOfItsOwnDevice() throws Exception {
        // Two devices of this test's own, so lamp state set on the class-wide device cannot leak
        // into this test.
        int secondPort = ProgramTestSupport.startStandIn("--lcddlp");
        CheetaProjectorDataObject first = add(ProgramTestSupport.startStandIn("--lcddlp"));
        CheetaProjectorDataObject second = add(secondPort);
        first.getLampConfigurationDAO().applyStatus(true);
        second.getLampConfigurationDAO().applyStatus(true);
        PropertiesPanel props = ProgramTestSupport.showConfiguration(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA, first, ConfigurationPanel.class, "General settings");
        waitForLabel(props, "Lamp on");

        // the second projector is switched off (from another connection) before it is selected
        add(secondPort).getLampConfigurationDAO().applyStatus(false);
        // The second data object was not touched by the switch-off, so "Lamp off" can only come
        // from reading the device on selection.
        ProgramTestSupport.showConfiguration(props, CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA, second, ConfigurationPanel.class, "General settings");
        waitForLabel(props, "Lamp off");
    }

    static void waitForLabel(PropertiesPanel props, String text) throws Exception {
        // Polls every 50 ms for up to 10 s. The final assert searches once more so that its
        // failure message names the missing text.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && findAll(props, JLabel.class).stream().noneMatch(l -> text.equals(l.getText()))) {
            Thread.sleep(50);
        }
        assertTrue(findAll(props, JLabel.class).stream().anyMatch(l -> text.equals(l.getText())), text);
    }

    /**
     * The network scan finds the stand-in (when no other program answers scans here, else its
     * answer is taken as given); the family has no data-object hook, so the adder makes the found
     * Cheeta of the family's data object class, adds it and connects it.
     */
    @Test
    void scannedCheetaIsAddedOfTheFamilysClassAndConnected() throws Exception {
        List<EthernetDeviceScanItem> found = ProgramTestSupport.scanNetwork(new CheetaDeviceScanItemUtil(), port, "PGWU-62L", "1.1");
        assertEquals(1, found.size());

        // Without the family type the adder adds nothing, because the family has no data-object
        // hook.
        assertTrue(new BlackAdder().addFreshDevices(found, true, null).isEmpty());
        List<AbstractDeviceDataObject> added = new BlackAdder(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA).addFreshDevices(found, true, null);
        assertEquals(1, added.size());
        assertSame(CheetaProjectorDataObject.class, added.get(0).getClass());
        assertTrue(added.get(0).isDeviceConnectionOK());
    }
}
