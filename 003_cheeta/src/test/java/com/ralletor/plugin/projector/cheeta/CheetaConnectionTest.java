package com.ralletor.plugin.projector.cheeta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.toolset.core.ProgramTestSupport;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.PluginManager;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Cheeta plug-in joined to the program, with a PGWU-62L on the projector stand-in. */
class CheetaConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        port = ProgramTestSupport.startStandIn("--model", "PGWU-62L", "--version", "1.1", "--lcddlp");
    }

    /**
     * A Cheeta as the program gets one: the family has no add handler and no data-object hook
     * (its scan dialog is reached by no request), so a Cheeta comes from a configuration, which
     * creates the class by name. It is put in the configuration with its connection, connected by
     * the graph's connect action and read as an added device is read.
     */
    static CheetaProjectorDataObject add() throws Exception {
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        CheetaProjectorDataObject p = new CheetaProjectorDataObject();
        p.setOfflineValues();
        p.setName(CheetaProjectorDataObject.NAME + " " + bean.getDevices().size());
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        new ToggleProjectorConnectionAction(p, true).actionPerformed(null);
        ApplyFactory.getInstance().retrieve(p);
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        List<Extension> extensions = PluginManager.getInstance().getPluginDescription("plugin.barco.projector.cheeta").getExtensions();
        assertEquals(5, extensions.size());
        for (Extension ext : extensions) {
            assertSame(ext, new DeviceIDBasedExtensionHook(ext.getHookId()).getExtensionForDeviceID(CheetaProjectorDataObject.PROJECTOR_TYPE_CHEETA), ext.toString());
        }
    }

    /** Cheeta reads no identity: what it reads of the device is its state, here its light. */
    @Test
    void cheetaIsConnectedAndTheLightSwitchedFromTheControlPanelIsReadBack() throws Exception {
        CheetaProjectorDataObject p = add();
        assertTrue(p.isDeviceConnectionOK());
        assertSame(p, WorkspaceManager.getInstance().getActiveConfiguration().getBean().getDeviceWithName(p.getName()));

        p.getLampConfigurationDAO().applyStatus(true);
        CheetaProjectorDataObject other = add();
        assertFalse(other.isDeviceInStandby());
        assertEquals("ON", other.getLampConfigurationDAO().getStatus());

        p.getLampConfigurationDAO().applyStatus(false);
        other = add();
        assertTrue(other.isDeviceInStandby());
        assertEquals("OFF", other.getLampConfigurationDAO().getStatus());
    }
}
