/*
 * Swing panel that shows a device's WiFi state from a network settings data object and lets the
 * user change the WiFi switch, the IP mode and addresses, and the SSID and its key. The
 * constructor stores the data object and builds every widget once through initUI, mostly via lazy
 * getters that return one shared instance. refreshUI copies the data object into the widgets while
 * isRefreshingUI is true, and toggleWifiFields enables or disables the WiFi fields as a block.
 * Each user action writes through a new HDXSeriesNetworkReadWriter and then calls refresh, whose
 * one-shot Swing timer re-reads the hardware into the data object and starts a
 * RefreshablePanel_RefreshGUIThread for this panel. initUI must have run before setEnabled,
 * refreshUI, cleanUp or the comment setters, because they use fields that initUI creates.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualButton;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesNetworkSettingsDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesNetworkReadWriter;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshGUIThread;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JIPPanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Contains the information related to editing the WiFi settings of the HDX Series
 */
public class HDXSeriesWiFiSettingsPanel extends AbstractToolsetPanel {
    /**
     * Written into the three IP inputs by refreshWIFIEnabled when the data object holds null for
     * that address, mask or gateway.
     */
    private static final String DEFAULT_IP = "0.0.0.0";
    /**
     * The translator for the current plugin.
     */
    private final Translator translator = Translator.getInstanceFor(FLMCommonConstants.class);
    /**
     * The comments panel.
     */
    private MultiLingualMultiLineLabel commentTextPanel;
    /**
     * Check box indicating whether or not the wifi card is enabled.
     */
    private JCheckBox wifiEnabledInput;
    /**
     * Output indicating whether or not the wifi is supported by the device.
     */
    private JLabel wifiSupportedOutput;
    /**
     * IP address Settings
     **/
    private JRadioButton wifiDHCPInput;
    /**
     * Exclusive through a ButtonGroup built in getWifiNetworkPanel; it starts disabled and
     * toggleWifiFields never enables it, so only setEnabled(true) can make it clickable.
     */
    private JRadioButton wifiArtNetInput;
    /**
     * Choosing this radio is the only case in which doSelectedFixedIP makes the three IP inputs
     * editable.
     */
    private JRadioButton wifiFixedIPInput;
    /**
     * Read by doApplyNetworkData for fixed IP mode and filled by refreshWIFIEnabled, which uses
     * DEFAULT_IP when the data object value is null.
     */
    private JIPPanel wifiIPAddressInput;
    private JIPPanel wifiSubnetMaskInput;
    private JIPPanel wifiDefaultGatewayInput;
    /**
     * Security Settings
     **/
    private JTextField securitySSIDInput;
    /**
     * Opens the scan dialog; it starts disabled and is enabled by the doSelected handlers or
     * toggleWifiFields.
     */
    private JButton securitySSIDSelector;
    private JRadioButton securityKeyNoneInput;
    private JRadioButton securityKeyEncryptionInput;
    /**
     * Editable only while the encryption radio is selected; its text becomes the SSID key on
     * apply.
     */
    private JTextField securityKeyEncryptionTextInput;
    /**
     * The button panels.
     */
    private JPanel networkButtonPanel;
    /**
     * Both button panels are built once by their getters, which also create the apply and cancel
     * buttons below.
     */
    private JPanel ssidButtonPanel;
    /**
     * Apply and cancel buttons for the network and SSID settings.
     */
    private JButton applyNetwork;
    /**
     * Null until getWifiNetworkButtonPanel has run, so setEnabled, toggleWifiFields and cleanUp
     * depend on initUI having built the panel first.
     */
    private JButton cancelNetwork;
    private JButton applySSID;
    private JButton cancelSSID;
    /**
     * Data outputs
     **/
    private JTextField dataBSSIDOutput;
    /**
     * All eight outputs are read-only fields created in getWiFiDataPanel, filled from the last
     * WifiScanElement status and blanked when a new access point is picked.
     */
    private JTextField dataSSIDOutput;
    private JTextField dataIDOutput;
    private JTextField dataPairwiseCipherOutput;
    private JTextField dataGroupCipherOutput;
    private JTextField dataKeyMgmtOutput;
    private JTextField dataWPASateOutput;
    private JTextField dataIPAddressOutput;
    /**
     * The WifiScanElement read from the hardware.
     */
    private WifiScanElement wifiScanElement;
    /**
     * Whether or not the UI is currently being refreshed.
     */
    private boolean isRefreshingUI;
    /**
     * The data object all of the data is saved in.
     */
    protected AbstractHDXSeriesNetworkSettingsDataObject networkSettingsDAO = null;

    /**
     * Constructor.
     *
     * @param networkSettingsDAO the data object
     */
    public HDXSeriesWiFiSettingsPanel(AbstractHDXSeriesNetworkSettingsDataObject networkSettingsDAO) {
        // The data object must be assigned before initUI, because initUI reads its device type for
        // the border title.
        this.networkSettingsDAO = networkSettingsDAO;
        initUI();
    }

