/*
 * Decides whether a scanned device is an HDF projector that this plugin handles, by checking the
 * scanned item's type string.
 */
package com.ralletor.plugin.projector.hdf.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class HDFDeviceScanItemUtil extends AbstractDeviceScanItemUtil
{

    public boolean isSupported(DeviceScanItem scanItem)
    {
        // Five type names go through isOfType, while the two FLEX families match by prefix, so any
        // type starting with "HDF FLEX" or "HDF W30 FLEX" is accepted.
        return scanItem.isOfType("HDF")
                || scanItem.isOfType("HDFW")
                || scanItem.isOfType("HDF W")
                || scanItem.isOfType("HDF W22")
                || scanItem.isOfType("HDF W26")
                || scanItem.getType().startsWith("HDF FLEX")
                || scanItem.getType().startsWith("HDF W30 FLEX");

    }

}
