package com.ralletor.plugin.projector.hdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.plugin.projector.hdf.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.plugin.projector.hdf.readwriter.HDFLampReadWriter;
import com.ralletor.plugin.projector.hdf.service.ui.HDFUpgradeTypeServicePanel;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.module.ProjectionConfigModule;

import java.awt.Cursor;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HDF plug-in joined to the program, with an HDF on the projector stand-in. */
class HDFConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "HDF W26", "--version", "2.3.0", "--serial", "HDF2601", "--lcddlp");
        add().applyDeviceInStandby(false); // switched on: in standby an HDF is not read
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog is replaced (it
     * needs a screen) by what its OK does: the connection with the family's accounts, connected by
     * the graph's connect action. The handler adds the projector in a new display and reads it;
     * then it is refreshed as the family's refresh handler refreshes it (the handler itself needs
     * the main window).
     */
    static HDFProjectorDataObject add() throws Exception {
        HDFProjectorDataObject p = (HDFProjectorDataObject) ProgramTestSupport.composeAdd("HDF", new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                return ProgramTestSupport.addConnected(config, new HDFProjectorDataObject(), "Barco HDF", port,
                        d -> new ToggleProjectorConnectionAction(d, true).actionPerformed(null));
            }
        });
        ApplyFactory.getInstance().apply(p, "dao.refresh.decorator");
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.hdf", 9, "HDF");
    }

    @Test
    void hdfAddedFromAddDeviceIsConnectedAndReadFromTheDevice() throws Exception {
        HDFProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));
        assertEquals("HDF W26", p.getRetrievedType());
        assertEquals("HDF2601", p.getSerial());
        assertEquals("2.3.0", p.getSetting("embedded.software.version"));
    }

    /** An HDF not connected (as restored at start) has a device menu in the configuration: Connect and Remove device. */
    @Test
    void menuOfAnHdfInTheConfigurationConnectsAndRemovesIt() throws Exception {
        HDFProjectorDataObject p = add();
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        JPopupMenu menu = new ProjectionConfigModule() {
            JPopupMenu popup() throws Exception {
                return createController().onGraphComponentPopupRequested(new AbstractGraphComponent(p) { });
            }
        }.popup();
        assertEquals(List.of("Connect", "Remove device"),
                Arrays.stream(menu.getComponents()).map(c -> ((JMenuItem) c).getText()).collect(Collectors.toList()));
    }

    /** What the lamp house upgrade page writes for each set of lamps, and reads back to verify it. */
    @Test
    void lampHouseValuesWrittenPerSetAreReadBackPerSet() throws Exception {
        HDFLampReadWriter rw = new HDFLampReadWriter();
        rw.writeLampHouseDataSecured(add(), new int[] {0x76, 0x18, 0x00, 0x76, 0x08}, new int[] {150, 120, 90});
        assertEquals(List.of(150, 120, 90), rw.readLampHouseValuesAllSets(add(), new int[] {0x76, 0x18, 0x00, 0x76, 0x88}, 3));
    }

    /** The lamp house texts are read from each set, as the upgrade page verifies them. */
    @Test
    void lampHouseStringsWrittenPerSetAreReadBackPerSet() throws Exception {
        HDFLampReadWriter rw = new HDFLampReadWriter();
        rw.writeLampHouseDataSecured(add(), new int[] {0x76, 0x18, 0x00, 0x76, 0x04}, new int[] {0x53300000, 0x53310000});
        assertEquals(List.of("S0", "S1"), rw.readLampHouseStringAllSets(add(), new int[] {0x76, 0x18, 0x00, 0x76, 0x84}, 2));
    }

    /** The upgrade type screen of an HDF that is offline: its article number cannot be read, so no upgrade is offered. */
    @Test
    void upgradeTypeScreenOfAnOfflineHdfOffersNoUpgrade() {
        HDFProjectorDataObject p = new HDFProjectorDataObject();
        p.setOfflineValues();
        p.setName("Barco HDF offline");
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.setCommunicationDAO(comm);
        HDFUpgradeTypeServicePanel panel = new HDFUpgradeTypeServicePanel(new AccessLevelDAO(AccessLevelDAO.UserLevel.SERVICE_TECHNICIAN));
        panel.setProjector(p);
        panel.initUI();
        assertFalse(ProgramTestSupport.findAll(panel, JRadioButton.class).stream().anyMatch(JRadioButton::isEnabled));
        assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }
}