    /**
     * initialize the UI.
     */
    protected void initUI() {
        setLayout(new GridBagLayout());
        // With no device the type stays empty, so the title starts with a single space before the
        // translated text.
        String deviceType = "";
        if (networkSettingsDAO.getDevice() != null) {
            deviceType = networkSettingsDAO.getDevice().getType();
        }
        setBorder(BorderFactory.createTitledBorder(deviceType + " " + translator.translate("wifi.network.settings.title")));
        // row is increased before each add, so the first child lands in grid row 1; only the order
        // of the rows matters to GridBagLayout.
        int row = 0;
        JPanel wifiNetworkPanel = getWifiNetworkPanel();
        row++;
        add(wifiNetworkPanel, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // This separator splits the IP settings block above from the SSID block below.
        JSeparator separator  = new JSeparator();
        row ++;
        add(separator, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 20, 10), 0, 0));
        JPanel wifiSSIDPanel = getWifiSSIDPanel();
        row ++;
        add(wifiSSIDPanel, new GridBagConstraints(0, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * @return the panel containing all the network information.
     */
    private JPanel getWifiNetworkPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        JLabel networkImageLabel = new JLabel(ImageLoader.getImageIcon("/images/general/wifi.png", 24, -1), SwingConstants.LEADING);
        commentTextPanel = new MultiLingualMultiLineLabel(1, 40);
        commentTextPanel.setOpaque(false);
        commentTextPanel.setWrapStyleWord(true);
        commentTextPanel.setLineWrap(true);
        commentTextPanel.setBorder(null);
        commentTextPanel.setText(translator.translate("wifi.header.text"));

        // Groups the three IP-mode radios so selecting one deselects the others; the getters
        // return the same instances that are laid out further down.
        ButtonGroup inputGroup = new ButtonGroup();
        inputGroup.add(getWiFiDHCPInput());
        inputGroup.add(getWiFiFixedInput());
        inputGroup.add(getWiFiArtNetInput());

        JLabel ipAddress = new JLabel(translator.translate("wifi.ip.address"));
        JLabel subnetMask = new JLabel(translator.translate("wifi.subnet.mask"));
        JLabel defaultGateway = new JLabel(translator.translate("wifi.default.gateway"));
        Dimension dim = new Dimension(150, 25);
        ipAddress.setPreferredSize(dim);
        subnetMask.setPreferredSize(dim);
        defaultGateway.setPreferredSize(dim);
        wifiIPAddressInput = new JIPPanel();
        wifiSubnetMaskInput = new JIPPanel();
        wifiDefaultGatewayInput = new JIPPanel();
        // The IP inputs start disabled and are enabled by toggleWifiFields once the data object
        // reports WiFi enabled.
        wifiIPAddressInput.setEnabled(false);
        wifiSubnetMaskInput.setEnabled(false);
        wifiDefaultGatewayInput.setEnabled(false);
        wifiIPAddressInput.setOpaque(false);
        wifiSubnetMaskInput.setOpaque(false);
        wifiDefaultGatewayInput.setOpaque(false);

        wifiIPAddressInput.setAlignment(0);
        wifiSubnetMaskInput.setAlignment(0);
        wifiDefaultGatewayInput.setAlignment(0);

        int row = 0;
        row++;
        panel.add(networkImageLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        // The header text spans three columns and fills both ways, so it wraps beside the icon.
        panel.add(commentTextPanel, new GridBagConstraints(1, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        JCheckBox wiFiEnabledInput = getWiFiEnabledInput();
        row++;
        // The checkbox and the support label share a row; the label stays empty unless refreshUI
        // finds WiFi unsupported.
        panel.add(wiFiEnabledInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        panel.add(getWifiSupportedOutput(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

        JSeparator separator = new JSeparator();
        row++;
        panel.add(separator, new GridBagConstraints(0, row, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 20, 10), 0, 0));

        JRadioButton wiFiDHCPInput = getWiFiDHCPInput();
        row++;
        panel.add(wiFiDHCPInput, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        JRadioButton wiFiArtNetInput = getWiFiArtNetInput();
        row++;
        panel.add(wiFiArtNetInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        JRadioButton wiFiFixedInput = getWiFiFixedInput();
        row++;
        panel.add(wiFiFixedInput, new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        row++;
        // The left inset of 30 indents the three address labels beneath the radios.
        panel.add(ipAddress, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        // weightx 1 lets each IP input take the spare width of the panel.
        panel.add(wifiIPAddressInput, new GridBagConstraints(2, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        row++;
        panel.add(subnetMask, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        panel.add(wifiSubnetMaskInput, new GridBagConstraints(2, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        row++;
        panel.add(defaultGateway, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        // weighty 1 on the gateway row takes the spare height, keeping the rows above packed at
        // the top.
        panel.add(wifiDefaultGatewayInput, new GridBagConstraints(2, row, 3, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

        JPanel wifiNetworkButtonPanel = getWifiNetworkButtonPanel();
        row++;
        // Apply and cancel sit under the address column, anchored to the east.
        panel.add(wifiNetworkButtonPanel, new GridBagConstraints(2, row, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * @return the output indicating whether or not the hardware supports WiFi
     */
    private JLabel getWifiSupportedOutput() {
        // Created lazily; refreshUI sets its text to the translated unsupported message or to an
        // empty string.
        if (wifiSupportedOutput == null) {
            wifiSupportedOutput = new JLabel();
        }
        return wifiSupportedOutput;
    }

    /**
     * @return the panel for holding all of the SSID
     */
    private JPanel getWifiSSIDPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        JLabel securitySSID = createLabel(translator.translate("wifi.security.ssid"));
        JLabel securityKey = createLabel(translator.translate("wifi.security.key"));
        Dimension dimension = new Dimension(100, 25);
        // This overrides the 112 pixel width that createLabel gave these two labels, narrowing
        // them to 100.
        securitySSID.setPreferredSize(dimension);
        securityKey.setPreferredSize(dimension);
        // Makes the none and encryption radios exclusive.
        ButtonGroup securityGroup = new ButtonGroup();
        securityGroup.add(getSecurityKeyNoneInput());
        securityGroup.add(getSecurityKeyEncryptionInput());
        // Every SSID control starts locked; the doSelected handlers and toggleWifiFields unlock
        // them once WiFi is enabled.
        getSecuritySSIDInput().setEditable(false);
        getSecuritySSIDSelector().setEnabled(false);
        getSecurityKeyNoneInput().setEnabled(false);
        getSecurityKeyEncryptionInput().setEnabled(false);
        getSecurityKeyEncryptionTextInput().setEditable(false);
        int row = 0;
        row++;
        panel.add(securitySSID, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
        panel.add(getSecuritySSIDInput(), new GridBagConstraints(2, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 0), 0, 0));
        panel.add(getSecuritySSIDSelector(), new GridBagConstraints(4, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        row++;
        panel.add(securityKey, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
        panel.add(getSecurityKeyNoneInput(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        JRadioButton securityKeyEncryptionInput = getSecurityKeyEncryptionInput();
        row++;
        panel.add(securityKeyEncryptionInput, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        // Encryption radio and key field share a row, so the key field sits to the right of the
        // radio it depends on.
        panel.add(getSecurityKeyEncryptionTextInput(), new GridBagConstraints(3, row, 3, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
        JPanel wifiSSIDButtonPanel = getWifiSSIDButtonPanel();
        row++;
        panel.add(wifiSSIDButtonPanel, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
        JPanel wiFiDataPanel = getWiFiDataPanel();
        row++;
        // The data panel spans six columns with a fixed left inset of 153 pixels.
        panel.add(wiFiDataPanel, new GridBagConstraints(1, row, 6, 1, 2, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 153, 10, 0), 0, 0));
        return panel;
    }

    /**
     * Convenience method for creating labels.
     *
     * @param text the text to display
     * @return the label
     */
    private JLabel createLabel(String text) {
        // Labels are left aligned at a fixed 112 by 25 size so the data rows line up in one
        // column.
        JLabel tmpLabel = new JLabel(text);
        tmpLabel.setHorizontalAlignment(SwingConstants.LEFT);
        Dimension dimension = new Dimension(112, 25);
        tmpLabel.setPreferredSize(dimension);
        return tmpLabel;
    }

    /**
     * Convenience method for creating text fields.
     *
     * @param width the width
     * @return the text field
     */
    private JTextField createTextField(int width) {
        JTextField tmpTextField = new JTextField();
        Dimension dimension = new Dimension(width, 25);
        tmpTextField.setPreferredSize(dimension);
        // Fields made here are display only; nothing in this panel makes them editable again.
        tmpTextField.setEditable(false);
        return tmpTextField;
    }

    /**
     * @return the panel for holding all of the data outputs
     */
    private JPanel getWiFiDataPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        JLabel dataBSSID = createLabel(translator.translate("wifi.security.data.bssid"));
        JLabel dataSSID = createLabel(translator.translate("wifi.security.data.ssid"));
        JLabel dataID = createLabel(translator.translate("wifi.security.data.id"));
        JLabel dataPairwiseCipher = createLabel(translator.translate("wifi.security.data.pairwise.cipher"));
        JLabel dataGroupCipher = createLabel(translator.translate("wifi.security.data.group.cipher"));
        JLabel dataKeyMgmt = createLabel(translator.translate("wifi.security.data.key.mgmt"));
        JLabel dataWPASate = createLabel(translator.translate("wifi.security.data.wpa.state"));
        JLabel dataIPAddress = createLabel(translator.translate("wifi.security.data.ip.address"));
        // Widths are fixed per output: 150 for BSSID, SSID and IP, 50 for the id and 100 for the
        // cipher, key management and state values.
        dataBSSIDOutput = createTextField(150);
        dataSSIDOutput = createTextField(150);
        dataIDOutput = createTextField(50);
        dataPairwiseCipherOutput = createTextField(100);
        dataGroupCipherOutput = createTextField(100);
        dataKeyMgmtOutput = createTextField(100);
        dataWPASateOutput = createTextField(100);
        dataIPAddressOutput = createTextField(150);
        int row = 0;
        // Kept at 0, so every label sits flush left in its column.
        int leftInset = 0;
        row++;
        panel.add(dataBSSID, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataBSSIDOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));

        row++;
        panel.add(dataSSID, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataSSIDOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));

        row++;
        panel.add(dataID, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataIDOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        row++;
        panel.add(dataPairwiseCipher, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataPairwiseCipherOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        row++;
        panel.add(dataGroupCipher, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataGroupCipherOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        row++;
        panel.add(dataKeyMgmt, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataKeyMgmtOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        row++;
        panel.add(dataWPASate, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataWPASateOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        row++;
        panel.add(dataIPAddress, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(dataIPAddressOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        return panel;
    }

    /**
     * @return text input for the ssid
     */
    private JTextField getSecuritySSIDInput() {
        if (securitySSIDInput == null) {
            securitySSIDInput = new JTextField();
            // Created read-only; toggleWifiFields makes it editable when WiFi is enabled, so the
            // SSID can be typed or picked by scanning.
            securitySSIDInput.setEditable(false);
            securitySSIDInput.setPreferredSize(new Dimension(180, 25));
        }
        return securitySSIDInput;
    }

    /**
     * @return button input for scanning for ssid
     */
    private JButton getSecuritySSIDSelector() {
        if (securitySSIDSelector == null) {
            securitySSIDSelector = new JButton("Scan");
            securitySSIDSelector.setPreferredSize(new Dimension(80, 25));
            securitySSIDSelector.setToolTipText("Scan for access points");
            // Each click builds a new scan dialog through doShowPossibleSSIDs.
            securitySSIDSelector.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doShowPossibleSSIDs();
                }
            });
        }
        return securitySSIDSelector;
    }

    /**
     * @return the radio button input for security none
     */
    private JRadioButton getSecurityKeyNoneInput() {
        if (securityKeyNoneInput == null) {
            securityKeyNoneInput = new JRadioButton(translator.translate("wifi.security.key.none"));
            securityKeyNoneInput.setOpaque(false);
            securityKeyNoneInput.setPreferredSize(new Dimension(100, 25));
            securityKeyNoneInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Only acts when the radio ends up selected; it disables and locks the key
                    // field but leaves its text in place.
                    if (securityKeyNoneInput.isSelected()) {
                        getSecurityKeyEncryptionTextInput().setEnabled(false);
                        getSecurityKeyEncryptionTextInput().setEditable(false);
                    }
                }
            });
        }
        return securityKeyNoneInput;
    }

    /**
     * @return the radio button for security encryption
     */
    private JRadioButton getSecurityKeyEncryptionInput() {
        if (securityKeyEncryptionInput == null) {
            securityKeyEncryptionInput = new JRadioButton(translator.translate("wifi.security.key.encryption"));
            securityKeyEncryptionInput.setOpaque(false);
            securityKeyEncryptionInput.setPreferredSize(new Dimension(120, 25));
            securityKeyEncryptionInput.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Mirrors the none listener: selecting encryption enables the key field and
                    // makes it editable.
                    if (securityKeyEncryptionInput.isSelected()) {
                        getSecurityKeyEncryptionTextInput().setEnabled(true);
                        getSecurityKeyEncryptionTextInput().setEditable(true);
                    }

                }
            });
        }
        return securityKeyEncryptionInput;
    }

    /**
     * @return text input for security encryption
     */
    private JTextField getSecurityKeyEncryptionTextInput() {
        // Created enabled and editable; getWifiSSIDPanel immediately makes it read-only, and
        // refreshWIFIEnabled sets both flags from the data object.
        if (securityKeyEncryptionTextInput == null) {
            securityKeyEncryptionTextInput = new JTextField();
            securityKeyEncryptionTextInput.setPreferredSize(new Dimension(180, 25));
        }
        return securityKeyEncryptionTextInput;
    }

    /**
     * Opens the available SSIDs dialog.
     */
    private void doShowPossibleSSIDs() {
        // isOKPressed is read as soon as the constructor returns, so the result is whatever state
        // the dialog holds at that point.
        HDXSeriesWifiScanDialog dialog = new HDXSeriesWifiScanDialog(networkSettingsDAO);
        if (dialog.isOKPressed()) {
            WiFiAccessPointElement selectedAP = dialog.getSelectedAccessPoint();
            if (selectedAP != null) {
                // Only the SSID text changes here; the data object is not updated until the SSID
                // apply button is pressed.
                getSecuritySSIDInput().setText(selectedAP.getSsid());
                // The status outputs are blanked so they no longer show values read for the
                // earlier network next to the newly picked SSID.
                dataBSSIDOutput.setText("");
                dataSSIDOutput.setText("");
                dataIDOutput.setText("");
                dataPairwiseCipherOutput.setText("");
                dataGroupCipherOutput.setText("");
                dataKeyMgmtOutput.setText("");
                dataWPASateOutput.setText("");
                dataIPAddressOutput.setText("");
            }
        }
    }

    /**
     * @return whether or not the wifi is enabled.
     */
    private JCheckBox getWiFiEnabledInput() {
        if (wifiEnabledInput == null) {
            wifiEnabledInput = new JCheckBox(translator.translate("wifi.is.enabled"));
            wifiEnabledInput.setOpaque(false);
            // Starts disabled; refreshUI enables it only when the data object reports WiFi
            // support.
            wifiEnabledInput.setEnabled(false);
            wifiEnabledInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clicks reach doToggleWifiEnable, which writes the new state straight to the
                    // device.
                    doToggleWifiEnable();
                }
            });
        }
        return wifiEnabledInput;
    }

    /**
     * @return the radio button for DHCP
     */
    private JRadioButton getWiFiDHCPInput() {
        if (wifiDHCPInput == null) {
            wifiDHCPInput = new JRadioButton(translator.translate("wifi.use.dhcp"));
            wifiDHCPInput.setEnabled(false);
            wifiDHCPInput.setOpaque(false);
            wifiDHCPInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only runs on user clicks; refreshWIFIEnabled calls doSelectedDHCP itself
                    // because setSelected does not fire action listeners.
                    doSelectedDHCP();
                }
            });
        }
        return wifiDHCPInput;
    }

    /**
     * @return the radio button for fixed IP
     */
    private JRadioButton getWiFiFixedInput() {
        if (wifiFixedIPInput == null) {
            wifiFixedIPInput = new JRadioButton(translator.translate("wifi.use.ip.address"));
            wifiFixedIPInput.setEnabled(false);
            wifiFixedIPInput.setOpaque(false);
            wifiFixedIPInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSelectedFixedIP();
                }
            });
        }
        return wifiFixedIPInput;
    }

    /**
     * @return the radio button for ArtNet IP
     */
    private JRadioButton getWiFiArtNetInput() {
        if (wifiArtNetInput == null) {
            wifiArtNetInput = new JRadioButton(translator.translate("wifi.use.artnet"));
            wifiArtNetInput.setEnabled(false);
            wifiArtNetInput.setOpaque(false);
            wifiArtNetInput.setEnabled(false);
            wifiArtNetInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSelectedArtNetIP();
                }
            });
        }
        return wifiArtNetInput;
    }

    /**
     * Writes the selected WiFi enabled state to the device.
     */
    private void doToggleWifiEnable() {
        // No write happens while refreshUI is copying data object values into the widgets.
        if (!isRefreshingUI) {
            HDXSeriesNetworkReadWriter readWriter = new HDXSeriesNetworkReadWriter();
            // Checked writes true, shows an info dialog and re-reads after 5000 ms; unchecked
            // writes false and re-reads at once.
            if (getWiFiEnabledInput().isSelected()) {
                try {
                    readWriter.writeWiFiStatus(networkSettingsDAO, true);
                    MessageDialog md = MessageDialog.createInfoDialog(translator.translate("wifi.wait.for.enable"));
                    md.setVisible(true);
                    // The timer is created only after setVisible returns, so the 5000 ms count
                    // starts once the info dialog call is back.
                    refresh(5000);
                } catch (Exception e) {
                    // On failure nothing is refreshed, so the checkbox keeps the user's state
                    // until a later refresh.
                    CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Could not enable WIFI: " + e.getMessage());
                }
            } else {
                try {
                    readWriter.writeWiFiStatus(networkSettingsDAO, false);
                    refresh(0);
                } catch (Exception e) {
                    CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Could not disable WIFI: " + e.getMessage());
                }
            }
        }
    }

    /**
     * The listener for enabling DHCP wifi.
     */
    private void doSelectedDHCP() {
        // Makes the IP inputs read-only, unlocks the security controls and lets the key field be
        // edited only when encryption is selected; the other two handlers differ only in the IP
        // editability.
        wifiIPAddressInput.setEditable(false);
        wifiSubnetMaskInput.setEditable(false);
        wifiDefaultGatewayInput.setEditable(false);
        getSecuritySSIDSelector().setEnabled(true);
        getSecurityKeyNoneInput().setEnabled(true);
        getSecurityKeyEncryptionInput().setEnabled(true);
        // Only editability follows the encryption radio; whether the key field is enabled is left
        // as it was.
        getSecurityKeyEncryptionTextInput().setEditable(getSecurityKeyEncryptionInput().isSelected());
    }

    /**
     * The listener for enabling fixed IP.
     */
    private void doSelectedFixedIP() {
        // Fixed IP is the one mode where the three address inputs can be edited.
        wifiIPAddressInput.setEditable(true);
        wifiSubnetMaskInput.setEditable(true);
        wifiDefaultGatewayInput.setEditable(true);
        getSecuritySSIDSelector().setEnabled(true);
        getSecurityKeyNoneInput().setEnabled(true);
        getSecurityKeyEncryptionInput().setEnabled(true);
        getSecurityKeyEncryptionTextInput().setEditable(getSecurityKeyEncryptionInput().isSelected());

    }

    /**
     * The listener for enabling ArtNet.
     */
    private void doSelectedArtNetIP() {
        // Same as the DHCP handler: addresses read-only and security controls unlocked.
        wifiIPAddressInput.setEditable(false);
        wifiSubnetMaskInput.setEditable(false);
        wifiDefaultGatewayInput.setEditable(false);
        getSecuritySSIDSelector().setEnabled(true);
        getSecurityKeyNoneInput().setEnabled(true);
        getSecurityKeyEncryptionInput().setEnabled(true);
        getSecurityKeyEncryptionTextInput().setEditable(getSecurityKeyEncryptionInput().isSelected());
    }

    /**
     * @return the network button panel with apply and cancel buttons.
     */
    private JPanel getWifiNetworkButtonPanel() {
        // Built once; repeat calls, such as from setButtonsVisible, return the same panel and
        // buttons.
        if (networkButtonPanel == null) {
            networkButtonPanel = new JPanel();
            networkButtonPanel.setOpaque(false);
            networkButtonPanel.setLayout(new GridBagLayout());
            // Both buttons start disabled; toggleWifiFields or setEnabled turns them on.
            applyNetwork = MultiLingualButton.createApplyButton();
            applyNetwork.setToolTipText(translator.translate("wifi.apply"));
            applyNetwork.setEnabled(false);
            applyNetwork.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doApplyNetworkData();
                }
            });
            cancelNetwork = MultiLingualButton.createCancelButton();
            cancelNetwork.setToolTipText(translator.translate("wifi.cancel"));
            cancelNetwork.setEnabled(false);
            cancelNetwork.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCancelNetwork();
                }
            });
            networkButtonPanel.add(applyNetwork, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
            networkButtonPanel.add(cancelNetwork, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
        return networkButtonPanel;
    }

    /**
     * The main listener for applying all networking data.
     */
    private void doApplyNetworkData() {
        boolean apply = true;
        // getDevice() is dereferenced directly, so the data object must hold a device when apply
        // is pressed.
        CommunicationDataObject commDAO = networkSettingsDAO.getDevice().getCommunicationDAO();
        // Without a communication object nothing is written, and the else branch below only
        // redraws the widgets from the data object.
        if (commDAO == null) {
            apply = false;
        } else if (commDAO.isEthernetComm()) {
            String warn = translator.translate("wifi.msg.could.disconnect");
            apply = MessageDialog.showConfirmDialog(warn);
        }
        if (apply) {
            HDXSeriesNetworkReadWriter networkReadWriter = new HDXSeriesNetworkReadWriter();
            // Radios are checked in DHCP, fixed, ArtNet order; if none is selected nothing is
            // written, yet the 5000 ms refresh still runs.
            if (getWiFiDHCPInput().isSelected()) {
                getLogger().debug("WiFi DHCP");
                try {
                    networkReadWriter.writeWiFiDHCPIP(networkSettingsDAO);
                } catch (Exception e1) {
                    CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Could not set IP: " + e1.getMessage());
                }
            } else if (getWiFiFixedInput().isSelected()) {
                getLogger().debug("WiFi Fixed IP");
                // The addresses are stored in the data object before the write, so they stay there
                // even if writeWiFiFixedIP throws.
                networkSettingsDAO.setWiFiIPAddress(wifiIPAddressInput.getIP());
                networkSettingsDAO.setWiFiSubnetmask(wifiSubnetMaskInput.getIP());
                networkSettingsDAO.setWiFiDefaultGateway(wifiDefaultGatewayInput.getIP());
                try {
                    networkReadWriter.writeWiFiFixedIP(networkSettingsDAO);
                } catch (Exception e1) {
                    CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Could not set IP: " + e1.getMessage());
                }
            } else if (getWiFiArtNetInput().isSelected()) {
                // ArtNet mode only logs a message to the log panel and the debug log; nothing is
                // sent to the device.
                CoreDesktop.getInstance().getLogPanel().appendErrorMessage("WiFi ArtNet - NOT YET IMPLEMENTED");
                getLogger().debug("WiFi ArtNet - NOT YET IMPLEMENTED");
            }
            // The re-read runs 5000 ms later whatever the write outcome, so the widgets end up
            // showing what the hardware reports.
            refresh(5000);
        } else {
            refreshUI();
        }
    }

    /**
     * Cancel the network configuration.
     */
    public void doCancelNetwork() {
        // Discards unsaved edits by re-reading the hardware on the next timer tick.
        refresh(0);
    }

    /**
     * @return the SSID button panel with apply and cancel buttons.
     */
    private JPanel getWifiSSIDButtonPanel() {
        // Built once, like the network button panel, and it creates the SSID apply and cancel
        // buttons that toggleWifiFields and setEnabled later use.
        if (ssidButtonPanel == null) {
            ssidButtonPanel = new JPanel();
            ssidButtonPanel.setOpaque(false);
            ssidButtonPanel.setLayout(new GridBagLayout());
            applySSID = MultiLingualButton.createApplyButton();
            applySSID.setToolTipText(translator.translate("wifi.apply"));
            applySSID.setEnabled(false);
            applySSID.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doApplySSID();
                }
            });
            cancelSSID = MultiLingualButton.createCancelButton();
            cancelSSID.setToolTipText(translator.translate("wifi.cancel"));
            cancelSSID.setEnabled(false);
            cancelSSID.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCancelSSID();
                }
            });
            ssidButtonPanel.add(applySSID, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
            ssidButtonPanel.add(cancelSSID, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
        return ssidButtonPanel;
    }

    /**
     * The main listener for applying all SSID data.
     */
    private void doApplySSID() {
        // The SSID is copied even when the field is empty.
        networkSettingsDAO.setSSID(getSecuritySSIDInput().getText());
        // If neither key radio is selected, the data object keeps its previous key flag and key.
        if (getSecurityKeyNoneInput().isSelected()) {
            networkSettingsDAO.setUsingSSIDKey(false);
        } else if (getSecurityKeyEncryptionInput().isSelected()) {
            networkSettingsDAO.setUsingSSIDKey(true);
            // The key is stored only in encryption mode; choosing none leaves the old key text in
            // the data object and only clears the flag.
            networkSettingsDAO.setSSIDKey(getSecurityKeyEncryptionTextInput().getText());
        }
        HDXSeriesNetworkReadWriter networkReadWriter = new HDXSeriesNetworkReadWriter();

        try {
            networkReadWriter.writeSSIDData(networkSettingsDAO);
        } catch (Exception e) {
            // A failure is logged to both the log panel and the logger, and the refresh below
            // still runs.
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Could not set wifi SSID data");
            getLogger().error("Could not set wifi SSID data.", e);
        }
        // Re-reads right away, so the fields show what the device now reports rather than what was
        // typed.
        refresh(0);
    }

    /**
     * Cancel the ssid configuration.
     */
    private void doCancelSSID() {
        refresh(0);
    }

    /**
     * Set the comments to be displayed
     *
     * @param sComments The comments that must be displayed
     */
    public void setComments(final String sComments) {
        // commentTextPanel is created in getWifiNetworkPanel, so this works only after initUI,
        // which the constructor guarantees.
        commentTextPanel.setText(sComments);
    }

    /**
     * Hides/shows the comments panel
     *
     * @param visible True to show the comments panel, false to hide it
     */
    public void setCommentsVisible(final boolean visible) {
        commentTextPanel.setVisible(visible);
        // invalidate followed by updateUI makes the layout recompute and the look-and-feel reapply
        // after the visibility change.
        invalidate();
        updateUI();
    }

    /**
     * Set the visibility of the buttons
     *
     * @param visible Whether the buttons should be visible
     */
    public void setButtonsVisible(boolean visible) {
        // Only the network apply and cancel buttons are affected; the SSID buttons stay visible.
        getWifiNetworkButtonPanel().setVisible(visible);
        invalidate();
        updateUI();
    }

    /**
     * Refreshes the UI after a small delay.
     *
     * @param delay the delay
     */
    private void refresh(int delay) {
        // Each call makes its own timer, so several quick calls each lead to a separate hardware
        // read and GUI refresh thread.
        ActionListener taskPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The hardware read runs first so the data object is current before the refresh
                // thread starts.
                refreshFromHardware();
                RefreshablePanel_RefreshGUIThread t = new RefreshablePanel_RefreshGUIThread(HDXSeriesWiFiSettingsPanel.this);
                t.start();
            }
        };
        // A Swing timer fires its listener on the event dispatch thread; even with delay 0 it runs
        // later from the event queue, not inside this call.
        Timer timer = new Timer(delay, taskPerformer);
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Sets the network data object
     *
     * @param dao the data
     */
    public void setNetworkDataObject(AbstractHDXSeriesNetworkSettingsDataObject dao) {
        // Only the reference changes; the border title and widgets keep their old values until
        // refreshUI runs.
        networkSettingsDAO = dao;

    }

    /**
     * Sets whether or not the comment panel should be displayed.
     *
     * @param visible true if it should be visible
     */
    public void setCommentPanelVisible(boolean visible) {
        // Same visibility change as setCommentsVisible, but it calls repaint instead of updateUI.
        commentTextPanel.setVisible(visible);
        invalidate();
        repaint();
    }

    /**
     * Enables or disables the panel and its elements.
     *
     * @param visible enabled or not
     */
    @Override
    public void setEnabled(boolean visible) {
        // Pushes the enabled flag to the panel's own inputs and buttons; the SSID text field, scan
        // button and key radios are not changed here.
        super.setEnabled(visible);
        commentTextPanel.setEnabled(visible);
        getWiFiEnabledInput().setEnabled(visible);
        getWiFiDHCPInput().setEnabled(visible);
        getWiFiArtNetInput().setEnabled(visible);
        getWiFiFixedInput().setEnabled(visible);
        // The IP address input's editability follows the enabled flag together with its enabled
        // state.
        wifiIPAddressInput.setEnabled(visible);
        wifiIPAddressInput.setEditable(visible);
        wifiSubnetMaskInput.setEnabled(visible);
        wifiDefaultGatewayInput.setEnabled(visible);
        applyNetwork.setEnabled(visible);
        cancelNetwork.setEnabled(visible);
        applySSID.setEnabled(visible);
        cancelSSID.setEnabled(visible);
    }

    /**
     * Cleans itself up
     */
    public void cleanUp() {
        // Removes the listeners from the listed buttons and lets each IP panel clean itself up;
        // the listed buttons no longer react to clicks afterwards.
        Cleaner.removeButtonActionListeners(getWiFiEnabledInput());
        Cleaner.removeButtonActionListeners(getWiFiDHCPInput());
        Cleaner.removeButtonActionListeners(getWiFiFixedInput());
        Cleaner.removeButtonActionListeners(applyNetwork);
        Cleaner.removeButtonActionListeners(cancelNetwork);
        Cleaner.removeButtonActionListeners(applySSID);
        Cleaner.removeButtonActionListeners(cancelSSID);
        wifiIPAddressInput.cleanUp();
        wifiSubnetMaskInput.cleanUp();
        wifiDefaultGatewayInput.cleanUp();
    }

    /**
     * Refreshes the UI.
     */
    @Override
    public void refreshUI() {
        // The flag stays true for the whole copy, so doToggleWifiEnable writes nothing while it is
        // set.
        isRefreshingUI = true;
        // With no data object nothing changes and the flag is simply cleared again.
        if (networkSettingsDAO != null) {
            // Support decides whether the checkbox can be used; without support it is unchecked
            // and disabled and the label shows the translated notice.
            if (networkSettingsDAO.isWifiSupported()) {
                getWifiSupportedOutput().setText("");
                getWiFiEnabledInput().setEnabled(true);
                getWiFiEnabledInput().setSelected(networkSettingsDAO.isWifiEnabled());
            } else {
                getWifiSupportedOutput().setText(translator.translate("wifi.not.supported"));
                getWiFiEnabledInput().setEnabled(false);
                getWiFiEnabledInput().setSelected(false);
            }
            // The enabled flag, not the support flag, decides whether the WiFi fields are unlocked
            // and filled.
            if (networkSettingsDAO.isWifiEnabled()) {
                toggleWifiFields(true);
                refreshWIFIEnabled();
            } else {
                toggleWifiFields(false);
            }
        }
        isRefreshingUI = false;
    }

    /**
     * Called only from refreshUI when the data object is present and reports WiFi enabled.
     */
    private void refreshWIFIEnabled() {
        // setSelected does not fire action listeners, so the matching doSelected handler is called
        // directly to set field states.
        getWiFiDHCPInput().setSelected(networkSettingsDAO.isWiFiDHCPEnabled());
        if (networkSettingsDAO.isWiFiDHCPEnabled()) {
            doSelectedDHCP();
        }
        // If both DHCP and ArtNet are reported, both handlers run and the group leaves ArtNet
        // selected, because it was set last.
        getWiFiArtNetInput().setSelected(networkSettingsDAO.isWiFiArtNetEnabled());
        if (networkSettingsDAO.isWiFiArtNetEnabled()) {
            doSelectedArtNetIP();
        }
        if (!networkSettingsDAO.isWiFiDHCPEnabled() && !networkSettingsDAO.isWiFiArtNetEnabled()) {
            if (networkSettingsDAO.getWiFiIPAddress() != null && networkSettingsDAO.getWiFiIPAddress().length() > 7) {
                getWiFiFixedInput().setSelected(true);
                doSelectedFixedIP();
            }
        }
        // Null addresses fall back to DEFAULT_IP so the inputs never receive null.
        if (networkSettingsDAO.getWiFiIPAddress() != null) {
            wifiIPAddressInput.setIP(networkSettingsDAO.getWiFiIPAddress());
        } else {
            wifiIPAddressInput.setIP(DEFAULT_IP);
        }
        if (networkSettingsDAO.getWiFiSubnetmask() != null) {
            wifiSubnetMaskInput.setIP(networkSettingsDAO.getWiFiSubnetmask());
        } else {
            wifiSubnetMaskInput.setIP(DEFAULT_IP);
        }
        if (networkSettingsDAO.getWiFiDefaultGateway() != null) {
            wifiDefaultGatewayInput.setIP(networkSettingsDAO.getWiFiDefaultGateway());
        } else {
            wifiDefaultGatewayInput.setIP(DEFAULT_IP);
        }
        // The tooltip repeats the SSID, so long names can be read in full.
        getSecuritySSIDInput().setText(networkSettingsDAO.getSSID());
        getSecuritySSIDInput().setToolTipText(networkSettingsDAO.getSSID());
        // In key mode the stored key is shown in the text field and its tooltip; otherwise both
        // are cleared and the field is locked.
        if (networkSettingsDAO.isUsingSSIDKey()) {
            getSecurityKeyEncryptionInput().setSelected(true);
            getSecurityKeyEncryptionTextInput().setText(networkSettingsDAO.getSSIDKey());
            getSecurityKeyEncryptionTextInput().setToolTipText(networkSettingsDAO.getSSIDKey());
            getSecurityKeyEncryptionTextInput().setEnabled(true);
            getSecurityKeyEncryptionTextInput().setEditable(true);
        } else {
            getSecurityKeyNoneInput().setSelected(true);
            getSecurityKeyEncryptionTextInput().setText("");
            getSecurityKeyEncryptionTextInput().setToolTipText("");
            getSecurityKeyEncryptionTextInput().setEnabled(false);
            getSecurityKeyEncryptionTextInput().setEditable(false);
        }
        // wifiScanElement is only replaced by a successful read in refreshFromHardware, so a
        // failed read or disabled WiFi leaves the earlier status on screen.
        if (wifiScanElement != null) {
            WiFiStatusElement status = wifiScanElement.getWiFiStatus();
            dataBSSIDOutput.setText(status.getBssid());
            dataSSIDOutput.setText(status.getSsid());
            dataIDOutput.setText(status.getId());
            dataPairwiseCipherOutput.setText(status.getPairwiseCipher());
            dataGroupCipherOutput.setText(status.getGroupCipher());
            dataKeyMgmtOutput.setText(status.getKeyMgmt());
            dataWPASateOutput.setText(status.getWpaState());
            dataIPAddressOutput.setText(status.getIpAddress());
        }
    }

    /**
     * Enables or disables the WIFI fields.
     *
     * @param toggle enable
     */
    private void toggleWifiFields(boolean toggle) {
        // Enables or disables the WiFi inputs, both button pairs and the status outputs together;
        // the WiFi checkbox and the ArtNet radio are not touched.
        getWiFiDHCPInput().setEnabled(toggle);
        getWiFiFixedInput().setEnabled(toggle);
        applyNetwork.setEnabled(toggle);
        cancelNetwork.setEnabled(toggle);
        wifiIPAddressInput.setEnabled(toggle);
        wifiSubnetMaskInput.setEnabled(toggle);
        wifiDefaultGatewayInput.setEnabled(toggle);
        getSecurityKeyNoneInput().setEnabled(toggle);
        getSecurityKeyEncryptionInput().setEnabled(toggle);
        // The SSID field becomes editable with the enabled flag, so the SSID can also be typed
        // instead of scanned.
        getSecuritySSIDInput().setEditable(toggle);
        getSecuritySSIDSelector().setEnabled(toggle);
        applySSID.setEnabled(toggle);
        cancelSSID.setEnabled(toggle);
        // The key field's enabled state follows the flag here, while refreshWIFIEnabled afterwards
        // sets it from the stored key mode.
        getSecurityKeyEncryptionTextInput().setEnabled(toggle);
        dataBSSIDOutput.setEnabled(toggle);
        dataSSIDOutput.setEnabled(toggle);
        dataIDOutput.setEnabled(toggle);
        dataPairwiseCipherOutput.setEnabled(toggle);
        dataGroupCipherOutput.setEnabled(toggle);
        dataKeyMgmtOutput.setEnabled(toggle);
        dataWPASateOutput.setEnabled(toggle);
        dataIPAddressOutput.setEnabled(toggle);
    }

    /**
     * Refresh the element from the hardware.
     */
    public void refreshFromHardware() {
        // Updates the data object in place; it is called from the refresh timer before the GUI
        // refresh thread starts.
        HDXSeriesNetworkReadWriter networkReadWriter = new HDXSeriesNetworkReadWriter();
        //READ wifi enabled
        try {
            // If the read throws, the failure is logged and the data object keeps whatever it held
            // before.
            networkReadWriter.readWiFiData(networkSettingsDAO);
        } catch (Exception e) {
            getLogger().error("Failed to get WiFi enabled state.", e);
        }
        // The scan element is fetched only while WiFi is enabled; otherwise the previous element
        // is kept.
        if (networkSettingsDAO.isWifiEnabled()) {
            try {
                wifiScanElement = networkReadWriter.getWifiScanElement(networkSettingsDAO);
            } catch (Exception e) {
                getLogger().error("Failed to get WiFi data.", e);
            }
        }
    }
}
