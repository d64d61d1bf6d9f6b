/*
 * Network scan dialog for the two supported models. Both constructors pass the base dialog the
 * same fixed property keys. Filtering and single-item checks go through one
 * LeopardDeviceScanItemUtil held by each dialog, so both use the same model rules.
 */
package com.ralletor.plugin.projector.leopard.scan.ui;

import com.ralletor.plugin.projector.leopard.scan.LeopardDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

public class LeopardProjectorScannerDialog extends AbstractProjectorScannerDialog
{
	private static final long serialVersionUID = 9049443051303767404L;

	private static final String[] PROPS_TO_SHOW = { "type", "ip-address", "mac-address" };

	private AbstractDeviceScanItemUtil deviceScanUtil = new LeopardDeviceScanItemUtil();
				
	public LeopardProjectorScannerDialog(Frame frame)
	{
		super(frame, PROPS_TO_SHOW);
	}

	public LeopardProjectorScannerDialog(Dialog dlg)
	{
		super(dlg, PROPS_TO_SHOW);
	}

	@Override
	protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList)
	{
		// The list returned by the utility replaces the scanned list, and only those devices reach
		// the base dialog.
		return deviceScanUtil.filterProjectorList(originalList);
	}

	public boolean supportsDevice(DeviceScanItem item)
	{
		// Uses the same utility as the list filter, so a single item and a filtered list follow
		// the same model rules.
		return deviceScanUtil.isSupported(item);
	}
}
