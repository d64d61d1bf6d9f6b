/*
 * Decides whether a scanned device belongs to this plugin, matching a case-insensitive type prefix
 * for serial items and calling isOfType for all other items.
 */
package com.ralletor.plugin.projector.clm.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class CLMDeviceScanItemUtil extends AbstractDeviceScanItemUtil {
    @Override
    public boolean isSupported(DeviceScanItem item) {
        if (item instanceof SerialDeviceScanItem) {
            // Both sides are lowercased, so serial types such as "CLM R10+" or "SHB2" pass by
            // prefix.
            return ((item.getType().toLowerCase().startsWith("clm".toLowerCase()) || (item.getType().toLowerCase().startsWith("shb".toLowerCase()))));
        } else {
            return (item.isOfType("clm") || item.isOfType("shb") || item.isOfType("CLM R10+") || item.isOfType("CLM HD8"));
        }
    }
}
