/*
 * Offers a network scan dialog limited to RLM projectors, showing each found device's type, IP
 * address and MAC address. Both constructors pass the same property list to the base dialog.
 * Filtering the found-device list and checking a single device both go through one
 * RLMDeviceScanItemUtil, whose isSupported delegates to RLMProjectorDataObject.isSupported.
 */
package com.ralletor.plugin.projector.rlm.scan.ui;

import com.ralletor.plugin.projector.rlm.scan.RLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Projector scan dialog for RLM.
 *
 * This class restricts the supported devices list to the RLM range.
 */
public class RLMProjectorScannerDialog extends AbstractProjectorScannerDialog {

	private static final long serialVersionUID = 9049443051303767404L;

	private static final String[] PROPS_TO_SHOW = { "type", "ip-address", "mac-address" };

	private AbstractDeviceScanItemUtil deviceScanUtil = new RLMDeviceScanItemUtil();

	public RLMProjectorScannerDialog(final Frame frame) {
		super(frame, PROPS_TO_SHOW);
	}
	
	public RLMProjectorScannerDialog(final Dialog dlg){
		super(dlg,PROPS_TO_SHOW);
	}
	
	protected List<EthernetDeviceScanItem> filterProjectorList(final List<EthernetDeviceScanItem> originalList) {
		return deviceScanUtil.filterProjectorList(originalList);
	}

	public boolean supportsDevice(final DeviceScanItem item) {
		return deviceScanUtil.isSupported(item);
	}

}
