package com.ralletor.plugin.projector.rlm.scan;

import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Device scan item utility for RLM.
 *
 * This class restricts the supported devices list to the RLM range.
 */
public class RLMDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    /**
     * Support is decided only by RLMProjectorDataObject.isSupported, so the scan list and the
     * dialogs follow that single rule.
     */
    @Override
    public boolean isSupported(DeviceScanItem item) {
        return RLMProjectorDataObject.isSupported(item);
    }
}
