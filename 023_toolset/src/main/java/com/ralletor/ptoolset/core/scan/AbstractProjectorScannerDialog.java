package com.ralletor.ptoolset.core.scan;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.ProjectionCoreModule;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanListener;
import com.ralletor.toolset.core.scan.DeviceScanner;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Looks on the network for the projectors of a family (a scan starts when the dialog opens) and
 * adds the ones the user selects to the active configuration. A row shows the given properties of
 * a found projector.
 */
public abstract class AbstractProjectorScannerDialog extends JDialog implements DeviceScanListener {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(ProjectionCoreModule.class);

    private final String[] propertiesToShow;
    private final List<EthernetDeviceScanItem> items = new ArrayList<EthernetDeviceScanItem>();
    private final DeviceScanner scanner = new DeviceScanner();
    private final ItemTableModel model = new ItemTableModel();
    private final JTable table = new JTable(model);
    private final JProgressBar progress = new JProgressBar();
    private final JButton scanButton = new JButton(translator.translate("Scan"));
    private final JButton addButton = new JButton(translator.translate("Add"));
    private List<EthernetDeviceScanItem> selectedItems = new ArrayList<EthernetDeviceScanItem>();
    private String deviceType;

    protected AbstractProjectorScannerDialog(Frame owner, String[] propertiesToShow) {
        // The dialog is modal, so setVisible(true) blocks the caller until the dialog is disposed,
        // and getSelectedItems can be read right after it.
        super(owner, true);
        this.propertiesToShow = propertiesToShow;
        initUI(owner);
    }

    protected AbstractProjectorScannerDialog(Dialog owner, String[] propertiesToShow) {
        super(owner, true);
        this.propertiesToShow = propertiesToShow;
        initUI(owner);
    }

    /** @return the found devices that are projectors of the family */
    protected abstract List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList);

    /** Whether the found device is a projector of the family. */
    public abstract boolean supportsDevice(DeviceScanItem item);

    private void initUI(Window owner) {
        // The JTable field is built before propertiesToShow is set, so it starts with 0 columns.
        // This call, made once the properties are known, makes the table build its columns.
        model.fireTableStructureChanged();
        setTitle(translator.translate("Scan the network for projectors"));
        scanner.addScanListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(translator.translate("Cancel"));
        scanButton.addActionListener(e -> startScan());
        addButton.addActionListener(e -> addSelected());
        cancelButton.addActionListener(e -> dispose());
        buttons.add(scanButton);
        buttons.add(addButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout(5, 5));
        south.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        south.add(progress, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // The first scan starts when the window opens, not in the constructor.
                startScan();
            }
        });
        setSize(500, 350);
        setLocationRelativeTo(owner);
    }

    private void startScan() {
        // Both buttons stay disabled until onScanFinished, so no second scan starts and nothing is
        // added from a partial list.
        scanButton.setEnabled(false);
        addButton.setEnabled(false);
        scanner.startScan();
    }

    /** Adds the selected projectors to the active configuration and closes the dialog. */
    private void addSelected() {
        // The list is replaced on each add. Cancel keeps the empty list set at construction.
        selectedItems = new ArrayList<EthernetDeviceScanItem>();
        for (int row : table.getSelectedRows()) {
            // A selected row index is used directly as an index into items. This holds because the
            // table has no sorter and the model reads items as is.
            selectedItems.add(items.get(row));
        }
        if (!selectedItems.isEmpty()) {
            // With nothing selected nothing is added, but the dialog still closes.
            new BlackAdder(deviceType).addFreshDevices(selectedItems, true, null);
        }
        dispose();
    }

    /** Sets the device type of the family the dialog looks for, of which the found devices are made. */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /** @return the projectors the user added (empty when cancelled) */
    public List<EthernetDeviceScanItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onScanEstimatedEffort(int totalEffort) {
        progress.setMaximum(totalEffort);
        progress.setValue(0);
    }

    @Override
    public void onScanEstimatedDone(int done) {
        progress.setValue(done);
    }

    @Override
    public void onScanIntermediate(DeviceScanner scanner, Exception error) {
        showItems(scanner);
    }

    @Override
    public void onScanFinished(DeviceScanner scanner, Exception error) {
        showItems(scanner);
        // The bar is set to full at the end, whatever done count was reported last.
        progress.setValue(progress.getMaximum());
        scanButton.setEnabled(true);
        addButton.setEnabled(true);
    }

    private void showItems(DeviceScanner scanner) {
        // The rows are rebuilt from the scanner's whole list on every report, so repeated
        // intermediate reports do not duplicate rows.
        items.clear();
        items.addAll(filterProjectorList(scanner.getList()));
        model.fireTableDataChanged();
    }

    private class ItemTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return items.size();
        }

        @Override
        public int getColumnCount() {
            return propertiesToShow == null ? 0 : propertiesToShow.length; // the table asks before the constructor set it
        }

        @Override
        public String getColumnName(int column) {
            // The header shows the translated name, while the untranslated name is the key used to
            // read the value.
            return translator.translate(propertiesToShow[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            return items.get(row).getPropertyAsString(propertiesToShow[column]);
        }
    }
}
