package com.ralletor.ptoolset.core.scan;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.ProjectionCoreModule;
import com.ralletor.ptoolset.core.util.BlackAdder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the projectors a serial scan found; the ones the user selects are added to the active
 * configuration. The selection listeners are then told with {@link #ACTION_DEVICES_ADDED}, or
 * with {@link #ACTION_CANCELLED}.
 */
public class ProjectorSerialScanResultDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(ProjectionCoreModule.class);
    /**
     * These names are the header translation keys and also the property keys read from each item,
     * so they must match the keys SerialDeviceScanItem sets.
     */
    private static final String[] COLUMNS = {"type", "serial", "address", "port", "baudrate"};

    public static final String ACTION_DEVICES_ADDED = "devices.added";
    public static final String ACTION_CANCELLED = "cancelled";

    private final List<SerialDeviceScanItem> items;
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    private final JTable table;

    public ProjectorSerialScanResultDialog(Window owner, List<SerialDeviceScanItem> items) {
        // Application modal, so showing the dialog blocks input to the other windows of the
        // application until it closes.
        super(owner, ModalityType.APPLICATION_MODAL);
        // A null list becomes an empty one, so the table shows no rows instead of failing in the
        // model.
        this.items = items == null ? new ArrayList<SerialDeviceScanItem>() : items;
        setTitle(translator.translate("Projectors found"));
        table = new JTable(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return ProjectorSerialScanResultDialog.this.items.size();
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return translator.translate(COLUMNS[column]);
            }

            @Override
            public Object getValueAt(int row, int column) {
                return ProjectorSerialScanResultDialog.this.items.get(row).getPropertyAsString(COLUMNS[column]);
            }
        });
        JButton addButton = new JButton(translator.translate("Add"));
        JButton cancelButton = new JButton(translator.translate("Cancel"));
        addButton.addActionListener(e -> addSelected());
        cancelButton.addActionListener(e -> close(ACTION_CANCELLED));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(addButton);
        buttons.add(cancelButton);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 300);
        setLocationRelativeTo(owner);
    }

    /** Adds a listener told when the user added projectors or cancelled. */
    public void addSelectionListerner(ActionListener listener) {
        listeners.add(listener);
    }

    private void addSelected() {
        List<SerialDeviceScanItem> selected = new ArrayList<SerialDeviceScanItem>();
        // No row sorter is installed, so a selected view row is also the index into items.
        for (int row : table.getSelectedRows()) {
            selected.add(items.get(row));
        }
        // Pressing Add with no row selected counts as a cancel for the listeners.
        if (selected.isEmpty()) {
            close(ACTION_CANCELLED);
        } else {
            // The device type is known only when the owner is the scanner dialog; otherwise null
            // is passed.
            String type = getOwner() instanceof AbstractProjectorSerialScannerDialog
                    ? ((AbstractProjectorSerialScannerDialog) getOwner()).getDeviceType() : null;
            new BlackAdder(type).addFreshDevices(selected, false, null);
            close(ACTION_DEVICES_ADDED);
        }
    }

    private void close(String command) {
        // Disposed before the listeners run, so each listener sees the dialog already closed.
        dispose();
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener l : listeners) {
            l.actionPerformed(event);
        }
    }
}
