/*
 * Refreshes an RLM projector and then shows its health on its node in the configuration graph. The
 * decorator refresh runs through ApplyFactory. A failure there is only logged, and the finally
 * block still maps the device's connection and general status onto a graph status. Devices that
 * are not RLM projectors are logged and skipped.
 */
package com.ralletor.plugin.projector.rlm.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {

	private Logger logger = null;

	/**
	 * Constructor
	 */
	public Refresh_ExtensionHandler() {
		this.logger = Logger.getInstanceFor(this);
	}

	@Override
	protected void refreshDevice(final AbstractDeviceDataObject device) {
		// Non-RLM devices return here, before any refresh or graph update.
		if (!(device instanceof RLMProjectorDataObject)) {
			this.logger.debug("RLM Refresh Extension Handler - projector is not an RLM");
			return;
		}

		final RLMProjectorDataObject rlmProjector = (RLMProjectorDataObject) device;

		try {
			ApplyFactory.getInstance().apply(rlmProjector, "dao.refresh.decorator");
		} catch (final Exception ex) {
			// Swallowed at debug level, so a failed refresh never stops the graph from being
			// updated.
			this.logger.debug("Failed to retrieve decorator status");
		} finally {

			//fully refreshed // time to reflect in graph
			final AbstractGraphComponent graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(rlmProjector);
			// The device may have no cell in the graph, in which case nothing is shown.
			if (graph != null) {

				// A lost connection wins over everything. Otherwise "OK" maps to NORMAL, "WARNING"
				// to WARNING, and any other string, for example "FAULT", to ERROR.
				if (!rlmProjector.isDeviceConnectionOK()) {
					graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
				} else if (rlmProjector.getGeneralStatus().equals("OK")) {
					graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
				} else if (rlmProjector.getGeneralStatus().equals("WARNING")) {
					graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
				} else {
					graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
				}
			}

		}
	}

}
