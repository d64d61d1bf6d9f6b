/*
 * Refreshes HDF projectors and shows their status on the config graph. refreshDevice applies
 * "dao.refresh.decorator" to the projector, then looks up the projector's graph cell in a finally
 * block and maps its connection and general status to a graph status. The finally block means the
 * cell is updated even when the apply fails, using whatever status the projector already holds.
 * Devices of other types are only logged.
 */
package com.ralletor.plugin.projector.hdf.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphModel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

/**
 * Refreshes HDF projectors and updates their status in the config graph
 */

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {

    /** logger */
    private Logger logger = Logger.getInstanceFor(this);

	@Override
	protected void refreshDevice(AbstractDeviceDataObject device) {
		if (device instanceof HDFProjectorDataObject) {
			HDFProjectorDataObject projector = (HDFProjectorDataObject) device;

			try {
				ApplyFactory.getInstance().apply(projector, "dao.refresh.decorator");
			}
			catch (Exception e) {
				// The exception and its message are dropped. Only a fixed debug line is logged,
				// and the refresh goes on to the status update.
				logger.debug("Failed to retrieve decorator status");
			}
			finally {

		        AbstractGraphComponent graphComp = null;
		        // With no graph model, or no cell for this device, graphComp stays null and the
		        // status update is skipped.
		        ConfigGraphModel configGraphModel = CoreDesktop.getInstance().getConfigGraph().getModel();
		        if (configGraphModel != null) {
		            graphComp = configGraphModel.getGraphCellForDAO(device);
		        }

		        if (graphComp != null) {
		            // The connection is checked first. A projector that is not connected shows
		            // NOTCONNECTED whatever its general status is.
		            if (!projector.isDeviceConnectionOK()) {
		            	graphComp.setDeviceStatus(com.ralletor.toolset.core.configgraph.AbstractGraphComponent.Status.NOTCONNECTED);
		            }
		            else {
		                // The match is exact and case-sensitive. "OK" gives NORMAL and "WARNING"
		                // gives WARNING, while any other value, such as "ok", "ERROR" or an empty
		                // string, gives ERROR.
		                if (projector.getGeneralStatus().equals("OK")) {
		                	graphComp.setDeviceStatus(com.ralletor.toolset.core.configgraph.AbstractGraphComponent.Status.NORMAL);
		                }
		                else if (projector.getGeneralStatus().equals("WARNING")) {
		                	graphComp.setDeviceStatus(com.ralletor.toolset.core.configgraph.AbstractGraphComponent.Status.WARNING);
		                }
		                else {
		                	graphComp.setDeviceStatus(com.ralletor.toolset.core.configgraph.AbstractGraphComponent.Status.ERROR);
		                }
		            }
		        }
			}
		}
		else {
	        // The graph status of a non-HDF device is left unchanged.
	        logger.debug("HDF Refresh Extension Handler - projector is not a HDF.");
		}
	}
}
