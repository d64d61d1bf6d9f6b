package com.ralletor.plugin.projector.hdq.diagnostics.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesDiagnosticsDataObject;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticItem;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticsParser;
import com.ralletor.plugin.common.hdx.diagnostics.ui.DiagnosesPanel;
import com.ralletor.plugin.common.hdx.diagnostics.ui.NotificationsPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Actual diagnostics of an HDX series projector (HDQ, HDF): runtimes, the notifications and the
 * temperatures, fan speeds, voltages and other values, which the projector makes and returns as
 * XML on request. These are not available over a serial connection.
 */
public class HDQDiagnosticsActualView extends AbstractDiagnosticsActualView {

    private static final long serialVersionUID = 1L;

    /** Makes and returns the notifications; the diagnoses follow with 1 to 4 as last byte. */
    private static final int[] CMD_READ_NOTIFICATIONS = {-127, 0x05, 0x01};
    /**
     * The last byte of this command is added per type, in refreshFromHardware.
     */
    private static final int[] CMD_READ_DIAGNOSIS = {-127, 0x03};

    private final ProjectorRuntimePanel projectorRuntimePanel;
    private final LampRunTimePanel lampRuntimePanel = new LampRunTimePanel();
    private final JLabel serialLabel = new JLabel("Notifications and diagnostics not possible when connected via serial cable.",
            JLabel.CENTER);
    private final NotificationsPanel notificationPanel;
    /** Temperatures, fan speeds, voltages and misc, in the order of the parser's types 0 to 3. */
    private final DiagnosesPanel[] diagnoses = {new DiagnosesPanel("Temperature"), new DiagnosesPanel("Fan Speed"),
            new DiagnosesPanel("Voltage"), new DiagnosesPanel("Misc")};

    public HDQDiagnosticsActualView(AbstractHDXSeriesDiagnosticsDataObject dao) {
        super(dao);
        // The runtime and notification panels need the projector, so they are made here and not
        // with the fields.
        projectorRuntimePanel = new ProjectorRuntimePanel(dao.getProjector());
        notificationPanel = new NotificationsPanel("Notifications", dao.getProjector());
        setLayout(new GridBagLayout());
        // Hidden until refreshFromHardware finds a serial connection.
        serialLabel.setVisible(false);
        JComponent[] rows = {projectorRuntimePanel, lampRuntimePanel, serialLabel, notificationPanel, diagnoses[0],
                diagnoses[1], diagnoses[2], diagnoses[3]};
        for (int i = 0; i < rows.length; i++) {
            // Only the last row has vertical weight, so the Misc panel takes the spare height; row
            // 2 is the serial label, which gets 20 pixels above and below, so reordering the rows
            // means changing these indices.
            add(rows[i], new GridBagConstraints(0, i, 1, 1, 1.0, i == rows.length - 1 ? 1.0 : 0.0, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(i == 2 ? 20 : 0, 0, i == 2 ? 20 : 0, 0), 0, 0));
        }
    }

    private AbstractHDXSeriesDiagnosticsDataObject getHDXDiagnostics() {
        return (AbstractHDXSeriesDiagnosticsDataObject) diagnosticsDAO;
    }

    private LampDataObject getLamp() {
        LampConfigurationDataObject lamps = diagnosticsDAO.getProjector().getLampConfigurationDAO();
        // Only the first lamp is shown; null when there is no lamp configuration or it holds no
        // lamps.
        return lamps == null || lamps.getLamps().isEmpty() ? null : lamps.getLamps().get(0);
    }

