package com.ralletor.plugin.projector.fseries.scan;

import com.ralletor.plugin.projector.fseries.FSeriesConstants;
import com.ralletor.plugin.projector.fseries.comm.FSeriesSerialConnector;
import com.ralletor.plugin.projector.fseries.comm.FSeriesSocketConnector;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Accepts the found devices whose type names the FSeries family (as the add handler expects of
 * the retrieved type), ignoring case.
 */
public class FSeriesDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    @Override
    public boolean isSupported(DeviceScanItem item) {
        String type = item.getType();
        // A null type is rejected. The family name may appear anywhere in the type, and case is
        // ignored on both sides.
        return type != null && type.toLowerCase().contains(FSeriesConstants.RETRIEVED_TYPE_FSERIES.toLowerCase());
    }

    @Override
    public String getConnectorID(boolean serial) {
        // Serial scans and network scans need different connectors.
        return serial ? FSeriesSerialConnector.ID_CONN : FSeriesSocketConnector.ID_CONN;
    }
}
