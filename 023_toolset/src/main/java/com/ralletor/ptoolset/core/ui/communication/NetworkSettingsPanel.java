package com.ralletor.ptoolset.core.ui.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.JIPPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * The network settings of a device: DHCP, IP address, subnet mask and default gateway. The apply
 * button writes them, as one block, when one of them changed.
 */
public class NetworkSettingsPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(NetworkSettingsPanel.class);

    protected NetworkSettingsDataObject networkSettingsDAO;

    private JCheckBox dhcpInput;
    private JIPPanel ipAddressInput;
    private JIPPanel subnetMaskInput;
    private JIPPanel defaultGatewayInput;
    private JButton applyButton;
    private JLabel commentOutput;
    private TitledBorder border;
    /**
     * When false, the inputs stay disabled and the apply button stays hidden, and a comment points
     * to the web client.
     */
    private boolean editable;

    /** A panel that shows the settings; they are changed in the web client of the device. */
    public NetworkSettingsPanel(NetworkSettingsDataObject networkSettingsDAO) {
        this(networkSettingsDAO, false);
    }

    /** @param editable whether the settings can be changed here (with the apply button) */
    public NetworkSettingsPanel(NetworkSettingsDataObject networkSettingsDAO, boolean editable) {
        this.networkSettingsDAO = networkSettingsDAO;
        this.editable = editable;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        border = new TitledBorder(TR.translate("Network settings"));
        setBorder(border);
        commentOutput = new JLabel(TR.translate("The network settings can be changed in the web client of the device."));
        dhcpInput = new JCheckBox(TR.translate("Use DHCP"));
        dhcpInput.setOpaque(false);
        dhcpInput.addActionListener(e -> adaptEnabled());
        ipAddressInput = new JIPPanel();
        subnetMaskInput = new JIPPanel();
        defaultGatewayInput = new JIPPanel();
        applyButton = new JButton(TR.translate("Apply"));
        applyButton.addActionListener(e -> doApply());
        String[] names = {"IP address", "Subnet mask", "Default gateway"};
        Component[] inputs = {ipAddressInput, subnetMaskInput, defaultGatewayInput};
        // The comment spans both columns in row 0. DHCP follows in row 1, and the three address
        // rows start at row 2.
        add(commentOutput, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        add(dhcpInput, gbc(1, 1));
        for (int i = 0; i < names.length; i++) {
            add(new JLabel(TR.translate(names[i])), gbc(0, i + 2));
            add(inputs[i], gbc(1, i + 2));
        }
        add(applyButton, gbc(1, names.length + 2));
        commentOutput.setVisible(!editable);
        applyButton.setVisible(editable);
    }

    /**
     * The weight equals the column, so column 1 takes the extra width and column 0 takes none.
     */
    private static GridBagConstraints gbc(int x, int y) {
        return new GridBagConstraints(x, y, 1, 1, x, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
    }

    /**
     * Manual addresses can be edited only when the panel is enabled, editable and DHCP is off.
     */
    private void adaptEnabled() {
        dhcpInput.setEnabled(isEnabled() && editable);
        boolean manual = isEnabled() && editable && !dhcpInput.isSelected();
        ipAddressInput.setEnabled(manual);
        subnetMaskInput.setEnabled(manual);
        defaultGatewayInput.setEnabled(manual);
    }

    private void doApply() {
        NetworkSettingsDataObject n = networkSettingsDAO;
        boolean dhcp = dhcpInput.isSelected();
        // Nothing is written when nothing changed. With DHCP on, the addresses are not compared,
        // because they are not sent.
        if (n.isDHCPEnabled() == dhcp && (dhcp || ipAddressInput.getIP().equals(n.getIPAddress())
                && subnetMaskInput.getIP().equals(n.getSubnetmask()) && defaultGatewayInput.getIP().equals(n.getDefaultGateway()))) {
            return;
        }
        // The old values are kept so the data object can be put back if writing fails.
        boolean oldDhcp = n.isDHCPEnabled();
        String oldIp = n.getIPAddress();
        String oldMask = n.getSubnetmask();
        String oldGateway = n.getDefaultGateway();
        try {
            // the device takes the settings as one block: all are set, then written once
            n.setDHCPEnabled(dhcp);
            if (!dhcp) {
                n.setIPAddress(ipAddressInput.getIP());
                n.setSubnetmask(subnetMaskInput.getIP());
                n.setDefaultGateway(defaultGatewayInput.getIP());
            }
            ApplyFactory.getInstance().apply(n, "all");
        } catch (Exception e) {
            n.setDHCPEnabled(oldDhcp);
            // The addresses were changed only in manual mode, so only then are they restored.
            if (!dhcp) {
                n.setIPAddress(oldIp);
                n.setSubnetmask(oldMask);
                n.setDefaultGateway(oldGateway);
            }
            getLogger().error("Could not apply the network settings.", e);
        }
    }

    public void setBorderTitle(String title) {
        border.setTitle(title);
        repaint();
    }

    /** Shows or hides the comment that tells where the settings are changed. */
    public void setCommentsVisible(boolean visible) {
        commentOutput.setVisible(visible);
    }

    /** Shows or hides the apply button. */
    public void setButtonsVisible(boolean visible) {
        applyButton.setVisible(visible);
    }

    public void setNetworkDataObject(NetworkSettingsDataObject networkSettingsDAO) {
        this.networkSettingsDAO = networkSettingsDAO;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inputs are null until initUI has run; before that, only the panel itself is enabled.
        if (dhcpInput != null) {
            applyButton.setEnabled(enabled);
            adaptEnabled();
        }
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(networkSettingsDAO);
        } catch (Exception e) {
            getLogger().error("Could not read the network settings: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        if (networkSettingsDAO == null) {
            return;
        }
        dhcpInput.setSelected(networkSettingsDAO.isDHCPEnabled());
        ipAddressInput.setIP(valueOr(networkSettingsDAO.getIPAddress()));
        subnetMaskInput.setIP(valueOr(networkSettingsDAO.getSubnetmask()));
        defaultGatewayInput.setIP(valueOr(networkSettingsDAO.getDefaultGateway()));
        adaptEnabled();
    }

    /**
     * A missing address shows as the default address, so the inputs never get null.
     */
    private static String valueOr(String ip) {
        return ip == null ? NetworkSettingsDataObject.DEFAULT_ADDRESS : ip;
    }

    @Override
    public void cleanUp() {
        ipAddressInput.cleanUp();
        subnetMaskInput.cleanUp();
        defaultGatewayInput.cleanUp();
    }
}
