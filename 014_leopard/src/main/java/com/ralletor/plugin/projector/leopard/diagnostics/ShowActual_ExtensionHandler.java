/*
 * Shows live diagnostics for a Leopard projector. It checks that the device is that projector type
 * and asks the projector for its actual-values view. It then makes that view the only content of
 * the active panel and starts a refresh of it through the base handler. The method returns null on
 * every path, so the view reaches the user only through the panel.
 */
package com.ralletor.plugin.projector.leopard.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.diagnostics.ui.LeopardDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

/**
 * ShowActual_ExtensionHandler
 */
public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
	private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler#handleDiagnosticsRequest(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject, javax.swing.JPanel)
	 */
	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception
	{
		// Any other device type is logged and ignored, and the active panel keeps its old content.
		if(!(device instanceof LeopardProjectorDataObject))
		{
			logger.error("Invalid device dao: expecting LeopardProjectorDataObject, not "+device.getClass().getName());
			return null;
		}
		LeopardProjectorDataObject projectorDAO = (LeopardProjectorDataObject)device;
		
		// UI type 1 is the actual diagnostics view
		DataObjectPanel panel = projectorDAO.createUI(1);
		// When no view is created, the panel is left as it was.
		if (panel != null)
        {
            // Clearing first leaves the new view as the panel's only child.
            activePanel.removeAll();
            activePanel.add(panel);
            // The cast expects createUI(1) to build a LeopardDiagnosticsActualView; any other
            // panel type throws ClassCastException here, after it has already been added.
            LeopardDiagnosticsActualView actualView = (LeopardDiagnosticsActualView)panel;
            // The refresh starts only once the view is attached to the active panel.
            launchRefresh(device, actualView);
        }
        return null;
	}

}
