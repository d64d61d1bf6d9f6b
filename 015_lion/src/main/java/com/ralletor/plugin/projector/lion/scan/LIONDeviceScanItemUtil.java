/*
 * Decides whether a scanned device is one of three LION projector models. Serial scan items pass a
 * case-insensitive prefix test on their type string, so "pgwx-61b rev2" is accepted. Every other
 * kind of item is checked with isOfType against the same three model names.
 */
package com.ralletor.plugin.projector.lion.scan;

import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Utility functions for device scan for LION projectors.
 * 
 */
public class LIONDeviceScanItemUtil extends AbstractDeviceScanItemUtil
{

    @Override
    public boolean isSupported(DeviceScanItem item)
    {
        // Check the item against the supported projector types.
        boolean isSupported = false;
        if (item instanceof SerialDeviceScanItem)
        {
            isSupported = item.getType().toLowerCase().startsWith("PGXG-61B".toLowerCase())
                    || item.getType().toLowerCase().startsWith("PGWX-61B".toLowerCase())
                    || item.getType().toLowerCase().startsWith("PGWU-61B".toLowerCase());
        }
        else
        {
            isSupported = item.isOfType("PGXG-61B")
                    || item.isOfType("PGWX-61B")
                    || item.isOfType("PGWU-61B");
        }
        return isSupported;
    }
}
