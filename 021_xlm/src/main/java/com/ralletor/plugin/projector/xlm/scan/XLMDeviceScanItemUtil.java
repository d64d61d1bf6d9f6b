package com.ralletor.plugin.projector.xlm.scan;

import com.ralletor.plugin.projector.xlm.XLMConstants;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Tells which scanned devices are XLM projectors.
 */
public class XLMDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    /**
     * A serial item is an XLM when the type it reports begins with "xlm" (any case). A network item
     * is one when its type is "XLM" or "XLM HD30", or, when it reports no type, when its host name
     * is the XLM one (or the one older XLMs answer with).
     */
    @Override
    public boolean isSupported(DeviceScanItem item) {
        if (item instanceof SerialDeviceScanItem) {
            // The reported type is lower-cased before the prefix check, so "XLM R" counts as an
            // XLM and "SLM" does not.
            return item.getType().toLowerCase().startsWith(XLMConstants.RETRIEVED_TYPE_XLM);
        }
        // A network item with one of these two types is accepted whatever its host name is.
        if (item.isOfType(XLMConstants.SCAN_TYPE_XLM) || item.isOfType(XLMConstants.SCAN_TYPE_XLM_HD30)) {
            return true;
        }
        String hostname = item.getPropertyAsString("hostname");
        // The host name is used only when the item reports no type at all. An item typed "XLM R"
        // is rejected even if its host name matches. A null host name rejects the item.
        return item.getType().length() == 0 && hostname != null
                && (hostname.equalsIgnoreCase(XLMConstants.SCAN_HOSTNAME)
                        || hostname.equalsIgnoreCase(XLMConstants.SCAN_HOSTNAME_OLD));
    }
}
