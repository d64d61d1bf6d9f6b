package com.ralletor.plugin.projector.cheeta.scan.ui;

import com.ralletor.plugin.projector.cheeta.scan.CheetaDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Looks for Cheeta projectors on the network.
 */
public class CheetaProjectorScannerDialog extends AbstractProjectorScannerDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Both constructors pass these property names to the base dialog.
     */
    private static final String[] PROPS_TO_SHOW = {"type", "ip-address", "mac-address"};

    private CheetaDeviceScanItemUtil deviceScanUtil = new CheetaDeviceScanItemUtil();

    public CheetaProjectorScannerDialog(Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    public CheetaProjectorScannerDialog(Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }

    /**
     * The list filter and the single-item test use the same util instance, so both apply the same
     * model rule.
     */
    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList) {
        return deviceScanUtil.filterProjectorList(originalList);
    }

    @Override
    public boolean supportsDevice(DeviceScanItem item) {
        return deviceScanUtil.isSupported(item);
    }
}
