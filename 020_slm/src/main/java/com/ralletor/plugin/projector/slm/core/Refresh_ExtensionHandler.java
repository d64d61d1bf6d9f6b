package com.ralletor.plugin.projector.slm.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

/**
 * ExtensionHandler that performs device status refresh. It retrieves the decorator status of the device and updates the status of its graph component.
 */
public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {
	/**
	 * Logger is tied to this handler instance.
	 */
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Default constructor.
	 */
	public Refresh_ExtensionHandler() {
	}

	@Override
	protected void refreshDevice(AbstractDeviceDataObject deviceDao) {
		if (deviceDao instanceof SLMProjectorDataObject) {
			SLMProjectorDataObject slmProjector = (SLMProjectorDataObject) deviceDao;
			// A failed decorator refresh is only logged at debug level; the graph status is still
			// updated from whatever the projector object holds.
			try {
				// retrieve the additional state info
				ApplyFactory.getInstance().apply(slmProjector, "dao.refresh.decorator");
			} catch (Exception e) {
				logger.debug("Failed to retrieve decorator status");
			} finally {
				// The graph cell is looked up in the finally block so the status is updated even
				// when apply throws.
				AbstractGraphComponent graphComponent = CoreDesktop.getInstance().getConfigGraph().getModel()
						.getGraphCellForDAO(slmProjector);
				// Order matters: a broken connection wins over any general status. Only "OK" and
				// "WARNING" map to their own states; every other value, including unexpected text,
				// shows as ERROR. A null general status would throw here.
				if (graphComponent != null) {
					// update the status on the graph
					if (slmProjector.isDeviceConnectionOK() == false) {
						// device DAO indicates that connection is broken
						graphComponent.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
					} else if (slmProjector.getGeneralStatus().equals("OK")) {
						// no problem
						graphComponent.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
					} else if (slmProjector.getGeneralStatus().equals("WARNING")) {
						// warning
						graphComponent.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
					} else {
						// assume an error is indicated
						graphComponent.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
					}
				}
			}
		} else {
			// Non-SLM devices are skipped, with only a debug message.
			logger.debug("SLM Refresh Extension Handler - projector is not an SLM");
		}
	}
}
