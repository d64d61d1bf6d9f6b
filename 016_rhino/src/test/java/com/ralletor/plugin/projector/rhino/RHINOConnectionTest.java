package com.ralletor.plugin.projector.rhino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ralletor.plugin.projector.rhino.action.RHINOCommunicationTestAction;
import com.ralletor.plugin.projector.rhino.action.RHINOCommunicationTestPanel;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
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
import com.ralletor.toolset.plugin.Extension;

import java.awt.Component;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RHINO plug-in joined to the program, against the projector stand-in's RLMW framing. */
class RHINOConnectionTest {

    @TempDir
    static Path home;
    static int port;

    @BeforeAll
    static void startProgramAndProjector() throws Exception {
        ProgramTestSupport.startProgram(home);
        // The projector simulator answers in the RLM-W framing with this model and version. Its
        // port is used for every connection the tests make.
        port = ProgramTestSupport.startStandIn("--model", "RHINO MSWU-81E", "--version", "1.07", "--rlmw");
    }

    /** A RHINO as its add dialog leaves it when confirmed: offline values, the dialog's connection, connected, added. */
    static RHINOProjectorDataObject added() {
        RHINOProjectorDataObject p = new RHINOProjectorDataObject();
        p.setOfflineValues();
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        // Accounts are set on the connection before it is attached, as the dialog's createCommDAO
        // does.
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // Connects the projector before it is added to the configuration.
        new ToggleProjectorConnectionAction(p).actionPerformed(null);
        ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();
        // Each call adds a separate projector on a new display, so the tests never share one
        // object.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        return p;
    }

    @Test
    void pluginLoadsWithAnExtensionOnEachOfItsHooks() {
        ProgramTestSupport.assertPluginServesItsDevice("plugin.barco.projector.rhino", 10, "RHINO");
    }

    @Test
    void addedProjectorConnectsAndReadsItsModelFromTheDevice() throws Exception {
        RHINOProjectorDataObject p = added();
        assertTrue(p.isDeviceConnectionOK());
        assertTrue(RHINOUtil.isOfTypeRLMW7(p)); // reads the model name, which ends in 81E
        assertEquals("RHINO MSWU-81E", p.getModelNameSetting());
        // The version is retrieved explicitly before its value is checked.
        ApplyFactory.getInstance().retrieve(p, RHINOProjectorDataObject.SETTING_SW_VERSION);
        assertEquals("1.07", p.getSoftwareVersionSetting());
    }

    @Test
    void menuPositionOfAnAppliedSnapshotIsReadBackFromTheDevice() throws Exception {
        added().applySnapshotSettings(List.of(new SnapshotSetting(RHINOProjectorDataObject.SETTING_MENU_POSITION, "2", "menu")),
                SnapshotLevel.PROJECTOR);

        // A second projector reads the value, so it comes from the device rather than from the
        // object that applied it.
        RHINOProjectorDataObject other = added();
        ApplyFactory.getInstance().retrieve(other, RHINOProjectorDataObject.SETTING_MENU_POSITION);
        assertEquals(2, other.getSettingAsInt(RHINOProjectorDataObject.SETTING_MENU_POSITION));
    }

    @Test
    void communicationTestOfTheDeviceMenuAsksTheProjectorOnItsPort() throws Exception {
        JPopupMenu menu = new JPopupMenu();
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, added());
        EnvVar.setPopupMenu(hook, menu);
        Extension ext = hook.getExtensionForDeviceID("RHINO");
        ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_POPUP_REQUESTED);
        assertTrue(((JMenuItem) menu.getComponent(0)).getAction() instanceof RHINOCommunicationTestAction);

        // the action's dialog (which needs a display) asks 127.0.0.1 on the projectors' port
        assumeTrue(ProgramTestSupport.tcpPortFree(43680), "another program uses the projectors' port here");
        // A second simulator serves that fixed port, apart from the one started for the other
        // tests.
        ProjectorSimulator.main(new String[] { "--model", "RHINO MSWU-81E", "--version", "1.07", "--rlmw", "43680" });
        RHINOCommunicationTestPanel test = new RHINOCommunicationTestPanel(null);
        for (Component c : test.getComponents()) {
            if (c instanceof JPanel) {
                for (Component b : ((JPanel) c).getComponents()) {
                    // Only the button labelled "Send" is clicked.
                    if (b instanceof JButton && "Send".equals(((JButton) b).getText())) {
                        ((JButton) b).doClick();
                    }
                }
            }
        }
        // The second component is the scroll pane that holds the exchange.
        JTextArea output = (JTextArea) ((JScrollPane) test.getComponent(1)).getViewport().getView();
        // The exchange must show the projector's status answer.
        assertTrue(output.getText().contains("< STATUS = "), output.getText());
    }
}
