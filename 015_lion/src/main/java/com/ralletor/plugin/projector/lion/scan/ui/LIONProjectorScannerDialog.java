/*
 * Network scanner dialog for LION projectors. The shared base dialog does the scanning and
 * display. This subclass supplies the item properties to show and sends both list filtering and
 * per-device support checks to one LIONDeviceScanItemUtil instance.
 */
package com.ralletor.plugin.projector.lion.scan.ui;

import com.ralletor.plugin.projector.lion.scan.LIONDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * LION specific version of {@link AbstractProjectorScannerDialog}.
 * 
 */
public class LIONProjectorScannerDialog extends AbstractProjectorScannerDialog
{

    private static final long serialVersionUID = 9049443051303767404L;
    /**
     * Property keys handed to the base dialog by both constructors.
     */
    private static final String[] PROPS_TO_SHOW = { "type", "ip-address", "mac-address" };
    private LIONDeviceScanItemUtil deviceScanUtil = new LIONDeviceScanItemUtil();

    /**
     * Creates the dialog.
     * 
     * @param frame parent frame
     */
    public LIONProjectorScannerDialog(Frame frame)
    {
        super(frame, PROPS_TO_SHOW);
    }

    /**
     * Creates the dialog.
     * 
     * @param dlg parent dialog
     */
    public LIONProjectorScannerDialog(Dialog dlg)
    {
        super(dlg, PROPS_TO_SHOW);
    }

    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList)
    {
        return deviceScanUtil.filterProjectorList(originalList);
    }

    @Override
    public boolean supportsDevice(DeviceScanItem item)
    {
        // Serial items are accepted by a type-prefix test and all other items through isOfType, as
        // decided in LIONDeviceScanItemUtil.
        return deviceScanUtil.isSupported(item);
    }

}
