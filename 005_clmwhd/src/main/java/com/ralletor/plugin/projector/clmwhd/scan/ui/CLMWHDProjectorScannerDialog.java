package com.ralletor.plugin.projector.clmwhd.scan.ui;

import com.ralletor.plugin.projector.clmwhd.scan.CLMWHDDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Looks for CLMWHD projectors on the network.
 */
public class CLMWHDProjectorScannerDialog extends AbstractProjectorScannerDialog {

    private static final long serialVersionUID = 1L;
    /**
     * The columns the scan list shows for each found projector.
     */
    private static final String[] PROPS_TO_SHOW = {"type", "ip-address", "mac-address"};

    private CLMWHDDeviceScanItemUtil deviceScanUtil = new CLMWHDDeviceScanItemUtil();

    public CLMWHDProjectorScannerDialog(Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    public CLMWHDProjectorScannerDialog(Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }

    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList) {
        // Filtering is left to the shared scan rules, so the network and serial dialogs accept the
        // same devices.
        return deviceScanUtil.filterProjectorList(originalList);
    }

    @Override
    public boolean supportsDevice(DeviceScanItem item) {
        return deviceScanUtil.isSupported(item);
    }
}
