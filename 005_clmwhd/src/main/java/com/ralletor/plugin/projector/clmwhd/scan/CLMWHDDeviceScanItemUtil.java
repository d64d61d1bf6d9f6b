package com.ralletor.plugin.projector.clmwhd.scan;

import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Tells which scanned devices are CLMWHD projectors: the CLM W6 and CLM HD6 models.
 */
public class CLMWHDDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    /**
     * A scanned item is supported when it matches either model.
     */
    private static final String[] MODELS = {CLMWHDConstants.RETRIEVED_TYPE_CLM_W6, CLMWHDConstants.RETRIEVED_TYPE_CLM_HD6};

    /** Serial items match by a case-insensitive prefix of their type, others by their type. */
    @Override
    public boolean isSupported(DeviceScanItem item) {
        for (String model : MODELS) {
            // A serial item matches even when its type differs in letter case or has more text
            // after the model name.
            if (item instanceof SerialDeviceScanItem
                    ? item.getType().toLowerCase().startsWith(model.toLowerCase()) : item.isOfType(model)) {
                return true;
            }
        }
        return false;
    }
}