    @Override
    public void refreshUI() {
        LampDataObject lamp = getLamp();
        if (lamp != null) {
            lampRuntimePanel.setLampStrikes(lamp.getStrikes());
            // The second value is the runtime left: for a maximum of 2000 and a runtime of 1500 it
            // is 500.
            lampRuntimePanel.setLampRuntime(lamp.getRuntime(), lamp.getRuntimeMax() - lamp.getRuntime());
        }
        projectorRuntimePanel.refreshUI();
        final AbstractHDXSeriesDiagnosticsDataObject diag = getHDXDiagnostics();
        // The diagnoses panels are filled later on the Swing event thread, from the values in the
        // diagnostics object at that moment.
        SwingUtilities.invokeLater(() -> {
            diagnoses[0].refreshData(diag.getTemperatures());
            diagnoses[1].refreshData(diag.getFanspeeds());
            diagnoses[2].refreshData(diag.getVoltages());
            diagnoses[3].refreshData(diag.getMisc());
        });
    }

    /**
     * Reads the runtimes (not in standby) and, over the network, the notifications and (not in
     * standby) the diagnoses.
     */
    @Override
    public void refreshFromHardware() {
        AbstractProjectorDataObject projector = diagnosticsDAO.getProjector();
        try {
            // A failed standby check is only logged; the decision then rests on isDeviceInStandby
            // as it stands.
            projector.checkDeviceInStandby();
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status.");
        }
        boolean standby = projector.isDeviceInStandby();
        if (!standby) {
            // The runtimes are cleared before reading, so old values do not stay visible when the
            // read fails.
            lampRuntimePanel.setLampStrikes(0);
            lampRuntimePanel.setLampRuntime(0, 0);
            projector.setRunTime(0);
            LampDataObject lamp = getLamp();
            if (lamp != null) {
                try {
                    // A failed lamp read is logged and the projector runtime is still read.
                    ApplyFactory.getInstance().retrieve(lamp);
                } catch (Exception e) {
                    getLogger().error("Could not retrieve lamp data.", e);
                }
            }
            projectorRuntimePanel.refreshFromHardware();
        }
        try {
            Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
            boolean serial = connector instanceof Barco_LCDDLP_Serial_Connector;
            serialLabel.setVisible(serial);
            notificationPanel.setVisible(!serial);
            for (DiagnosesPanel panel : diagnoses) {
                panel.setVisible(!serial);
                // Panels are set pending even on a serial connection, before returning.
                panel.setPendingData();
            }
            if (serial) {
                return;
            }
            notificationPanel.setPendingData();
            HDXSeriesDiagnosticsParser parser = new HDXSeriesDiagnosticsParser();
            // Notifications are read in standby too; blank text gives null.
            String notifications = connector.readCString(projector.getAddress(), CMD_READ_NOTIFICATIONS);
            notificationPanel.refreshData(isEmpty(notifications) ? null : parser.convertNotificationXML(notifications));

            AbstractHDXSeriesDiagnosticsDataObject diag = getHDXDiagnostics();
            for (int type = 0; type < diagnoses.length; type++) {
                List<HDXSeriesDiagnosticItem> items = null;
                // In standby the item list stays null, so the stored values of every type are
                // cleared.
                if (!standby) {
                    // Type 0 to 3 is sent as last byte 1 to 4.
                    int[] cmd = {CMD_READ_DIAGNOSIS[0], CMD_READ_DIAGNOSIS[1], type + 1};
                    String xml = connector.readCString(projector.getAddress(), cmd);
                    items = isEmpty(xml) ? null : parser.convertXML(xml, type);
                }
                // The cases follow the order of the diagnoses panels: temperature, fan speed,
                // voltage, misc.
                switch (type) {
                    case 0: diag.setTemperatures(items); break;
                    case 1: diag.setFanspeeds(items); break;
                    case 2: diag.setVoltages(items); break;
                    default: diag.setMisc(items); break;
                }
            }
        } catch (Exception e) {
            getLogger().debug("Could not get notifications and diagnostics: " + e.getMessage());
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        projectorRuntimePanel.setEnabled(enabled);
        lampRuntimePanel.setEnabled(enabled);
        notificationPanel.setEnabled(enabled);
        for (DiagnosesPanel panel : diagnoses) {
            panel.setEnabled(enabled);
        }
    }

    private static boolean isEmpty(String s) {
        // Text of whitespace only counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
