/*
 * Refreshes an FSeries projector by applying the refresh decorator through ApplyFactory, then maps
 * the projector's connection and general status onto its cell in the configuration graph. The
 * status mapping sits in a finally block, so it runs even when the apply fails; in that case the
 * failure is only logged. Other device types are only logged at debug level.
 */
package com.ralletor.plugin.projector.fseries.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

/**
 * Refreshes the status of an FSeries projector and updates its graph component.
 */
public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {

  private Logger logger = Logger.getInstanceFor(this);

  /** {@inheritDoc} */
  @Override
  protected void refreshDevice(AbstractDeviceDataObject device) {

    if (device instanceof FSeriesProjectorDataObject) {

      FSeriesProjectorDataObject projector = (FSeriesProjectorDataObject) device;

      AbstractGraphComponent graph;
      try {
        // Failures are caught and logged rather than thrown, so an apply error does not stop the
        // status update below.
        ApplyFactory.getInstance().apply(projector, "dao.refresh.decorator");
      } catch (Exception e) {
        logger.error("Failed to retrieve decorator status.", e);
      } finally {

        // The projector may have no cell in the graph model, and then nothing is updated.
        graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(projector);
        if (graph != null) {
          // Connection state is checked first, so a lost connection shows NOTCONNECTED whatever
          // the general status says.
          if (!projector.isDeviceConnectionOK()) {
            graph.setDeviceStatus(AbstractGraphComponent.Status.NOTCONNECTED);
          } else {
            // The match is exact and case-sensitive: "OK" gives NORMAL, "WARNING" gives WARNING,
            // and any other value, such as "ok" or "FAILED", gives ERROR.
            if (projector.getGeneralStatus().equals("OK")) {
              graph.setDeviceStatus(AbstractGraphComponent.Status.NORMAL);
            } else if (projector.getGeneralStatus().equals("WARNING")) {
              graph.setDeviceStatus(AbstractGraphComponent.Status.WARNING);
            } else {
              graph.setDeviceStatus(AbstractGraphComponent.Status.ERROR);
            }
          }
        }

      }
    } else {
      logger.debug("RLMW Refresh Extension Handler - projector is not an RLMW");
    }
  }
}
