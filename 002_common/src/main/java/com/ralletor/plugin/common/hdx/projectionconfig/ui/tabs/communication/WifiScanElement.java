package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a WiFi scan: the state of the current connection and the access points found.
 */
public class WifiScanElement {

    private final WiFiStatusElement wifiStatus = new WiFiStatusElement();
    private final List<WiFiAccessPointElement> accessPoints = new ArrayList<WiFiAccessPointElement>();

    public WiFiStatusElement getWiFiStatus() {
        return wifiStatus;
    }

    /**
     * Returns the list itself, so changes made to it change this result.
     */
    public List<WiFiAccessPointElement> getAccessPoints() {
        return accessPoints;
    }

    public void addAccessPoint(WiFiAccessPointElement accessPoint) {
        accessPoints.add(accessPoint);
    }
}
