package com.ralletor.ptoolset.core.scan;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.scan.DeviceScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which devices found by a scan belong to a projector family, and which connector talks to
 * them.
 */
public abstract class AbstractDeviceScanItemUtil {

    /** Whether the found device is a projector of the family. */
    public abstract boolean isSupported(DeviceScanItem item);

    /** @return the devices of the list that the family supports, in their order */
    public <T extends DeviceScanItem> List<T> filterProjectorList(List<T> originalList) {
        // The method always returns a new list, empty for a null input, and never changes the
        // input.
        List<T> list = new ArrayList<T>();
        if (originalList != null) {
            for (T item : originalList) {
                if (isSupported(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** @return the id of the connector for a serial or a network connection */
    public String getConnectorID(boolean serial) {
        // True picks the serial connector; false picks the socket one.
        return serial ? Barco_LCDDLP_Serial_Connector.ID_CONN : Barco_LCDDLP_Socket_Connector.ID_CONN;
    }
}
