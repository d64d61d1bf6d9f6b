package com.ralletor.plugin.projector.rhino.scan;

import com.ralletor.plugin.projector.rhino.RHINOConstants;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Tells which scanned devices are RHINO projectors: the MSWU models (MSWU-61E, MSWU-81E).
 */
public class RHINODeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    @Override
    public boolean isSupported(DeviceScanItem item) {
        // A null type is never supported. Otherwise the upper-cased type must start with
        // RETRIEVED_TYPE_RHINO.
        return item.getType() != null && item.getType().toUpperCase().startsWith(RHINOConstants.RETRIEVED_TYPE_RHINO);
    }
}
