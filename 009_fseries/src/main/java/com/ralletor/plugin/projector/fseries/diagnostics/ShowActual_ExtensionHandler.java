/*
 * Builds the "actual" diagnostics page for an FSeries projector. It checks the device type, makes
 * a view bound to that data object and starts the inherited refresh on it. It then puts the view
 * in the shared panel in place of whatever was there, and returns the view.
 */
package com.ralletor.plugin.projector.fseries.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.diagnostics.ui.FSeriesDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	/**
	 * Logger instance
	 */
	private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception {

		// Other device types are logged and get null, and activePanel is left unchanged; a null
		// device would throw NullPointerException at getClass.
		if (!(device instanceof FSeriesProjectorDataObject)) {
			logger.error("Invalid device dao: expecting FSeriesProjectorDataObject, not " + device.getClass().getName());
			return null;
		}

		FSeriesDiagnosticsActualView actualPanel = new FSeriesDiagnosticsActualView((FSeriesProjectorDataObject) device);

		// The refresh is started before the view is attached to the panel.
		launchRefresh(device, actualPanel);
		
		// Show page
		activePanel.removeAll();
		// Because the panel was cleared just before this, the new view is its only child.
		activePanel.add(actualPanel);

		return actualPanel;
	}
}
