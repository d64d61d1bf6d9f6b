package com.ralletor.plugin.projector.fseries.service.ui.p7;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The FSeries devices taking part in the common P7 calculation: a table of the devices (the
 * projector the panel was opened for is row 0 and stays), buttons to add the FSeries devices of
 * the configuration or a test device and to remove one, and the values of the selected device.
 * The device list and the P7 data list are index-aligned; every change is passed to the listener.
 */
public class P7DevicesOverviewPlaceHolder extends JPanel {

    private static final long serialVersionUID = 1L;

    private Logger logger = Logger.getInstanceFor(this);

    private List<AbstractLCDProjectorDataObject> projDevices = new ArrayList<AbstractLCDProjectorDataObject>();
    /**
     * Index-aligned with projDevices. Only row 0 can hold null: later devices are skipped when
     * their read fails, and test devices are never read from the device.
     */
    private List<P7Object> p7Data = new ArrayList<P7Object>();
    private P7ChangeListener listener;
    /**
     * The model wraps these same lists, so changes to them show after fireTableDataChanged.
     */
    private P7TableModel tableModel = new P7TableModel(projDevices, p7Data);
    private JTable table = new JTable(tableModel);
    private JLabel detail = new JLabel("-");

    public P7DevicesOverviewPlaceHolder(AbstractLCDProjectorDataObject projector, P7ChangeListener listener) {
        this.listener = listener;
        projDevices.add(projector);
        // May be null when the device cannot be read; the row stays all the same.
        p7Data.add(readP7Data(projector));
        initUI();
        // The listener is handed this list itself, here and after every change.
        listener.setP7Data(p7Data);
        // Set after initUI has added the selection listener, so the detail shows row 0 at once.
        table.getSelectionModel().setSelectionInterval(0, 0);
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> {
            // Skips the interim events of a drag, so the detail is refreshed once per selection.
            if (!e.getValueIsAdjusting()) {
                refreshDetail();
            }
        });
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(300, 150));
        scroller.setBorder(BorderFactory.createTitledBorder("Devices Overview"));

        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setOpaque(false);
        buttons.add(createButton("Add from config", "Add devices currently in configuration", "/images/general/add_projector.png", 0),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        buttons.add(createButton("Add Test", "Add test device", "/images/general/add_projector.png", 1),
                new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Weight 1 gives this button the spare width, and the 20 px gap sets it apart from the add
        // buttons.
        buttons.add(createButton("Remove selected", "Remove selected device", "/images/general/remove_projector.png", 2),
                new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

        detail.setBorder(BorderFactory.createTitledBorder("Device Detail"));
        add(scroller, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(buttons, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(detail, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }

    private JButton createButton(String text, String tooltip, String icon, final int action) {
        JButton button = new JButton(text, ImageLoader.getImageIcon(icon, 15, 15));
        button.setToolTipText(tooltip);
        button.setPreferredSize(new Dimension(160, 25));
        button.addActionListener(e -> {
            // Codes 0, 1 and 2 follow the createButton calls. Any other code removes.
            if (action == 0) {
                doAddDevicesFromConfig();
            } else if (action == 1) {
                doAddTestDevice();
            } else {
                doRemoveDevice();
            }
        });
        return button;
    }

    /**
     * Test devices (and devices on the loopback address) get random values in thousandths;
     * others are read from the device, null when that fails (the user is told).
     */
    private P7Object readP7Data(AbstractLCDProjectorDataObject projector) {
        // Devices on the loopback address also get random values and are never read from.
        if (projector.getName().startsWith(FSeriesP7CommonServicePanel.TEST_NAME)
                || projector.getCommunicationDAO().getConnectionString().startsWith("127.0.0.1")) {
            Random r = new Random();
            // Each colour coordinate is a base plus 0 to 80, e.g. the first 620 to 700. White x is
            // 400 to 480 and white y 300 to 380.
            int n = 81;
            P7Object tmp = new P7Object(620 + r.nextInt(n), 280 + r.nextInt(n), 170 + r.nextInt(n), 710 + r.nextInt(n),
                    120 + r.nextInt(n), 30 + r.nextInt(n));
            tmp.setWhiteX(400 + r.nextInt(n));
            tmp.setWhiteY(300 + r.nextInt(n));
            // Luminances range from 800 to 1000.
            tmp.setLuminocityRed(800 + r.nextInt(201));
            tmp.setLuminocityGreen(800 + r.nextInt(201));
            tmp.setLuminocityBlue(800 + r.nextInt(201));
            tmp.setLuminocityWhite(800 + r.nextInt(201));
            return tmp;
        }
        try {
            P7Util util = new P7Util();
            P7Object tmp = util.readMeasuredColor(projector);
            // The colour comes from one read, and only the four luminances come from a second
            // read.
            P7Object lum = util.readLuminanceValues(projector);
            tmp.setLuminocityRed(lum.getLuminocityRed());
            tmp.setLuminocityGreen(lum.getLuminocityGreen());
            tmp.setLuminocityBlue(lum.getLuminocityBlue());
            tmp.setLuminocityWhite(lum.getLuminocityWhite());
            return tmp;
        } catch (P7UtilException e) {
            logger.error(e.getMessage(), e);
            MessageDialog.showInfoDialog(e.getMessage() + "\nPlease check connection to device "
                    + projector.getCommunicationDAO().getConnectionString());
            // The caller decides what happens: adding from the configuration skips such a device,
            // while row 0 keeps it with no values.
            return null;
        }
    }

    /** Adds the FSeries devices of the active configuration that are not listed yet and can be read. */
    private void doAddDevicesFromConfig() {
        Configuration conf = WorkspaceManager.getInstance().getActiveConfiguration();
        if (conf != null) {
            for (AbstractDeviceDataObject device : conf.getBean().getDevices()) {
                // Only FSeries devices are added. Already listed means the same connection string,
                // whatever the name.
                if (device instanceof FSeriesProjectorDataObject && !alreadyAdded(device)) {
                    P7Object tmp = readP7Data((AbstractLCDProjectorDataObject) device);
                    if (tmp != null) {
                        projDevices.add((AbstractLCDProjectorDataObject) device);
                        p7Data.add(tmp);
                    }
                }
            }
        }
        // Runs even when nothing was added or no configuration is active; the last row gets
        // selected.
        dataChanged(projDevices.size() - 1);
    }

    private void doAddTestDevice() {
        FSeriesProjectorDataObject newDevice = new FSeriesProjectorDataObject();
        // The number is the 1-based row the device will take, e.g. (3) with two rows listed. The
        // name starts with TEST_NAME, so readP7Data never contacts the address below.
        newDevice.setName(FSeriesP7CommonServicePanel.TEST_NAME + " (" + (projDevices.size() + 1) + ") ");
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("123.123.123." + (projDevices.size() + 1), 0);
        newDevice.setCommunicationDAO(comm);
        projDevices.add(newDevice);
        p7Data.add(readP7Data(newDevice));
        dataChanged(projDevices.size() - 1);
    }

    private boolean alreadyAdded(AbstractDeviceDataObject device) {
        for (AbstractLCDProjectorDataObject tmp : projDevices) {
            if (tmp.getCommunicationDAO().getConnectionString().equals(device.getCommunicationDAO().getConnectionString())) {
                return true;
            }
        }
        return false;
    }

    private void doRemoveDevice() {
        int selected = table.getSelectedRow();
        // -1 means nothing is selected. Row 0 is the projector the panel was opened for and cannot
        // be removed.
        if (selected < 1) {
            logger.debug("No device selected, or the first device (which stays)");
            return;
        }
        projDevices.remove(selected);
        p7Data.remove(selected);
        // Selects the row that moved into the gap, or the new last row: removing row 2 of 3
        // selects row 1.
        dataChanged(Math.min(selected, projDevices.size() - 1));
    }

    private void dataChanged(int rowToSelect) {
        tableModel.fireTableDataChanged();
        listener.setP7Data(p7Data);
        // A full data change clears the table selection, so it is set again. This also refreshes
        // the detail.
        table.getSelectionModel().setSelectionInterval(rowToSelect, rowToSelect);
    }

    /** Shows the values of the selected device. */
    public void refreshDetail() {
        int row = table.getSelectedRow();
        if (row < 0) {
            detail.setText("-");
            return;
        }
        // No sorter is set, so the view row is also the list index.
        AbstractLCDProjectorDataObject device = projDevices.get(row);
        P7Object values = p7Data.get(row);
        detail.setText(device.getName() + ", " + device.getCommunicationDAO().getConnectionString() + ": "
                + (values == null ? "no values" : values.toString()));
    }

    public void applyCommonRGBToDevices(P7Object common) {
        applyCommon(common, "color coordinates");
    }

    public void applyCommonLuminocityToDevices(P7Object common) {
        applyCommon(common, "luminance values");
    }

    private void applyCommon(P7Object common, String what) {
        // Checked in this order, and none of the branches writes to the devices.
        if (common == null) {
            MessageDialog.showInfoDialog("No common calculated");
        } else if (projDevices.size() < 2) {
            MessageDialog.showInfoDialog("Please add a minimum of 2 devices first.");
        } else {
            MessageDialog.showInfoDialog("The FSeries protocol has no known command to write common " + what
                    + "; nothing was written to the devices.");
        }
    }
}
