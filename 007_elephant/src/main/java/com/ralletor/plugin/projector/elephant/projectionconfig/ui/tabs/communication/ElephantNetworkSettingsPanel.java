package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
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

/**
 * The ElephantNetworkSettingsPanel is a extended NetworkSettingsPanel GUI component
 * intended for displaying network settings.
 */
public class ElephantNetworkSettingsPanel extends NetworkSettingsPanel {

    // ----------------------------------------------------------
    // Members
    // ----------------------------------------------------------
    private static final Translator translation = Translator.getInstanceFor(ElephantProjectorPlugin.class);

    /**
     * Assigned only in initUI, like the three address panels below; they stay null until initUI
     * has run, so refreshUI with a non-null data object needs initUI first.
     */
    private JCheckBox dhcpInput2;

    private JIPPanel ipAddressInput2;

    private JIPPanel subnetMaskInput2;

    private JIPPanel defaultGatewayInput2;

    /**
     * Written into any address field whose getter returns null, so a missing value shows as all
     * zeros instead of keeping whatever the field showed before.
     */
    private static final String DEFAULT_IP_Elephant = "0.0.0.0";

    // ----------------------------------------------------------
    // Construction
    // ----------------------------------------------------------

    /**
     * Instantiates a new network settings panel.
     */
    public ElephantNetworkSettingsPanel(NetworkSettingsDataObject networkSettingsDAO) {
        super(networkSettingsDAO);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Drops every child the base initUI added, so only the components built below end up in
        // this panel.
        removeAll();
        setOpaque(false);

        setLayout(new GridBagLayout());
        // With no device the type stays empty, so the border title starts with a lone space before
        // the translated text.
        String deviceType = "";
        if (networkSettingsDAO.getDevice() != null) {
            deviceType = networkSettingsDAO.getDevice().getType();
        }
        Border border = BorderFactory.createTitledBorder(deviceType
                + " " + translation.translate("network.settings.title.border"));
        setBorder(border);

        JLabel networkImageLabel = new JLabel(ImageLoader.getImageIcon("/images/general/network.png"),
                JLabel.LEADING);

        // Create comment CommentTextPanel
        MultiLingualMultiLineLabel commentTextPanel = new MultiLingualMultiLineLabel(
                3, 40);
        commentTextPanel.setOpaque(false);
        commentTextPanel.setWrapStyleWord(true);
        commentTextPanel.setLineWrap(true);
        commentTextPanel.setBorder(null);
        commentTextPanel.setText(translation.translate("network.webclient.msg"));

        // create labels and textfields
        dhcpInput2 = new JCheckBox(translation.translate("network.uses.dhcp"));
        dhcpInput2.setOpaque(false);
        // The checkbox and the three address panels are all disabled, so this panel only displays
        // values and nothing can be edited here.
        dhcpInput2.setEnabled(false);

        JLabel ipAddress = new JLabel(translation.translate("network.ip.address"));
        JLabel subnetMask = new JLabel(translation.translate("network.subnet.mask"));
        JLabel defaultGateway = new JLabel(translation.translate("network.default.gateway"));

        ipAddressInput2 = new JIPPanel();
        subnetMaskInput2 = new JIPPanel();
        defaultGatewayInput2 = new JIPPanel();

        // set alignement and background of JIPPanels
        ipAddressInput2.setOpaque(false);
        subnetMaskInput2.setOpaque(false);
        defaultGatewayInput2.setOpaque(false);
        ipAddressInput2.setEnabled(false);
        subnetMaskInput2.setEnabled(false);
        defaultGatewayInput2.setEnabled(false);
        ipAddressInput2.setAlignment(0);
        subnetMaskInput2.setAlignment(0);
        defaultGatewayInput2.setAlignment(0);

        // -------------------------------------------------------------------------------------------------------------------------
        int row = 0;

        // Row starts at 0 and is bumped before each block, so the rows used are 1 to 5: image and
        // message, IP, subnet, gateway, then DHCP.
        row++;
        this.add(networkImageLabel, new GridBagConstraints(0, /*gridx*/row/*gridy*/, 1/*gridwidth*/,
                1/*gridheight*/, 0.0/*weightx*/, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The message sits beside the image in column 0, spans three columns from column 1, and
        // takes spare width through weightx 1.0.
        this.add(commentTextPanel,
                new GridBagConstraints(1/*gridx*/, row/*gridy*/, 3/*gridwidth*/, 1/*gridheight*/,
                        1.0/*weightx*/, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
                        3, 10, 0, 0), 0, 0));

        row++;
        add(ipAddress,
                new GridBagConstraints(1/*gridx*/, row/*gridy*/, 1/*gridwidth*/, 1/*gridheight*/,
                        0.0/*weightx*/, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 0, 0, 0), 0, 0));
        // Labels go in column 1 and each address panel in column 2 spanning three cells; the 60
        // pixel left inset keeps the fields in one column apart from the labels.
        add(ipAddressInput2, new GridBagConstraints(2/*gridx*/, row/*gridy*/, 3/*gridwidth*/, 1/*gridheight*/,
                1.0/*weightx*/, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 60,
                0, 0), 0, 0));

