/*
 * Decides whether a scanned device belongs to the FLM family, so the scan dialogs can keep only
 * matching devices. Serial scan results and all other scan results are checked against different
 * lists of type names.
 */
package com.ralletor.plugin.projector.flm.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class FLMDeviceScanItemUtil extends AbstractDeviceScanItemUtil {
	
	@Override
	public boolean isSupported(DeviceScanItem item) {
		if(item instanceof SerialDeviceScanItem) {
			// Serial items must name a specific model, and the first three models are matched on
			// the raw type string ignoring case. A bare "FLM" type is accepted only in the
			// non-serial branch below.
			return item.getType().equalsIgnoreCase("FLM R20+") || item.getType().equalsIgnoreCase("FLM HD18") || item.getType().equalsIgnoreCase("FLM HD14") || item.isOfType("FLM HD20") || item.isOfType("FLM R22+");
		} else {
			return item.isOfType("FLM") || item.isOfType("FLM R20+") || item.isOfType("FLM HD18") || item.isOfType("FLM HD14") || item.isOfType("FLM HD20") || item.isOfType("FLM R22+");
		}
	}
}
