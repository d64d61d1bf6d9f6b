/*
 * Network scanner dialog that lists each found device's type, IP address and MAC address. It hands
 * both filtering of the found list and per-device support checks to one CLMDeviceScanItemUtil, so
 * the accepted device types follow that helper's rules.
 */
package com.ralletor.plugin.projector.clm.scan.ui;

import com.ralletor.plugin.projector.clm.scan.CLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

public class CLMProjectorScannerDialog extends AbstractProjectorScannerDialog {

    private static final long serialVersionUID = 9049443051303767404L;
    /**
     * Property keys passed to the base dialog as the columns to display, in this order.
     */
    private static final String[] PROPS_TO_SHOW = {
    	"type",
        "ip-address",
        "mac-address"
    };

    private CLMDeviceScanItemUtil deviceScanUtil = new CLMDeviceScanItemUtil();

    public CLMProjectorScannerDialog (Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    
    public CLMProjectorScannerDialog(Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }

    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList) {
        return deviceScanUtil.filterProjectorList(originalList);
    }

    @Override
    public boolean supportsDevice(DeviceScanItem item) {
        return deviceScanUtil.isSupported(item);
    }
}
