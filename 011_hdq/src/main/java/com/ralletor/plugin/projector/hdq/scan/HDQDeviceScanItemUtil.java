package com.ralletor.plugin.projector.hdq.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Extensions:
 *  Support a Device Scan Item during a serial scan for this plugin.
 */
public class HDQDeviceScanItemUtil extends AbstractDeviceScanItemUtil
{
  /**
   * <tt>AbstractDeviceScanItemUtil</tt> implementation.
   */
  @Override
  public boolean isSupported(DeviceScanItem item)
  {
    // HDQ, HDQ 2K40 and every HDQ FLEX variant
    return item.isOfType("HDQ") 
        || item.isOfType("HDQ 2K40")
        || (item.getType().startsWith("HDQ FLEX")) ;
  }
}
