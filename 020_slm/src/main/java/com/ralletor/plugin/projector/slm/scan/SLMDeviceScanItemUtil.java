/*
 * Decides which discovered devices belong to the SLM plugin. Serial scan items are matched on
 * their exact type text, and other items use their own type check.
 */
package com.ralletor.plugin.projector.slm.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Supported Device Scan Items for this plugin.
 */
public class SLMDeviceScanItemUtil extends AbstractDeviceScanItemUtil 
{

    @Override
    public boolean isSupported(DeviceScanItem item) 
    {
    	// Serial items match only the types "slm" and "slm r12", ignoring case, so a serial type
    	// such as "slm r13" is rejected.
    	if (item instanceof SerialDeviceScanItem)
    	{
    		return (item.getType().equalsIgnoreCase("slm") || item.getType().equalsIgnoreCase("slm r12"));
    	}
    	else
    	{
            // Non-serial items are passed to isOfType with "slm".
            return item.isOfType("slm");
    	}
    }

}
