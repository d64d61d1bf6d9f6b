package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

/**
 * The state of the projector's WiFi connection, as the "key=value" lines of its scan reply give it
 * (bssid, ssid, id, pairwise_cipher, group_cipher, key_mgmt, wpa_state, ip_address). A value not
 * given is "".
 */
public class WiFiStatusElement {

    /**
     * Empty strings, not null, so a value the reply leaves out reads as "".
     */
    private String bssid = "";
    private String ssid = "";
    private String id = "";
    private String pairwiseCipher = "";
    private String groupCipher = "";
    private String keyMgmt = "";
    private String wpaState = "";
    private String ipAddress = "";

    /** Takes one status value; unknown keys are ignored. */
    public void setValue(String key, String value) {
        // Keys must match exactly and in lower case. A key given twice keeps its last value. A
        // null key would throw here, but the parser never passes one.
        switch (key) {
            case "bssid": bssid = value; break;
            case "ssid": ssid = value; break;
            case "id": id = value; break;
            case "pairwise_cipher": pairwiseCipher = value; break;
            case "group_cipher": groupCipher = value; break;
            case "key_mgmt": keyMgmt = value; break;
            case "wpa_state": wpaState = value; break;
            case "ip_address": ipAddress = value; break;
            default: break;
        }
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getId() {
        return id;
    }

    public String getPairwiseCipher() {
        return pairwiseCipher;
    }

    public String getGroupCipher() {
        return groupCipher;
    }

    public String getKeyMgmt() {
        return keyMgmt;
    }

    public String getWpaState() {
        return wpaState;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
