package com.ralletor.toolset.core.scan;

import java.nio.charset.StandardCharsets;

/**
 * A device that answered the network scan of {@link DeviceScanner}. The answer is text: one
 * <code>name=value</code> pair per line (lines end with LF, CR LF or a 0 byte), for example
 * <code>type=HDX W18</code>, <code>hostname=...</code>, <code>mac-address=...</code>,
 * <code>ip-address=...</code>.
 */
public class EthernetDeviceScanItem extends DeviceScanItem {

    /**
     * @param bcReplyData the answer to the scan broadcast
     * @param bcReplyLen the number of bytes of the answer
     */
    public EthernetDeviceScanItem(byte[] bcReplyData, int bcReplyLen) {
        String reply = new String(bcReplyData, 0, Math.min(bcReplyLen, bcReplyData.length), StandardCharsets.ISO_8859_1);
        for (String line : reply.split("[\\r\\n\\u0000]+")) {
            int pos = line.indexOf('=');
            if (pos > 0) {
                setProperty(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
            }
        }
    }
}
