/*
 * Shows the IP network scan for Elephant projectors with type, IP address and MAC address columns.
 * Filtering the scan list and deciding which devices are supported are both handed to
 * ElephantDeviceScanItemUtil.
 */
package com.ralletor.plugin.projector.elephant.scan.ui;

import com.ralletor.plugin.projector.elephant.scan.ElephantDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * This class represents the default GUI for scanning an IP network for ELEPHANT projectors.
 * 
 */

public class ElephantProjectorScannerDialog extends AbstractProjectorScannerDialog
{

	private static final long		serialVersionUID	= 9049443051303767404L;

	/**
	 * Both constructors pass this to the superclass to choose which properties are displayed.
	 */
	private static final String[]	PROPS_TO_SHOW		=
														{ "type", "ip-address", "mac-address" };

	/**
	 * Instance fields are initialized only after the superclass constructor returns, so this field
	 * is still null while that constructor runs.
	 */
	private AbstractDeviceScanItemUtil deviceScanUtil = new ElephantDeviceScanItemUtil();

	public ElephantProjectorScannerDialog(Frame frame)
	{
		super(frame, PROPS_TO_SHOW);
	}

	public ElephantProjectorScannerDialog(Dialog dlg)
	{
		super(dlg, PROPS_TO_SHOW);
	}

	protected List<EthernetDeviceScanItem> filterProjectorList(List<EthernetDeviceScanItem> originalList)
	{
		return deviceScanUtil.filterProjectorList(originalList);
	}

	/**
	 * Support follows the scan util's rules: a substring check for serial items and a type check
	 * for all others.
	 */
	public boolean supportsDevice(DeviceScanItem item)
	{
		return deviceScanUtil.isSupported(item);
	}
}
