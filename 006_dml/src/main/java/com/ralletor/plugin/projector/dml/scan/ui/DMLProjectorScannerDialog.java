/*
 * Scanner dialog that shows the type, IP address and MAC address of found devices. It hands both
 * list filtering and single-item support checks to the DMLDeviceScanItemUtil it owns. Either
 * constructor can be used, depending on whether the owner is a frame or another dialog.
 */
package com.ralletor.plugin.projector.dml.scan.ui;

import com.ralletor.plugin.projector.dml.scan.DMLDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

public class DMLProjectorScannerDialog extends AbstractProjectorScannerDialog
{
    private static final long serialVersionUID = 9049443051303767404L;
    private static final String[] PROPS_TO_SHOW = { "type", "ip-address", "mac-address" };
    
    private AbstractDeviceScanItemUtil deviceScanUtil = new DMLDeviceScanItemUtil();
    
    public DMLProjectorScannerDialog(Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    public DMLProjectorScannerDialog(Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }
    
    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList)
    {
        return this.deviceScanUtil.filterProjectorList(originalList);
    }
    
    /**
     * Lets callers test one scan item against the same helper that filters the list, so only the
     * DML-1200 type is accepted.
     */
    public boolean supportsDevice(DeviceScanItem item)
    {
        return this.deviceScanUtil.isSupported(item);
    }
}