        row++;
        add(subnetMask, new GridBagConstraints(1/*gridx*/, row/*gridy*/, 1/*gridwidth*/, 1/*gridheight*/,
                0.0/*weightx*/, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 0), 0, 0));
        add(subnetMaskInput2,
                new GridBagConstraints(2/*gridx*/, row/*gridy*/, 3/*gridwidth*/, 1/*gridheight*/,
                        1.0/*weightx*/, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
                        2, 60, 0, 0), 0, 0));

        row++;
        add(defaultGateway, new GridBagConstraints(1/*gridx*/, row/*gridy*/, 1/*gridwidth*/, 1/*gridheight*/,
                0.0/*weightx*/, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
                0), 0, 0));
        add(defaultGatewayInput2, new GridBagConstraints(2/*gridx*/, row/*gridy*/, 3/*gridwidth*/,
                1/*gridheight*/, 0.0/*weightx*/, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 60, 0, 0), 0, 0));

        row++;
        // Weighty 1.0 on this last row takes all spare height, which keeps the rows above packed
        // toward the top; its 55 pixel left inset, against 60 for the fields, puts the checkbox
        // five pixels left of them.
        add(dhcpInput2, new GridBagConstraints(2/*gridx*/, row/*gridy*/, 1/*gridwidth*/, 1/*gridheight*/,
                1.0/*weightx*/, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 55, 0, 0), 0, 0));
    }

    /**
     * Only swaps the data object; the fields change when refreshUI next reads it, and
     * refreshFromHardware also targets the new object.
     */
    public void setNetworkDataObject(NetworkSettingsDataObject networkSettingsDAO) {
        this.networkSettingsDAO = networkSettingsDAO;
    }

    @Override
    public void refreshUI() {
        // The panel is disabled on every refresh; with a null data object this is the only effect
        // and the fields keep their last values.
        setEnabled(false);
        if (networkSettingsDAO != null) {
            boolean dhcp_enabled = networkSettingsDAO.isDHCPEnabled();
            dhcpInput2.setSelected(dhcp_enabled);

            if (networkSettingsDAO.getIPAddress() != null) {
                ipAddressInput2.setIP(networkSettingsDAO.getIPAddress());
            } else {
                ipAddressInput2.setIP(DEFAULT_IP_Elephant);
            }

            if (networkSettingsDAO.getSubnetmask() != null) {
                subnetMaskInput2.setIP(networkSettingsDAO.getSubnetmask());
            } else {
                subnetMaskInput2.setIP(DEFAULT_IP_Elephant);
            }

            if (networkSettingsDAO.getDefaultGateway() != null) {
                defaultGatewayInput2.setIP(networkSettingsDAO.getDefaultGateway());
            } else {
                defaultGatewayInput2.setIP(DEFAULT_IP_Elephant);
            }

        }
    }

    @Override
    public void refreshFromHardware() {

        // The four keys are fetched in separate try blocks, so a failure on net.subnet is logged
        // and the gateway and DHCP retrievals still run. No exception leaves this method, and the
        // widgets are not touched; refreshUI must follow to show what the data object then holds.
        try {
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
