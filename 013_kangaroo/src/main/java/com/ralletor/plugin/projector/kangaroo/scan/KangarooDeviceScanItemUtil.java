/*
 * Decides whether a scanned device is one of three supported projector models, and gives the
 * connector ID to use for serial or socket access.
 */
package com.ralletor.plugin.projector.kangaroo.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class KangarooDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    @Override
    public boolean isSupported(DeviceScanItem item) {
        if (item instanceof SerialDeviceScanItem) {
            String type = item.getType();
            // Serial items match by case-insensitive substring, so a type such as "phwu-81b rev2"
            // is accepted; a null type is rejected.
            return type != null ? type.toLowerCase().contains("PHWU-81B".toLowerCase())
                    || type.toLowerCase().contains("PHWX-81B".toLowerCase())
                    || type.toLowerCase().contains("PHXG-91B".toLowerCase()) : false;
        }
        else {
            // Non-serial items are checked with isOfType against each of the three model names.
            return item.isOfType("PHXG-91B") || item.isOfType("PHWX-81B") || item.isOfType("PHWU-81B");
        }
    }

    public String getConnectorID(boolean serial) {
        if (serial) {
            return "KangarooSerialConnector";
        }
        else {
            return "KangarooSocketConnector";
        }
    }
}
