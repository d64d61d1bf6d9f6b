/*
 * Refreshes a CLMWHD projector by applying "dao.refresh.decorator" through the apply factory. It
 * then sets the status of the projector's configuration-graph cell from the projector's connection
 * flag and general status. A failed apply is only logged at debug level, and the graph update sits
 * in a finally block, so the cell is updated even then.
 */
package com.ralletor.plugin.projector.clmwhd.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {

	private static final Logger logger = Logger.getInstanceFor(Refresh_ExtensionHandler.class);

	@Override
	protected void refreshDevice(AbstractDeviceDataObject device) {
		if (device instanceof CLMWHDProjectorDataObject) {
			CLMWHDProjectorDataObject clmwhd = (CLMWHDProjectorDataObject) device;
			try {
				ApplyFactory.getInstance().apply(clmwhd, "dao.refresh.decorator");
			} catch (Exception e) {
				logger.debug("Failed to retrieve decorator status");
			} finally {
				// A projector that has no cell in the graph model is left without a status update.
				AbstractGraphComponent graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(clmwhd);
				if (graph != null) {
					// Connection is checked first, so a disconnected projector shows NOTCONNECTED
					// whatever its general status. Otherwise "OK" maps to NORMAL, "WARNING" to
					// WARNING, and any other string, such as "FAIL", to ERROR.
					if (!clmwhd.isDeviceConnectionOK()) {
						graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
					} else if (clmwhd.getGeneralStatus().equals("OK")) {
						graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
					} else if (clmwhd.getGeneralStatus().equals("WARNING")) {
						graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
					} else {
						graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
					}
				}
			}
		} else {
			logger.debug("CLM Refresh Extension Handler - projector is not an CLMWHD");
		}
	}
}
