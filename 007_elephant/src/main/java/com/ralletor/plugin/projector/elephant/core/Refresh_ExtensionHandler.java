/*
 * Refreshes an Elephant projector by applying the decorator refresh, then shows the outcome on its
 * node in the configuration graph. A failed apply is logged and does not stop the status update,
 * because that update runs in a finally block. The node shows not-connected when the connection
 * check fails. Otherwise it shows normal, warning or error according to the general status text.
 */
package com.ralletor.plugin.projector.elephant.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent.Status;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * {@inheritDoc}
	 */
	protected void refreshDevice(AbstractDeviceDataObject _dao) {
		if (_dao instanceof ElephantProjectorDataObject) {
			ElephantProjectorDataObject dao = (ElephantProjectorDataObject) _dao;
			try {
				try {
					// Exceptions are logged, not rethrown, so this method returns normally after a
					// failed apply.
					ApplyFactory.getInstance().apply(dao, "dao.refresh.decorator");
				} catch (Exception e) {
					logger.error("Failed to retrieve decorator status.", e);
				}
			} finally {
				AbstractGraphComponent comp = CoreDesktop.getInstance().getConfigGraph().getModel()
						.getGraphCellForDAO(dao);
				
				// Nothing is updated when the graph has no cell for this data object.
				if (comp != null) {
					if (!dao.isDeviceConnectionOK()) {
						comp.setDeviceStatus(Status.NOTCONNECTED);
					} else {
						// The match is exact. Any other text, such as "ok" in lower case, maps to
						// ERROR.
						if (dao.getGeneralStatus().equals("OK"))
							comp.setDeviceStatus(Status.NORMAL);
						else if (dao.getGeneralStatus().equals("WARNING"))
							comp.setDeviceStatus(Status.WARNING);
						else
							comp.setDeviceStatus(Status.ERROR);
					}
				}
			}
		} else
			logger.debug("Elephant Refresh Extension Handler - projector is not an Elephant");
	}
}
