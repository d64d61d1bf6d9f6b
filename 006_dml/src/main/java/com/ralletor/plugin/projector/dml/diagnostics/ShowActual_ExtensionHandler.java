/*
 * Shows the live diagnostics view of a DML device inside the host panel. It checks the device
 * type, clears the host panel, and adds the diagnostics object's actual-view panel at the top. The
 * panel is enabled only when the device is connected and enabled, and then a refresh is started.
 * Non-DML devices are logged and produce null.
 */
package com.ralletor.plugin.projector.dml.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDiagnosticsDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
    private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

    public ShowActual_ExtensionHandler()
    {
        // Set once, in the constructor, so every refresh from this handler runs without a progress
        // indicator.
        setShowProgressOnRefresh(false, null);
    }

    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception
    {
        if (!(device instanceof DMLDataObject)) {
            logger.error("Invalid device dao: expecting DMLDataObject, not " + device.getClass().getName());
            return null;
        }

        DMLDataObject dml = (DMLDataObject)device;
        DMLDiagnosticsDataObject diagDao = dml.getDiagnosticsDAO();

        // The panel is cleared before the null check, so a missing view leaves the host panel
        // empty.
        activePanel.removeAll();

        AbstractConfigComponentPanel diagPanel = diagDao.getActualViewPanel();
        if (diagPanel == null) {
            return null;
        }
        // "North" is the BorderLayout.NORTH constraint, so this placement relies on activePanel
        // using a BorderLayout.
        activePanel.add(diagPanel, "North");
        diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

        // Started only after the panel has been added and its enabled state set.
        launchRefresh(device, diagPanel);
        return diagPanel;
    }
}
