/*
 * Opens the live diagnostics view for an XLM projector. It checks the device object's type, then
 * asks it for UI type 1. If a panel comes back, it replaces whatever activePanel held with that
 * panel and starts a refresh through the base class.
 */
package com.ralletor.plugin.projector.xlm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

    private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

    public ShowActual_ExtensionHandler() {
    }

    @Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject daoAbstract, JPanel activePanel) throws ExtensionInvokeException, Exception {

        // A device object of any other type is only logged; returning null leaves activePanel
        // untouched.
        if (!(daoAbstract instanceof XLMProjectorDataObject)) {
            logger.error("Invalid device dao: expecting XLMDataObject, not " + daoAbstract.getClass().getName());
            return null;
        }

        // UI type 1: actual diagnostics view
        DataObjectPanel p = daoAbstract.createUI(1);
        // removeAll before add keeps a single view in the panel, so repeated requests do not stack
        // views on top of each other.
        if (p != null) {
            activePanel.removeAll();
            activePanel.add(p);

            // The cast expects createUI(1) on this device to return the actual view; any other
            // panel type throws ClassCastException here, after the panel has already been added.
            XLMDiagnosticsActualView xDiagActual = (XLMDiagnosticsActualView) p;
            launchRefresh(daoAbstract, xDiagActual);
        }
        return null;
    }

}
