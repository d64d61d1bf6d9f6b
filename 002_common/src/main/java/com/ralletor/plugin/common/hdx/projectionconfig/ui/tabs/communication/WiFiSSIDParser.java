package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import java.util.regex.Pattern;

/**
 * Parses the WiFi scan reply of the projector. The reply holds lines of two kinds: "key=value"
 * lines giving the connection state, and one line per access point with the tab separated fields
 * bssid, frequency, signal level, flags and ssid. Other lines (e.g. a column header) are skipped.
 */
public class WiFiSSIDParser {

    /**
     * Six two-digit hex pairs joined by colons, in either case. Lines whose first field is not
     * such an address, such as a header, are skipped.
     */
    private static final Pattern BSSID = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    /** A null or empty reply gives an element without access points and with an empty status. */
    public WifiScanElement getWifiScanElement(String data) {
        WifiScanElement element = new WifiScanElement();
        if (data == null) {
            return element;
        }
        // Accepts "\n", "\r\n" and a lone "\r" as line ends.
        for (String line : data.split("\r?\n|\r")) {
            if (line.indexOf('\t') >= 0) {
                // The limit -1 keeps trailing empty fields, so an empty ssid at the end still
                // counts as a field.
                String[] f = line.split("\t", -1);
                if (f.length >= 4 && BSSID.matcher(f[0].trim()).matches()) {
                    // Unlike the other fields, the ssid is not trimmed, so its spaces stay. A line
                    // with only four fields gets an empty ssid.
                    element.addAccessPoint(new WiFiAccessPointElement(f[0].trim(), f[1].trim(), f[2].trim(),
                            f[3].trim(), f.length > 4 ? f[4] : ""));
                }
            } else {
                int eq = line.indexOf('=');
                // Requiring eq > 0 skips lines without "=" and lines that start with it, since
                // those have no key.
                if (eq > 0) {
                    element.getWiFiStatus().setValue(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return element;
    }
}
