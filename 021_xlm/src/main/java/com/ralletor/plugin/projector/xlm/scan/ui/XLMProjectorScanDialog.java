package com.ralletor.plugin.projector.xlm.scan.ui;

import com.ralletor.plugin.projector.xlm.scan.XLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Network scan dialog for the XLM projectors.
 */
public class XLMProjectorScanDialog extends AbstractProjectorScannerDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors pass this same list to the base dialog, so the two dialogs show the same
     * properties.
     */
    private static final String[] PROPS_TO_SHOW = {"type", "hostname", "ip-address", "mac-address"};

    /**
     * The list filter and the per-item check both go through this one util, so they apply the same
     * XLM rules.
     */
    private final AbstractDeviceScanItemUtil deviceScanUtil = new XLMDeviceScanItemUtil();

    public XLMProjectorScanDialog(Frame frame) {
        super(frame, PROPS_TO_SHOW);
    }

    public XLMProjectorScanDialog(Dialog dlg) {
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
