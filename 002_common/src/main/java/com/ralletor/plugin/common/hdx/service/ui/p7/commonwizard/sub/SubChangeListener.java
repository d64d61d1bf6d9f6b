/*
 * Callback for the chosen device and the full device list; AbstractSubPanel implements it for
 * sub-panels.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.util.List;

public interface SubChangeListener {
    public void selectedDevice(AbstractLCDProjectorDataObject device);
    
    public void setAllDevices(List<AbstractLCDProjectorDataObject> devices);
}
