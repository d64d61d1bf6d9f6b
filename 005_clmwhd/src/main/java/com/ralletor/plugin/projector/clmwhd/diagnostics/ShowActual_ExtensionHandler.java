/*
 * Shows live diagnostics for a CLMWHD projector. It checks the device type, then asks the device
 * for its UI with argument 1 and places that panel in the given container. It then starts a
 * refresh through the base class. Every path returns null, and a wrong device type only logs an
 * error.
 */
package com.ralletor.plugin.projector.clmwhd.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.diagnostics.ui.CLMWHDDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
    private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, final JPanel activePanel) throws ExtensionInvokeException, Exception
    {
        if (!(device instanceof CLMWHDProjectorDataObject))
        {
            logger.error("Invalid device dao: expecting CLMProjectorDataObject, not " + device.getClass().getName());
            return null;
        }
        
        CLMWHDProjectorDataObject clmwhd = (CLMWHDProjectorDataObject)device;
        // The container is cleared only when a panel comes back, so a null panel leaves the
        // earlier contents in place.
        DataObjectPanel panel = clmwhd.createUI(1);
        if (panel != null)
        {
            //Add in the panel to the dialog
            activePanel.removeAll();
            activePanel.add(panel);
            // The cast relies on createUI(1) returning a CLMWHDDiagnosticsActualView; any other
            // panel type throws ClassCastException here.
            CLMWHDDiagnosticsActualView actualView = (CLMWHDDiagnosticsActualView)panel;
            launchRefresh(device, actualView);
        }
        return null;
    }

}
