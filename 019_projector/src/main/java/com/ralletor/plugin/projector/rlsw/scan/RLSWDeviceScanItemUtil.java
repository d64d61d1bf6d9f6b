package com.ralletor.plugin.projector.rlsw.scan;

import com.ralletor.plugin.projector.rlsw.RLSWConstants;
import com.ralletor.plugin.projector.rlsw.comm.RLSWSerialConnector;
import com.ralletor.plugin.projector.rlsw.comm.RLSWSocketConnector;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Tells which found devices are RLSW projectors: on a serial line the model read ("model")
 * contains "RLSW", on the network the device reports type RLSW or RLSW12.
 */
public class RLSWDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

    @Override
    public boolean isSupported(DeviceScanItem item) {
        // A serial item matches when its type, upper-cased, contains the constant anywhere, so the
        // constant must hold no lower-case letters. A null type never matches.
        if (item instanceof SerialDeviceScanItem) {
            String type = item.getType();
            return type != null && type.toUpperCase().contains(RLSWConstants.RETRIEVED_TYPE_RLSW);
        }
        // A network item must report one of the two types exactly, as isOfType checks them.
        return item.isOfType(RLSWConstants.RETRIEVED_TYPE_RLSW) || item.isOfType(RLSWConstants.RETRIEVED_TYPE_RLSW12);
    }

    @Override
    public String getConnectorID(boolean serial) {
        // The serial connector for serial items, the socket connector for network ones.
        return serial ? RLSWSerialConnector.ID_CONN : RLSWSocketConnector.ID_CONN;
    }
}
