/*
 * Accepts a device scan item only when it reports the type DML-1200 and rejects every other type.
 */
package com.ralletor.plugin.projector.dml.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class DMLDeviceScanItemUtil extends AbstractDeviceScanItemUtil
{
    @Override
    public boolean isSupported(DeviceScanItem item) {
        return item.isOfType("DML-1200");
    }
}
