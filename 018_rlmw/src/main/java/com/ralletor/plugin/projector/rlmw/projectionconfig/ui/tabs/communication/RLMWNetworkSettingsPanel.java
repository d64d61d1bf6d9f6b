package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JIPPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class RLMWNetworkSettingsPanel extends NetworkSettingsPanel {

    private static final Translator translation = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    // network
    private JCheckBox dhcpInput2;
    /**
     * These inputs are created in initUI and dereferenced in refreshUI, so initUI must run before
     * any refresh.
     */
    private JIPPanel ipAddressInput2;
    private JIPPanel subnetMaskInput2;
    private JIPPanel defaultGatewayInput2;

    /**
     * Shown in place of any address the data object returns as null.
     */
    private static final String DEFAULT_IP_RLMW = "0.0.0.0";


    /**
     * Constructor.
     * <p>
     * @param networkSettingsDAO
     */
    public RLMWNetworkSettingsPanel(NetworkSettingsDataObject networkSettingsDAO) {
        super(networkSettingsDAO);
    }

    // ////////////////////////////////////////////////////////////////////////
    // INITIALIZE UI
    // ////////////////////////////////////////////////////////////////////////

    @Override
    protected void initUI() {
        // The superclass initialization still runs, but removeAll then drops its components, so
        // only the layout below is shown.
        super.initUI();
        this.removeAll();
        this.setOpaque(false);
        this.setLayout(new GridBagLayout());
        // Stays empty when the data object has no device, so the border title then starts with a
        // single space.
        String deviceType = "";
        if (this.networkSettingsDAO.getDevice() != null) {
            deviceType = this.networkSettingsDAO.getDevice().getType();
        }

        Border border = BorderFactory.createTitledBorder(deviceType + " " + translation.translate("network.settings.title.border"));

        this.setBorder(border);

        JLabel networkImageLabel = new JLabel(ImageLoader.getImageIcon("/images/general/network.png"), JLabel.LEADING);
        MultiLingualMultiLineLabel commentTextPanel = new MultiLingualMultiLineLabel(3, 40);
        commentTextPanel.setOpaque(false);
        commentTextPanel.setWrapStyleWord(true);
        commentTextPanel.setLineWrap(true);
        commentTextPanel.setBorder(null);
        commentTextPanel.setText(translation.translate("network.webclient.msg"));
        // Init network

        dhcpInput2 = new JCheckBox(translation.translate("network.uses.dhcp"));
        dhcpInput2.setOpaque(false);
        // Every input in this panel is disabled: the values are shown for reading only.
        dhcpInput2.setEnabled(false);

        JLabel ipAddress = new JLabel(translation.translate("network.ip.address"));
        JLabel subnetMask = new JLabel(translation.translate("network.subnet.mask"));
        JLabel defaultGateway = new JLabel(translation.translate("network.default.gateway"));

        ipAddressInput2 = new JIPPanel();
        subnetMaskInput2 = new JIPPanel();
        defaultGatewayInput2 = new JIPPanel();

        ipAddressInput2.setOpaque(false);
        subnetMaskInput2.setOpaque(false);
        defaultGatewayInput2.setOpaque(false);

        ipAddressInput2.setEnabled(false);
        subnetMaskInput2.setEnabled(false);
        defaultGatewayInput2.setEnabled(false);

        ipAddressInput2.setAlignment(0);
        subnetMaskInput2.setAlignment(0);
        defaultGatewayInput2.setAlignment(0);

        int row = 0;
        // Column 0 holds the image, column 1 the labels and column 2 the inputs, which span three
        // columns with a left inset of 60. Rows run 1 to 5, with the comment text next to the
        // image.
        this.add(networkImageLabel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(commentTextPanel, new GridBagConstraints(1, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 10, 0, 0), 0, 0));

        this.add(ipAddress, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(ipAddressInput2, new GridBagConstraints(2, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 60, 0, 0), 0, 0));

        this.add(subnetMask, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(subnetMaskInput2, new GridBagConstraints(2, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 60, 0, 0), 0, 0));

        this.add(defaultGateway, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Unlike the IP and subnet inputs, the gateway input has a horizontal weight of 0.
        this.add(defaultGatewayInput2, new GridBagConstraints(2, row, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 60, 0, 0), 0, 0));

        // With weights 1,1 the DHCP checkbox on the last row takes up the spare space and keeps
        // the rows above packed at the top.
        this.add(dhcpInput2, new GridBagConstraints(2, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 55, 0, 0), 0, 0));
    }

    /**
     * Sets the network data object.
     * <p>
     * @param networkSettingsDAO
     */
    public void setNetworkDataObject(NetworkSettingsDataObject networkSettingsDAO) {
        // Only replaces the reference; the widgets keep their old values until refreshUI is
        // called.
        this.networkSettingsDAO = networkSettingsDAO;
    }

    @Override
    public void refreshUI() {
        // Disables the panel itself; the child inputs were already disabled in initUI.
        this.setEnabled(false);

        // Get network settings
        if (networkSettingsDAO != null) {
            boolean dhcp_enabled = networkSettingsDAO.isDHCPEnabled();
            dhcpInput2.setSelected(dhcp_enabled);

            if (networkSettingsDAO.getIPAddress() != null) {
                ipAddressInput2.setIP(networkSettingsDAO.getIPAddress());
            } else {
                ipAddressInput2.setIP(RLMWNetworkSettingsPanel.DEFAULT_IP_RLMW);
            }

            if (networkSettingsDAO.getSubnetmask() != null) {
                subnetMaskInput2.setIP(networkSettingsDAO.getSubnetmask());
            } else {
                subnetMaskInput2.setIP(RLMWNetworkSettingsPanel.DEFAULT_IP_RLMW);
            }

            if (networkSettingsDAO.getDefaultGateway() != null) {
                defaultGatewayInput2.setIP(networkSettingsDAO.getDefaultGateway());
            } else {
                defaultGatewayInput2.setIP(RLMWNetworkSettingsPanel.DEFAULT_IP_RLMW);
            }
        }

    }

    @Override
    public void refreshFromHardware() {
        try {
            // Each key is retrieved in its own try, so if "net.ipaddr" fails, the subnet, gateway
            // and DHCP values are still fetched and the failure is only logged.
            ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.ipaddr");
        } catch (Exception ex) {
            getLogger().error("Error retrieving 'net.ipaddr' data.", ex);
        }
        try {
            ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.subnet");
        } catch (Exception ex) {
            getLogger().error("Error retrieving 'net.subnet' data.", ex);
        }
        try {
            ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.gateway");
        } catch (Exception ex) {
            getLogger().error("Error retrieving 'net.gateway' data.", ex);
        }
        try {
            ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.dhcp");
        } catch (Exception ex) {
            getLogger().error("Error retrieving 'net.dhcp' data.", ex);
        }

    }
}
