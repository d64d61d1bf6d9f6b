/*
 * Shows the "actual" diagnostics view for an HDX projector. It checks the device type, takes the
 * actual-view panel from the projector's diagnostics data object and places it in the caller's
 * active panel. It then sets the panel's enabled state from the connection and starts a refresh.
 * It returns the panel, or null when the device is not an HDX projector or no panel exists.
 */
package com.ralletor.plugin.projector.hdx.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.hdx.dao.HDXDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

    private Logger logger = Logger.getInstanceFor(this);


    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception {
        
        // A device of another type is logged and rejected before activePanel is touched, so its
        // old content stays.
        if (!(device instanceof HDXProjectorDataObject))
        {
            logger.error("Invalid device dao: expecting HDXProjectorDataObject, not " + device.getClass().getName());
            return null;
        }

        HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject) device;
        
        HDXDiagnosticsDataObject hdxDiag = hdxDAO.getDiagnosticsDAO();
        
        AbstractConfigComponentPanel diagPanel = hdxDiag.getActualViewPanel();
        // Returning before removeAll leaves the previous view in place when no actual panel is
        // available.
        if (diagPanel == null)
        {
            return null;
        }

        activePanel.removeAll();
        
        activePanel.add(diagPanel);
        // The panel is then added a second time with the NORTH constraint.
        activePanel.add(diagPanel, BorderLayout.NORTH);

        // Input is enabled only when the connection is OK and the device is enabled; either one
        // false disables it.
        diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

        // The refresh starts only after the panel is installed and its enabled state is set.
        launchRefresh(device, diagPanel);
        return diagPanel;
    }

}
