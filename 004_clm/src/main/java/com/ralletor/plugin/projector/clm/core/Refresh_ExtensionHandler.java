/*
 * Refreshes a CLM projector by applying a "dao.refresh.decorator" request. It then maps the
 * projector's connection flag and general status string to the status shown on its node in the
 * configuration graph. Other devices are only logged at debug level.
 */
package com.ralletor.plugin.projector.clm.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler{

	/** the logger for this class */
    private static final Logger logger = Logger.getInstanceFor(Refresh_ExtensionHandler.class);
    
    protected void refreshDevice(AbstractDeviceDataObject dao) {
        if (dao instanceof  CLMProjectorDataObject) {
        	CLMProjectorDataObject projector = (CLMProjectorDataObject) dao;
            try {
                ApplyFactory.getInstance().apply(projector, "dao.refresh.decorator"); //$NON-NLS-1$
            } catch (Exception e) {
                // A failed apply is logged at debug level only, without the exception, and the
                // status update below still runs.
                logger.debug("Failed to retrieve decorator status"); //$NON-NLS-1$
            } finally {
                // The finally block runs whether the apply succeeded or threw. The node status is
                // therefore taken from whatever state the projector holds at that moment.
                AbstractGraphComponent projectorGraphCompo = CoreDesktop.getInstance().getConfigGraph().getModel()
                        .getGraphCellForDAO(projector);
                // If the projector has no cell in the graph model, nothing is updated.
                if (projectorGraphCompo != null) {
                    // The connection is checked first, so a disconnected projector shows
                    // NOTCONNECTED whatever its status string says.
                    if (!projector.isDeviceConnectionOK()) {
                        projectorGraphCompo.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
                    } else if (projector.getGeneralStatus().equals("OK")) { //$NON-NLS-1$
                        projectorGraphCompo.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
                    } else if (projector.getGeneralStatus().equals("WARNING")) { //$NON-NLS-1$
                        projectorGraphCompo.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
                    } else {
                        // Every status other than exactly "OK" or "WARNING" maps to ERROR.
                        projectorGraphCompo.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
                    }
                }
            }
           
        } else {
            logger.debug("CLM Refresh Extension Handler - projector is not an CLM"); //$NON-NLS-1$
        }
    }
}
