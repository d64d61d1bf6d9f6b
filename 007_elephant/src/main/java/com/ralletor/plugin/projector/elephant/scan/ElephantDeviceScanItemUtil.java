/*
 * Decides whether a scanned device is an Elephant projector and names the connector to use for it.
 * Serial items match when "PJWU" appears anywhere in their type, ignoring case; other items must
 * pass isOfType for one of two type names.
 */
package com.ralletor.plugin.projector.elephant.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * This class provides logic to detect whether a scanned projector is an Elephant projector.
 */
public class ElephantDeviceScanItemUtil extends AbstractDeviceScanItemUtil
{

	@Override
	public boolean isSupported(DeviceScanItem item)
	{
		// For serial items, a type such as "pjwu-101b" matches by case-insensitive substring, and
		// a null type is rejected.
		if ((Object) item instanceof SerialDeviceScanItem)
		{
			String type = item.getType();

			if (type != null)
			{
				return type.toLowerCase().contains("PJWU".toLowerCase());
			}
			else
			{
				return false;
			}
		}
		else
		{
			return item.isOfType("PJWU") || item.isOfType("PJWU-101B");
		}
	}

	/**
	 * The serial ID is the same string the serial scan dialog returns from getSerialConnId.
	 */
	public String getConnectorID(boolean serial)
	{
		if (serial)
		{
			return "ElephantSerialConnector";
		}
		else
		{
			return "ElephantSocketConnector";
		}
	}
}
