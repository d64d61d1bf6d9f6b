/*
 * Network scan dialog for FLM projectors. The inherited base dialog runs the scan and shows the
 * results, while this subclass hands both list filtering and single-device checks to one
 * FLMDeviceScanItemUtil instance. Because both go through the same helper, they always apply the
 * same type rules.
 */
package com.ralletor.plugin.projector.flm.scan.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.flm.scan.FLMDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.util.List;

public class FLMProjectorScannerDialog extends AbstractProjectorScannerDialog {
	private static final long serialVersionUID = 3750912437176733466L;
	/**
	 * The properties the base dialog is given to show for each device it finds.
	 */
	private static final String[] PROPS_TO_SHOW = new String[] {"type","ip-address", "mac-address"};
	
	private AbstractDeviceScanItemUtil deviceScanUtil = new FLMDeviceScanItemUtil();
	
	public FLMProjectorScannerDialog() {
		super(Framework.getParentFrame(), PROPS_TO_SHOW);

	}
	
	public FLMProjectorScannerDialog(Dialog dlg) {
		super(dlg, PROPS_TO_SHOW);
	}
	
	/**
	 * Keeps only the scanned Ethernet items that the FLM helper accepts. The filtering loop is
	 * inherited from the helper's base class.
	 */
	protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList) {
		return deviceScanUtil.filterProjectorList(originalList);
	}
	
	/**
	 * Answers with the same type rules the list filter uses.
	 */
	public boolean supportsDevice(DeviceScanItem item) {
		return deviceScanUtil.isSupported(item);
	}
}
