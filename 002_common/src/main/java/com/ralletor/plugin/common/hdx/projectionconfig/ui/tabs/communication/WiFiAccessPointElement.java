package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

/**
 * One access point found by a WiFi scan.
 */
public class WiFiAccessPointElement {

    private final String bssid;
    private final String frequency;
    private final String signalLevel;
    private final String flags;
    private final String ssid;

    /**
     * The parameters follow the field order of a scan reply line: bssid, frequency, signal level,
     * flags, ssid. All values are kept as the strings read.
     */
    public WiFiAccessPointElement(String bssid, String frequency, String signalLevel, String flags, String ssid) {
        this.bssid = bssid;
        this.frequency = frequency;
        this.signalLevel = signalLevel;
        this.flags = flags;
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    /** The security flags, e.g. "[WPA2-PSK-CCMP][ESS]". */
    public String getFlags() {
        return flags;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        return ssid + " (" + bssid + ")";
    }
}
