/*
 * Network scan dialog for these projectors that passes the three display properties to the base
 * dialog and hands both list filtering and per-device support checks to a shared
 * KangarooDeviceScanItemUtil.
 */
package com.ralletor.plugin.projector.kangaroo.scan.ui;

import com.ralletor.plugin.projector.kangaroo.scan.KangarooDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

public class KangarooProjectorScannerDialog extends AbstractProjectorScannerDialog {

    private static final long serialVersionUID = 9049443051303767404L;

    /**
     * Keys of the device properties shown for each scan result, in this order.
     */
    private static final String[] PROPS_TO_SHOW = new String[] { "type", "ip-address", "mac-address" };

    private AbstractDeviceScanItemUtil deviceScanUtil = new KangarooDeviceScanItemUtil();

    public KangarooProjectorScannerDialog(Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    public KangarooProjectorScannerDialog(Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }

    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList) {
        // Filtering is delegated to the util, whose isSupported decides which ethernet items
        // remain.
        return deviceScanUtil.filterProjectorList(originalList);
    }

    public boolean supportsDevice(DeviceScanItem item) {
        return deviceScanUtil.isSupported(item);
    }
}
