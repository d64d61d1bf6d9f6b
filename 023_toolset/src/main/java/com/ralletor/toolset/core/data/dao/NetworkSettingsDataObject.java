package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

/**
 * The IP settings of a device: address, port, subnet mask, default gateway, DHCP and Art-Net.
 */
public class NetworkSettingsDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "network.settings";

    public static final String SETTING_DHCP_ENABLED = "network.dhcp.enabled";
    public static final String SETTING_IP_ADDRESS = "network.ip.address";
    public static final String SETTING_IP_PORT = "network.ip.port";
    public static final String SETTING_SUBNET_MASK = "network.ip.subnet";
    public static final String SETTING_DEFAULT_GATEWAY = "network.ip.gateway";
    public static final String SETTING_ARTNET_ENABLED = "network.artnet.enabled";

    /** Address held while the real one is not known. */
    public static final String DEFAULT_ADDRESS = "0.0.0.0";

    public NetworkSettingsDataObject() {
        super(TAG_NAME);
    }

    /**
     * Sets DHCP off and every address to {@link #DEFAULT_ADDRESS}.
     */
    public void doSetOffLineValues() {
        // This sets only this class's offline values, without the superclass's. Port and Art-Net
        // are left untouched.
        setDHCPEnabled(false);
        setIPAddress(DEFAULT_ADDRESS);
        setSubnetmask(DEFAULT_ADDRESS);
        setDefaultGateway(DEFAULT_ADDRESS);
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        // Superclass values come first, then these, so these win for any setting both touch.
        super.doSetOfflineValues();
        doSetOffLineValues();
    }

    /**
     * @return true when the address is not known yet (not set, empty or {@link #DEFAULT_ADDRESS})
     */
    public boolean hasDefaultAddress() {
        String address = getIPAddress();
        return address == null || address.trim().length() == 0 || DEFAULT_ADDRESS.equals(address.trim());
    }

    public String getIPAddress() {
        return getSetting(SETTING_IP_ADDRESS);
    }

    public void setIPAddress(String address) {
        setSetting(SETTING_IP_ADDRESS, address);
    }

    /**
     * Unlike setIPAddress, this goes through applySetting and can fail with ApplyException.
     */
    public void applyIPAddress(String address) throws ApplyException {
        applySetting(SETTING_IP_ADDRESS, address);
    }

    public int getIPPort() {
        return getSettingAsInt(SETTING_IP_PORT);
    }

    public void setIPPort(int port) {
        setSetting(SETTING_IP_PORT, port);
    }

    public String getSubnetmask() {
        return getSetting(SETTING_SUBNET_MASK);
    }

    public void setSubnetmask(String mask) {
        setSetting(SETTING_SUBNET_MASK, mask);
    }

    public void applySubnetMask(String mask) throws ApplyException {
        applySetting(SETTING_SUBNET_MASK, mask);
    }

    public String getDefaultGateway() {
        return getSetting(SETTING_DEFAULT_GATEWAY);
    }

    public void setDefaultGateway(String gateway) {
        setSetting(SETTING_DEFAULT_GATEWAY, gateway);
    }

    public void applyDefaultGateway(String gateway) throws ApplyException {
        applySetting(SETTING_DEFAULT_GATEWAY, gateway);
    }

    public boolean isDHCPEnabled() {
        return getSettingAsBoolean(SETTING_DHCP_ENABLED);
    }

    public void setDHCPEnabled(boolean enabled) {
        setSetting(SETTING_DHCP_ENABLED, enabled);
    }

    public void applyDHCPEnabled(boolean enabled) throws ApplyException {
        applySetting(SETTING_DHCP_ENABLED, enabled);
    }

    /**
     * @return true when the device takes DMX over the network (Art-Net)
     */
    public boolean isArtNetEnabled() {
        return getSettingAsBoolean(SETTING_ARTNET_ENABLED);
    }

    public void setArtNetEnabled(boolean enabled) {
        setSetting(SETTING_ARTNET_ENABLED, enabled);
    }

    public void applyArtNetEnabled(boolean enabled) throws ApplyException {
        applySetting(SETTING_ARTNET_ENABLED, enabled);
    }

    @Override
    public String toString() {
        // Unset values are printed as "null". Art-Net is left out.
        return "IP " + getIPAddress() + ":" + getIPPort() + ", mask " + getSubnetmask() + ", gateway "
                + getDefaultGateway() + ", DHCP " + (isDHCPEnabled() ? "on" : "off");
    }
}
