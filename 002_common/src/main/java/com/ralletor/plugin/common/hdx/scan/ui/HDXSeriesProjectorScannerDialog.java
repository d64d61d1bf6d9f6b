/*
 * Shows the devices found by a network scan, listing each one's type, IP address and MAC address.
 * Which scan results are kept and which devices count as supported are both decided by an
 * AbstractDeviceScanItemUtil supplied through setDeviceScanUtil. That setter must be called before
 * the dialog filters or checks any device; otherwise both overrides fail with an
 * IllegalStateException.
 */
package com.ralletor.plugin.common.hdx.scan.ui;

import com.ralletor.afw.Framework;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.util.List;

/**
 * This subclass knows how to filter the found devices on the network to support the HDX
 * devices.
 */
public class HDXSeriesProjectorScannerDialog extends AbstractProjectorScannerDialog {
	private static final long serialVersionUID = 3750912437176733466L;

    /**
     * Define the properties to show for the found devices.
     */
    private static final String[] PROPS_TO_SHOW = { "type", "ip-address", "mac-address" };

    /**
     * Stays null until setDeviceScanUtil is called; it is only read through getDeviceScanUtil.
     */
    AbstractDeviceScanItemUtil deviceScanUtil;

    /**
     * Constructor.
     */
    public HDXSeriesProjectorScannerDialog() {
        super(Framework.getParentFrame(), PROPS_TO_SHOW);
    }

    /**
     * Constructor.
     */
    public HDXSeriesProjectorScannerDialog(final Dialog dlg) {
        super(dlg, PROPS_TO_SHOW);
    }

    public void setDeviceScanUtil(AbstractDeviceScanItemUtil deviceScanUtil) {
        this.deviceScanUtil = deviceScanUtil;
    }

    /**
     * Throws an IllegalStateException rather than returning null, so a missing util shows up at
     * the first filter or support query.
     */
    private AbstractDeviceScanItemUtil getDeviceScanUtil() {
        if(this.deviceScanUtil == null)
            throw new IllegalStateException("Scan util should be set.");

        return this.deviceScanUtil;
    }

    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(final List<EthernetDeviceScanItem> originalList) {
        return getDeviceScanUtil().filterProjectorList(originalList);

    }

    @Override
    public boolean supportsDevice(final DeviceScanItem item) {
       return getDeviceScanUtil().isSupported(item);
    }
}
