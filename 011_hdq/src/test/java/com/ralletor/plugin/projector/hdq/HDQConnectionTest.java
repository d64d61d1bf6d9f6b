package com.ralletor.plugin.projector.hdq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.plugin.projector.hdq.projectionconfig.ComposeAdd_ExtensionHandler;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HDQ plug-in joined to the program, with an HDQ on the projector stand-in. */
class HDQConnectionTest {

    @TempDir
    static Path home;
    /**
     * Port of the running projector, set once before all tests.
     */
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The model, serial and version given here are the values the read test expects back.
        port = ProgramTestSupport.startStandIn("--model", "HDQ 2K40", "--version", "1.7.2", "--serial", "HDQ4711", "--lcddlp");
        add().applyDeviceInStandby(false); // switched on: in standby an HDQ is not read
    }

    /**
     * Runs the family's add handler on the active configuration; only its dialog is replaced (it
     * needs a screen) by what its OK does: the connection with the family's accounts, connected by
     * the graph's connect action. The handler adds the projector in a new display and reads it;
     * then it is refreshed as the family's refresh handler refreshes it (the handler itself needs
     * the main window).
     */
    static HDQProjectorDataObject add() throws Exception {
        // Each call adds a new projector; tests do not share one instance.
        HDQProjectorDataObject p = (HDQProjectorDataObject) ProgramTestSupport.composeAdd("HDQ", new ComposeAdd_ExtensionHandler() {
            @Override
            protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
                return ProgramTestSupport.addConnected(config, new HDQProjectorDataObject(), "Barco HDQ", port,
                        d -> new ToggleProjectorConnectionAction(d, true).actionPerformed(null));
            }
        });
        // Refreshed, then retrieved, so the values read from the device are in the object before
        // it is returned.
        ApplyFactory.getInstance().apply(p, "dao.refresh.decorator");
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.hdq", 11, "HDQ");
    }

    @Test
    void hdqAddedFromAddDeviceIsConnectedAndReadFromTheDevice() throws Exception {
        HDQProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));
        assertEquals("HDQ 2K40", p.getRetrievedType());
        assertEquals("HDQ4711", p.getSerial());
        assertEquals("1.7.2", p.getSetting("embedded.software.version"));
    }

    @Test
    void lcdTimeoutAppliedAsTheAdvancedDialogDoesReadsBack() throws Exception {
        add().applyLCDTimeout(45);
        // Read back through a second added projector, so the value comes from the device, not from
        // the object that wrote it.
        assertEquals(45, new HDXSeriesProjectorReadWriter().readLCDTimeoutSettings(add()));
    }
}
