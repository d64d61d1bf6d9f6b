/*
 * Refreshes a LION device's status on the configuration graph. It first applies the
 * "dao.refresh.decorator" action to the device. Whether that succeeds or fails, it then finds the
 * device's graph cell and maps the connection state and general status onto it. Any other device
 * type is only logged at debug level.
 */
package com.ralletor.plugin.projector.lion.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {

	private final static Logger logger = Logger.getInstanceFor(Refresh_ExtensionHandler.class);

	protected void refreshDevice(AbstractDeviceDataObject device) {
		AbstractGraphComponent graph = null;

		if (device instanceof LIONProjectorDataObject) {
			LIONProjectorDataObject lion = (LIONProjectorDataObject) device;
			
			try {
				ApplyFactory.getInstance().apply(lion, "dao.refresh.decorator");
			} catch (Exception e) {
				// The exception itself is dropped from the log, and the finally block still
				// updates the graph from whatever state the device already holds.
				logger.debug("Failed to retrieve decorator status");
			} finally {
				graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(lion);

				// The device may have no cell in the graph; in that case the status is left
				// untouched.
				if (graph != null) {

					// The connection check comes first, so a disconnected device shows
					// NOTCONNECTED whatever its general status. When connected, "OK" maps to
					// NORMAL and "WARNING" to WARNING, and any other string, such as "ERROR" or
					// "", maps to ERROR.
					if (!lion.isDeviceConnectionOK()) {
						graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
					} else if (lion.getGeneralStatus().equals("OK")) {
						graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
					} else if (lion.getGeneralStatus().equals("WARNING")) {
						graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
					} else {
						graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
					}
				}
			}

		} else {
			logger.debug("LION Refresh Extension Handler - projector is not an LION");
		}
	}
}
