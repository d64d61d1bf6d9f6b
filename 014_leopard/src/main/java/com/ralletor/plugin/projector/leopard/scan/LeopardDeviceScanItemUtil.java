/*
 * Decides whether a scanned device is one of the PFWU-51B or PFWX-51B models and names the
 * connector for serial or network links.
 */
package com.ralletor.plugin.projector.leopard.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class LeopardDeviceScanItemUtil extends AbstractDeviceScanItemUtil
{
	@Override
	public boolean isSupported(DeviceScanItem item)
	{
            if (item instanceof SerialDeviceScanItem)
            {
                String type = item.getType();
                // Serial items match case-insensitively as a substring, so a type such as
                // "pfwx-51b v2" passes, and a null type is rejected instead of throwing.
                return (type != null) ? type.toLowerCase().contains("PFWU-51B".toLowerCase())||
                                         type.toLowerCase().contains("PFWX-51B".toLowerCase())
                                      : false;
            }
            return item.isOfType("PFWU-51B") || item.isOfType("PFWX-51B");
	}

        @Override
        public String getConnectorID(boolean serial)
        {
            // The choice rests only on the flag, not on any scanned item.
            if (serial)
            {
                return "LeopardSerialConnector";
            }
            return "LeopardSocketConnector";
        }
}
