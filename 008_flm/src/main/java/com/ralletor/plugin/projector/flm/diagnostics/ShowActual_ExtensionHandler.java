/*
 * Handles the request to show live diagnostics for an FLM projector. It checks the device type,
 * replaces the panel's content with the diagnostics object's actual-values view, sets whether that
 * view's controls can be used, and starts a refresh of its data.
 */
package com.ralletor.plugin.projector.flm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.flm.dao.FLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception {
		// Any other device type is logged and yields null, leaving the panel untouched.
		if (!(device instanceof FLMProjectorDataObject)) {
			logger.error("Invalid device dao: expecting FLMProjectorDataObject, not " + device.getClass().getName());
			return null;
		}
		FLMProjectorDataObject flm = (FLMProjectorDataObject) device;
		FLMDiagnosticsDataObject flmDiag = flm.getDiagnosticsDAO();

		activePanel.removeAll();
		AbstractConfigComponentPanel diagPanel = flmDiag.getActualViewPanel();
		// With no view to show, the panel stays empty because it was already cleared above.
		if (diagPanel == null)
			return null;
		activePanel.add(diagPanel);
		
		activePanel.add(diagPanel, BorderLayout.NORTH);
		// Both conditions must hold, so a connected but disabled device still gets the view with
		// its UI disabled.
		diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

		// Started only after the view is in place and its enabled state is set.
		launchRefresh(device, diagPanel);
		return diagPanel;
	}

}
