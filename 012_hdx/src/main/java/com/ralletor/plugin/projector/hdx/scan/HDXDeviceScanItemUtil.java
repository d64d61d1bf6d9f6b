/*
 * Accepts a scanned device when isOfType matches one of six HDX names, one with a trailing space,
 * or when its type string begins with HDX FLEX or APOLLO 20.
 */
package com.ralletor.plugin.projector.hdx.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

public class HDXDeviceScanItemUtil extends AbstractDeviceScanItemUtil {

	@Override
	public boolean isSupported(final DeviceScanItem item) {
	
		return item.isOfType("HDX") 
		||     item.isOfType("HDX ") 
		||     item.isOfType("HDX W12") 
		||     item.isOfType("HDX W14") 
		||     item.isOfType("HDX W16") 
		||     item.isOfType("HDX W18")
		||     item.getType().startsWith("HDX FLEX")
		||     item.getType().startsWith("APOLLO 20");
	}

}
