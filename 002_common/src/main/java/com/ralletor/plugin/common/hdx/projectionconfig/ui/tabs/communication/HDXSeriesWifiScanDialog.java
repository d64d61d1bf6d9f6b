package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesNetworkSettingsDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesNetworkReadWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog that lets the projector scan for WiFi access points and lists them; the user picks
 * one. It is shown by the constructor; afterwards {@link #isOKPressed()} and
 * {@link #getSelectedAccessPoint()} give the choice.
 */
public class HDXSeriesWifiScanDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private final Translator translator = Translator.getInstanceFor(FLMCommonConstants.class);
    private final List<WiFiAccessPointElement> accessPoints = new ArrayList<WiFiAccessPointElement>();
    private final AccessPointTableModel tableModel = new AccessPointTableModel();
    private final JTable table = new JTable(tableModel);
    private final JLabel statusLabel = new JLabel();

    public HDXSeriesWifiScanDialog(final AbstractHDXSeriesNetworkSettingsDataObject networkDAO) {
        // Uses its own translator, because the translator field is only set after the super call
        // returns.
        super(null, Translator.getInstanceFor(FLMCommonConstants.class).translate("Available WiFi networks"), true);
        setButtons(OK | CANCEL);
        setDefaultButtonID(OK);
        setEscapeButtonID(CANCEL);
        // OK stays disabled until a row is selected; the selection listener below keeps it in step
        // with the selection.
        setButtonEnabled(OK, false);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> setButtonEnabled(OK, table.getSelectedRow() >= 0));
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a selected row counts as OK and closes the dialog at once.
                if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
                    buttonPressed = OK;
                    closeDialog();
                }
            }
        });
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(560, 240));
        statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(statusLabel, BorderLayout.NORTH);
        getContentPane().add(scroller, BorderLayout.CENTER);

        // The scan is started before the dialog is shown, because setVisible on this modal dialog
        // blocks until the dialog is closed.
        startScan(networkDAO);
        setVisible(true);
    }

    private void startScan(final AbstractHDXSeriesNetworkSettingsDataObject networkDAO) {
        statusLabel.setText(translator.translate("Scanning for access points, this takes about 10 seconds..."));
        new SwingWorker<WifiScanElement, Void>() {
            @Override
            protected WifiScanElement doInBackground() throws Exception {
                // Runs off the event thread, since the scan takes several seconds.
                return new HDXSeriesNetworkReadWriter().getWifiScanElement(networkDAO);
            }

            @Override
            protected void done() {
                try {
                    // done() runs on the event thread, so the list and the table are only changed
                    // there. The model reads the list directly, so it must be told about the
                    // change.
                    accessPoints.addAll(get().getAccessPoints());
                    tableModel.fireTableDataChanged();
                    statusLabel.setText(translator.translate("%count% access point(s) found.", String.valueOf(accessPoints.size())));
                } catch (InterruptedException | ExecutionException e) {
                    getLogger().error("WiFi scan failed.", e);
                    // An ExecutionException wraps what the scan threw, and its cause gives the
                    // message shown. String.valueOf shows "null" when there is no message.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    statusLabel.setText(translator.translate("The scan failed: %reason%", String.valueOf(cause.getMessage())));
                }
            }
        }.execute();
    }

    public boolean isOKPressed() {
        return getButtonPressed() == OK;
    }

    /** The access point chosen, null when none is selected. */
    public WiFiAccessPointElement getSelectedAccessPoint() {
        int row = table.getSelectedRow();
        // Converts the view row to a model row, so the right entry is returned even when the table
        // is sorted.
        return row < 0 ? null : accessPoints.get(table.convertRowIndexToModel(row));
    }

    private class AccessPointTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private final String[] columns = {"SSID", "BSSID", "Signal level", "Frequency", "Flags"};

        @Override
        public int getRowCount() {
            return accessPoints.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return translator.translate(columns[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            WiFiAccessPointElement ap = accessPoints.get(row);
            switch (column) {
                case 0: return ap.getSsid();
                case 1: return ap.getBssid();
                case 2: return ap.getSignalLevel();
                case 3: return ap.getFrequency();
                // Column 4, and any higher index, gives the flags.
                default: return ap.getFlags();
            }
        }
    }
}
