package com.ralletor.plugin.projector.slm.scan.ui;

import com.ralletor.plugin.projector.slm.scan.SLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Scanner Dialog for the SLM projectors
 */
public class SLMProjectorScannerDialog extends AbstractProjectorScannerDialog
{
    
    /**
     * Serial ID
     */
	private static final long	serialVersionUID	= 9049443051303767404L;

	/**
	 * Props to show
	 */
	private static final String[]   PROPS_TO_SHOW = { 
	    "type", "ip-address", "mac-address"
	} ;
 
        /**
        * The "Device Scan Item Util" in charge of applying
        * filters on the discovery of network devices
        */ 
        private AbstractDeviceScanItemUtil deviceScanUtil = 
                new SLMDeviceScanItemUtil() ;
        
	/**
	 * @param frame
	 */
	public SLMProjectorScannerDialog(Frame frame)
	{
        // The dialog shows only the type, IP address and MAC address columns for each discovered
        // device.
        super(frame, PROPS_TO_SHOW) ;
	}

	/**
	 * @param dlg
	 */
	public SLMProjectorScannerDialog(Dialog dlg)
	{
        super(dlg, PROPS_TO_SHOW) ;
	}

  
    @Override
    protected List<EthernetDeviceScanItem> filterProjectorList(
        List<EthernetDeviceScanItem> originalList)
    {
        // Filtering of the discovered Ethernet list is handed to the same util that decides
        // support, so both agree on which devices count as SLM.
        return this.deviceScanUtil.filterProjectorList(originalList);
    }

    @Override
    public boolean supportsDevice(DeviceScanItem item)
    {
        // Support is decided by the shared SLMDeviceScanItemUtil rather than by this dialog.
        return this.deviceScanUtil.isSupported(item) ;
    }
}
