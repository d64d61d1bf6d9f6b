/*
 * Holds network settings for a projector series, adding WiFi values to the inherited ones. Most
 * WiFi values live in the inherited settings store under the string keys declared here and are
 * read back with getSetting or getSettingAsBoolean. The set* methods only store a value, while the
 * apply* methods go through applySetting and can fail with ApplyException. The SSID, the key flag
 * and the key are plain fields outside that store. doSetOffLineValues resets the stored WiFi
 * values to a disabled, zero-address state.
 */
package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyException;

public class AbstractHDXSeriesNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject
{
	public static final String SETTING_WIFI_SUPPORTED = "network.wifi.supported";
	public static final String SETTING_WIFI_ENABLED = "network.wifi.enabled";
	public static final String SETTING_WIFI_DHCP_ENABLED = "network.wifi.dhcp.enabled";
	public static final String SETTING_WIFI_ARTNET_ENABLED = "network.wifi.artnet.enabled";
	public static final String SETTING_WIFI_IP_ADDRESS = "network.wifi.ip.address";
	public static final String SETTING_WIFI_IP_SUBNET_MASK = "network.wifi.ip.subnet";
	public static final String SETTING_WIFI_IP_DEFAULT_GATEWAY = "network.wifi.ip.gateway";


	/**
	 * These are plain fields rather than settings, so setSetting, getSetting and
	 * doSetOffLineValues never touch the SSID, the key flag or the key.
	 */
	private String ssid;
	private boolean usingSSIDKey;
	private String ssidKey;

	public AbstractHDXSeriesNetworkSettingsDataObject()
	{
		super();
	}

	/**
	 * Booleans go to applySetting as the strings "1" and "0", whereas setWiFiDHCPEnabled passes
	 * the boolean itself; isWiFiDHCPEnabled reads the same key either way.
	 */
	public void applyWiFiDHCPEnabled(boolean isEnabled) throws ApplyException
	{
		applySetting(SETTING_WIFI_DHCP_ENABLED, isEnabled ? "1" : "0");
	}

	public boolean isWiFiDHCPEnabled()
	{
		return (getSettingAsBoolean(SETTING_WIFI_DHCP_ENABLED));
	}

	public void applyWiFiArtNetEnabled(boolean on) throws ApplyException
	{
		applySetting(SETTING_WIFI_ARTNET_ENABLED, on ? "1" : "0");
	}

	public boolean isWiFiArtNetEnabled()
	{
		return (getSettingAsBoolean(SETTING_WIFI_ARTNET_ENABLED));
	}

	public String getWiFiIPAddress()
	{
		return getSetting(SETTING_WIFI_IP_ADDRESS);
	}

	public void applyWiFiIPAddress(String ipaddress) throws ApplyException
	{
		applySetting(SETTING_WIFI_IP_ADDRESS, ipaddress);
	}

	public String getWiFiSubnetmask()
	{
		return getSetting(SETTING_WIFI_IP_SUBNET_MASK);
	}

	public void applyWiFiSubnetMask(String mask) throws ApplyException
	{
		applySetting(SETTING_WIFI_IP_SUBNET_MASK, mask);
	}

	public String getWiFiDefaultGateway()
	{
		return getSetting(SETTING_WIFI_IP_DEFAULT_GATEWAY);
	}

	public void applyWiFiDefaultGateway(String gateway) throws ApplyException
	{
		applySetting(SETTING_WIFI_IP_DEFAULT_GATEWAY, gateway);
	}

	public boolean isWifiSupported()
	{
		return getSettingAsBoolean(SETTING_WIFI_SUPPORTED);
	}

	/**
	 * The supported flag has no apply variant, and doSetOffLineValues leaves it unchanged.
	 */
	public void setWifiSupported(boolean isSupported)
	{
		setSetting(SETTING_WIFI_SUPPORTED, isSupported);
	}

	public boolean isWifiEnabled()
	{
		return getSettingAsBoolean(SETTING_WIFI_ENABLED);
	}

	/**
	 * Enabled state is set through this no-argument pair rather than a boolean parameter; both
	 * methods write the same key.
	 */
	public void setWifiEnabled()
	{
		setSetting(SETTING_WIFI_ENABLED, true);
	}

	public void setWifiDisabled()
	{
		setSetting(SETTING_WIFI_ENABLED, false);
	}

	public void setWiFiDHCPEnabled(boolean isEnabled)
	{
		setSetting(SETTING_WIFI_DHCP_ENABLED, isEnabled);
	}

	public void setWiFiArtNetEnabled(boolean isEnabled)
	{
		setSetting(SETTING_WIFI_ARTNET_ENABLED, isEnabled);
	}

	public void setWiFiIPAddress(String address)
	{
		setSetting(SETTING_WIFI_IP_ADDRESS, address);
	}

	public void setWiFiDefaultGateway(String address)
	{
		setSetting(SETTING_WIFI_IP_DEFAULT_GATEWAY, address);
	}

	public void setWiFiSubnetmask(String adress)
	{
		setSetting(SETTING_WIFI_IP_SUBNET_MASK, adress);
	}

	public String getSSID()
	{
		return ssid;
	}

	public void setSSID(String ssid)
	{
		this.ssid = ssid;
	}

	public boolean isUsingSSIDKey()
	{
		return usingSSIDKey;
	}

	public void setUsingSSIDKey(boolean usingSSIDKey)
	{
		this.usingSSIDKey = usingSSIDKey;
	}

	public String getSSIDKey()
	{
		return ssidKey;
	}

	public void setSSIDKey(String ssidKey)
	{
		this.ssidKey = ssidKey;
	}

    @Override
    public void doSetOffLineValues()
    {
    	// The parent runs first, so the WiFi values below are written after whatever it stores and
    	// take effect last; the supported flag and the SSID fields keep their current values.
    	super.doSetOffLineValues();
    	setWifiDisabled();
    	setWiFiDHCPEnabled(false);
    	setWiFiArtNetEnabled(false);
    	setWiFiIPAddress("0.0.0.0");
    	setWiFiDefaultGateway("0.0.0.0");
    	setWiFiSubnetmask("0.0.0.0");
    }
}
