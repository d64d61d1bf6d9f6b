package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.jni.serialcomm.SerialCommJNI;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.util.ui.JIPPanel;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that creates (edit mode off) or edits (edit mode on) a projector: its general
 * properties, its connection (network or serial; when creating, a range of network addresses
 * creates one projector per address), its group and what the configuration graph shows of it.
 * Subclasses apply the dialog in {@link #doOK()}, which closes the dialog when it succeeds.
 */
public abstract class AbstractDevicePropertyDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractDevicePropertyDialog.class);

    /** The port used for the network connection of the projectors a batch creates. */
    private static final int DEFAULT_PORT = Barco_LCDDLP_Socket_Connector.DEFAULT_PORT;

    protected AbstractDeviceDataObject deviceDao;
    protected boolean editMode;
    protected DevicePropertyGeneralPanel devicePropertyGeneralPanel;
    protected JLabel lblErrorMessage = new JLabel(" ");

    private ConnectionPanel connectionPanel;
    private DevicePropertyGroupsPanel groupsPanel;
    private JCheckBox cbShowName;
    private JCheckBox cbShowConnection;
    private JCheckBox cbShowLampPower;
    private JCheckBox cbShowActiveFiles;
    private List<AbstractDeviceDataObject> batchProjectors;
    private final Map<AbstractDeviceDataObject, String> batchAddresses = new HashMap<AbstractDeviceDataObject, String>();
    private boolean confirmed;

    /**
     * @param device the projector to edit, or the new projector to fill in
     * @param editMode true to edit an existing projector, false to create one (or a batch)
     */
    protected AbstractDevicePropertyDialog(AbstractDeviceDataObject device, boolean editMode) {
        super(null, TR.translate(editMode ? "Edit projector" : "Add projector"), true);
        this.deviceDao = device;
        this.editMode = editMode;
        // Closing the window leaves confirmed false, so it counts as cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        initUI();
    }

    /** Applies the dialog to the projector(s); closes the dialog when it succeeds. */
    protected abstract void doOK();

    /**
     * Applies the dialog to the projector: when the connection of the dialog (on the network port)
     * differs from the projector's, the projector is disconnected, given the new one and connected
     * again (a failed reconnect is only logged); then the general and display settings are saved and
     * the dialog closes. An error keeps the dialog open with its message.
     *
     * @param keepSerial true to leave a serial connection of the projector as it is
     * @param deviceName the kind of projector the log names when it fails
     */
    protected void saveReconnecting(int portNumber, boolean keepSerial, String deviceName) {
        try {
            String original = deviceDao.getCommunicationDAO() != null
                    ? deviceDao.getCommunicationDAO().getConnectionString() : "";
            // With keepSerial and a serial connection, no connection is built, so the serial port
            // is not checked either.
            if (!keepSerial || deviceDao.getCommunicationDAO() == null || !deviceDao.getCommunicationDAO().isSerialComm()) {
                CommunicationDataObject commDAO = createCommDAO(portNumber, deviceDao);
                // An unchanged connection leaves the projector connected. Without one the original
                // is "", so a new connection is set up.
                if (!commDAO.getConnectionString().equals(original)) {
                    deviceDao.disconnectDevice();
                    deviceDao.setCommunicationDAO(commDAO);
                    try {
                        // A failure to reconnect is only logged, so the settings are still saved
                        // and the dialog still closes.
                        new ToggleProjectorConnectionAction(deviceDao).actionPerformed(null);
                    } catch (Exception e) {
                        getLogger().debug("Reconnect failed");
                    }
                }
            }
            saveGeneralSettings(deviceDao);
            saveDecoratorSettings(deviceDao.getDisplayOptions());
            closeDialog();
        } catch (Exception e) {
            lblErrorMessage.setText(e.getMessage());
            getLogger().debug("Error creating " + deviceName + ": " + e.getMessage());
            invalidate();
            repaint();
        }
    }

    /** @return a new projector of the type of the dialog, for the projectors of a batch */
    protected abstract AbstractLCDProjectorDataObject getDeviceDataObject();

    private void initUI() {
        Box box = Box.createVerticalBox();
        box.add(getGeneralComponent());
        box.add(getConnectionComponent());
        groupsPanel = getGroupsComponent();
        if (groupsPanel != null) {
            box.add(groupsPanel);
        }
        JPanel decorator = buildDecoratorPanel();
        if (decorator != null) {
            box.add(decorator);
        }
        lblErrorMessage.setForeground(Color.RED);
        box.add(lblErrorMessage);
        getContentPane().add(box, BorderLayout.CENTER);
        setButtons(OK | CANCEL);
        setEscapeButtonID(CANCEL);
    }

    @Override
    protected void onButtonPressed(int button) {
        if (button != OK) {
            closeDialog();
            return;
        }
        // A single space rather than an empty text keeps the label's height, so the dialog does
        // not change size.
        lblErrorMessage.setText(" ");
        if (!preProcessingOK()) {
            return;
        }
        if (isBatchSelected()) {
            doBatchProcessing();
            // doBatchProcessing leaves the list null after any failure and has already shown the
            // message, so the dialog stays open.
            if (batchProjectors == null) {
                return;
            }
        }
        confirmed = true;
        doOK();
        // doOK closes the dialog only when it succeeds, so a dialog still visible means it failed
        // and the dialog still counts as cancelled. Setting the flag first lets isCancelled report
        // false while doOK runs.
        confirmed = !isVisible();
    }

    /** @return false to keep the dialog open when OK is pressed */
    protected boolean preProcessingOK() {
        return true;
    }

    /** @return true when the dialog was closed without applying it */
    public boolean isCancelled() {
        return !confirmed;
    }

    /** The panel of the general properties; subclasses may give their own. */
    protected DevicePropertyGeneralPanel getGeneralComponent() {
        if (devicePropertyGeneralPanel == null) {
            devicePropertyGeneralPanel = new DevicePropertyGeneralPanel(this);
        }
        return devicePropertyGeneralPanel;
    }

    /** The panel of the group of the projector, or null when the projector has no group to choose. */
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        return new DevicePropertyGroupsPanel();
    }

    /** The panel of what the configuration graph shows of the projector, or null for none. */
    protected JPanel buildDecoratorPanel() {
        JPanel p = new JPanel(new GridLayout(0, 2));
        p.setBorder(new TitledBorder(TR.translate("Show in configuration")));
        cbShowName = new JCheckBox(TR.translate("Name"));
        cbShowConnection = new JCheckBox(TR.translate("Connection"));
        cbShowLampPower = new JCheckBox(TR.translate("Lamp power"));
        cbShowActiveFiles = new JCheckBox(TR.translate("Active files"));
        p.add(cbShowName);
        p.add(cbShowConnection);
        p.add(cbShowLampPower);
        p.add(cbShowActiveFiles);
        return p;
    }

    public ConnectionPanel getConnectionComponent() {
        if (connectionPanel == null) {
            connectionPanel = new ConnectionPanel(!editMode);
        }
        return connectionPanel;
    }

    /** Shows or hides the choice to show the active files of the projector. */
    protected void showActiveFileSelection(boolean show) {
        if (cbShowActiveFiles != null) {
            cbShowActiveFiles.setVisible(show);
        }
    }

    protected void setDeviceIcon(String iconPath) {
        getGeneralComponent().setDeviceIcon(iconPath);
    }

    protected void setDeviceType(String type) {
        getGeneralComponent().setDeviceType(type);
    }

    /** Shows the projector in the dialog and sizes the dialog to at least the given size. */
    protected void updateGUI(AbstractDeviceDataObject device, Dimension packDim) {
        getGeneralComponent().updateGUI(device, packDim);
        getConnectionComponent().show(device);
        DisplayOptionDataObject options = device.getDisplayOptions();
        // The four check boxes are created together, so checking one covers all; they stay null
        // when a subclass shows no such panel.
        if (cbShowName != null && options != null) {
            cbShowName.setSelected(options.getDisplayName());
            cbShowConnection.setSelected(options.getDisplayConnection());
            cbShowLampPower.setSelected(options.getDisplayLampPower());
            cbShowActiveFiles.setSelected(options.getDisplayActiveFiles());
        }
        packTo(packDim);
    }

    /** Copies the name, the enabled state and the protocol address to the projector. */
    protected void saveGeneralSettings(AbstractDeviceDataObject device) {
        device.setName(getGeneralComponent().getDeviceNameText().trim());
        device.setEnabled(getGeneralComponent().isDeviceIsEnabled(), true);
        if (device instanceof AbstractProjectorDataObject) {
            ((AbstractProjectorDataObject) device).setAddress(getConnectionComponent().getDeviceAddress());
        }
    }

    /** Copies what the configuration graph is to show to the display options of the projector. */
    protected void saveDecoratorSettings(DisplayOptionDataObject options) {
        if (cbShowName != null && options != null) {
            options.setDisplayName(cbShowName.isSelected());
            options.setDisplayConnection(cbShowConnection.isSelected());
            options.setDisplayLampPower(cbShowLampPower.isSelected());
            options.setDisplayActiveFiles(cbShowActiveFiles.isSelected());
        }
    }

    /**
     * Creates the connection settings of the dialog for the given projector.
     *
     * @param portNumber the network port
     * @throws Exception when the settings are not valid
     */
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
        ConnectionPanel c = getConnectionComponent();
        CommunicationDataObject comm = new CommunicationDataObject();
        if (c.isSerial()) {
            String port = c.getSerialPort();
            if (port.length() == 0) {
                throw new Exception(TR.translate("Please enter a serial port."));
            }
            int baud = device instanceof AbstractProjectorDataObject
                    ? ((AbstractProjectorDataObject) device).getDefaultSerialBaudrate() : 115200;
            comm.setSerialSettings(port, baud);
        } else {
            // A projector of a batch takes its own address from the map (keyed by the projector
            // object); every other projector takes the single address field.
            String ip = batchAddresses.containsKey(device) ? batchAddresses.get(device) : c.getIP();
            if (ip.length() == 0) {
                throw new Exception(TR.translate("Please enter an IP address."));
            }
            comm.setEthernetSettings(ip, portNumber);
        }
        // The line address goes into the connection too, not only into the projector.
        comm.setAddress(c.getDeviceAddress());
        return comm;
    }

    /** @return true when several projectors are to be created, one per address of a range */
    protected boolean isBatchSelected() {
        // A batch is possible only when creating, even if the batch check box is selected.
        return !editMode && getConnectionComponent().isBatch();
    }

    /** Creates the projectors of the batch, one per address of the range. */
    protected void doBatchProcessing() {
        // Reset before each run, so a failed run leaves no list and addresses from an earlier run
        // cannot be picked up.
        batchProjectors = null;
        batchAddresses.clear();
        List<AbstractDeviceDataObject> list = new ArrayList<AbstractDeviceDataObject>();
        try {
            for (String ip : getConnectionComponent().getBatchAddresses()) {
                AbstractLCDProjectorDataObject p = getDeviceDataObject();
                p.setOfflineValues();
                // The address must be stored before the name and the connection are built, because
                // createBatchProjectorName and createCommDAO read it from this map.
                batchAddresses.put(p, ip);
                // This sets the name entered, which the next line replaces with that name plus the
                // address.
                saveGeneralSettings(p);
                p.setName(createBatchProjectorName(p));
                // Projectors of a batch always use the default port, not the port a subclass
                // passes to saveReconnecting.
                p.setCommunicationDAO(createCommDAO(DEFAULT_PORT, p));
                saveDecoratorSettings(p.getDisplayOptions());
                list.add(p);
            }
            // An empty field or an end address below the start gives no addresses; this is treated
            // as an error so that no empty list is returned.
            if (list.isEmpty()) {
                throw new Exception(TR.translate("The address range is empty."));
            }
            batchProjectors = list;
        } catch (Exception e) {
            lblErrorMessage.setText(e.getMessage());
            getLogger().debug("Batch creation failed: " + e.getMessage());
        }
    }

    /** @return the name of a projector of a batch: the name entered, followed by its address */
    protected String createBatchProjectorName(AbstractDeviceDataObject device) {
        return getGeneralComponent().getDeviceNameText().trim() + " (" + batchAddresses.get(device) + ")";
    }

    /** @return the projectors the batch created, or null when no batch was made */
    public List<AbstractDeviceDataObject> getBatchProjectors() {
        return batchProjectors;
    }

    /** @return true when the projector is connected over the network, false when over a serial port */
    public boolean isNetworkSelected() {
        return !getConnectionComponent().isSerial();
    }

    /** @return the serial port chosen for the projector */
    public String getSerialPort() {
        return getConnectionComponent().getSerialPort();
    }

    /** @return the address of the projector on its serial line */
    public int getSerialAddress() {
        return getConnectionComponent().getDeviceAddress();
    }

    public AbstractDeviceDataObject getFirstDeviceOfBatch() {
        // Null when no batch was made or it made no projector.
        return batchProjectors == null || batchProjectors.isEmpty() ? null : batchProjectors.get(0);
    }

    /** @return the group chosen for the projector, or null for the default group (or no choice) */
    public GroupDataObject getGroup() {
        return groupsPanel == null ? null : groupsPanel.getSelectedGroup();
    }

    /**
     * The connection of the projector: network address (or, when creating, a range of addresses)
     * or serial port, and the address of the projector on its line.
     */
    public static class ConnectionPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final JRadioButton rbNetwork = new JRadioButton(TR.translate("Network"));
        private final JRadioButton rbSerial = new JRadioButton(TR.translate("Serial"));
        private final JIPPanel ipInput = new JIPPanel();
        private final JCheckBox cbBatch = new JCheckBox(TR.translate("Create a projector for each address up to"));
        private final JIPPanel ipLastInput = new JIPPanel();
        /**
         * The ports are listed once, when the panel is built. The box is editable, so a port that
         * is not listed can be typed.
         */
        private final JComboBox<String> serialInput = new JComboBox<String>(new SerialCommJNI().getAvailablePortIDs());
        private final ToolsetSpinner addressInput = new ToolsetSpinner(0, 255, 1);

        ConnectionPanel(boolean batchPossible) {
            super(new GridBagLayout());
            setBorder(new TitledBorder(TR.translate("Connection")));
            ButtonGroup g = new ButtonGroup();
            g.add(rbNetwork);
            g.add(rbSerial);
            rbNetwork.setSelected(true);
            serialInput.setEditable(true);
            rbNetwork.addActionListener(e -> adaptEnabled());
            rbSerial.addActionListener(e -> adaptEnabled());
            cbBatch.addActionListener(e -> adaptEnabled());
            Insets in = new Insets(2, 5, 2, 5);
            add(rbNetwork, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(ipInput, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            // Without batch the check box is never shown, so the user cannot select it and isBatch
            // stays false.
            if (batchPossible) {
                add(cbBatch, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
                add(ipLastInput, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            }
            add(rbSerial, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(serialInput, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
            add(new JLabel(TR.translate("Projector address:")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(addressInput, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            // setSelected does not fire action listeners, so the enabled states are set here
            // directly.
            adaptEnabled();
        }

        private void adaptEnabled() {
            ipInput.setEnabled(rbNetwork.isSelected());
            cbBatch.setEnabled(rbNetwork.isSelected());
            ipLastInput.setEnabled(rbNetwork.isSelected() && cbBatch.isSelected());
            serialInput.setEnabled(rbSerial.isSelected());
        }

        void show(AbstractDeviceDataObject device) {
            CommunicationDataObject comm = device.getCommunicationDAO();
            if (comm != null && comm.isSerialComm()) {
                rbSerial.setSelected(true);
                serialInput.setSelectedItem(comm.getSerialPort());
            } else if (comm != null && comm.getEthernetAddress() != null) {
                ipInput.setIP(comm.getEthernetAddress());
            }
            if (device instanceof AbstractProjectorDataObject) {
                addressInput.setValue(((AbstractProjectorDataObject) device).getAddress());
            } else if (comm != null) {
                addressInput.setValue(comm.getAddress());
            }
            // The serial button may have been selected by code, which fires no listener.
            adaptEnabled();
        }

        boolean isSerial() {
            return rbSerial.isSelected();
        }

        boolean isBatch() {
            return rbNetwork.isSelected() && cbBatch.isSelected();
        }

        String getIP() {
            return ipInput.getIP();
        }

        String getSerialPort() {
            Object port = serialInput.getSelectedItem();
            return port == null ? "" : port.toString().trim();
        }

        int getDeviceAddress() {
            return addressInput.getValueAsInt();
        }

        /** @return the addresses from the first to the last address of the range */
        List<String> getBatchAddresses() {
            List<String> list = new ArrayList<String>();
            String first = ipInput.getIP();
            String last = ipLastInput.getIP();
            // An empty start or end field gives an empty range.
            if (first.length() == 0 || last.length() == 0) {
                return list;
            }
            long from = toLong(first);
            long to = toLong(last);
            for (long a = from; a <= to && list.size() < 256; a++) {
                list.add(((a >> 24) & 255) + "." + ((a >> 16) & 255) + "." + ((a >> 8) & 255) + "." + (a & 255));
            }
            return list;
        }

        private static long toLong(String ip) {
            long v = 0;
            for (String part : ip.split("\\.")) {
                v = (v << 8) | (Integer.parseInt(part) & 255);
            }
            return v;
        }

        /** @return the number of projectors the connection stands for: the size of the range in batch mode, else 1 */
        public int getSelectedCount() {
            return isBatch() ? getBatchAddresses().size() : 1;
        }
    }
}
