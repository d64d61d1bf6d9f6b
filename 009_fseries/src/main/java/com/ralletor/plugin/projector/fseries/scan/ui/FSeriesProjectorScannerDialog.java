package com.ralletor.plugin.projector.fseries.scan.ui;

import com.ralletor.plugin.projector.fseries.scan.FSeriesDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Ethernet scanner dialog that keeps only the devices the FSeries scan util accepts.
 */
public class FSeriesProjectorScannerDialog extends AbstractProjectorScannerDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Scan item properties shown as columns, in this order.
     */
    private static final String[] PROPS_TO_SHOW = { "type", "ip-address", "mac-address" };

    /**
     * One util per dialog, used both for the list filter and for single checks.
     */
    private AbstractDeviceScanItemUtil deviceScanUtil = new FSeriesDeviceScanItemUtil();

    public FSeriesProjectorScannerDialog(Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    public FSeriesProjectorScannerDialog(Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }

    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList) {
        // Same rule as supportsDevice, so a device listed here is also reported as supported.
        return deviceScanUtil.filterProjectorList(originalList);
    }

    public boolean supportsDevice(DeviceScanItem item) {
        return deviceScanUtil.isSupported(item);
    }
}
