package com.ralletor.plugin.projector.cheeta.scan;

import com.ralletor.plugin.projector.cheeta.CheetaConstants;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Tells which scanned devices are Cheeta projectors: the PGWX-62L and PGWU-62L models (the "-K"
 * variants included).
 */
public class CheetaDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    /**
     * Order does not matter: isSupported returns on the first model that matches.
     */
    private static final String[] MODELS = {CheetaConstants.RETRIEVED_TYPE_CHEETA_PGWX_62L,
            CheetaConstants.RETRIEVED_TYPE_CHEETA_PGWU_62L, CheetaConstants.RETRIEVED_TYPE_CHEETA_PGWX_62L_K,
            CheetaConstants.RETRIEVED_TYPE_CHEETA_PGWU_62L_K};

    /** Serial items match by a case-insensitive prefix of their type, others by their type. */
    @Override
    public boolean isSupported(DeviceScanItem item) {
        // The serial test is made for each model, so a reported type with extra characters after a
        // model name still matches. A serial item with a null type throws here.
        for (String model : MODELS) {
            if (item instanceof SerialDeviceScanItem
                    ? item.getType().toLowerCase().startsWith(model.toLowerCase()) : item.isOfType(model)) {
                return true;
            }
        }
        return false;
    }
}
