/*
 * Refreshes an XLM projector through the apply framework, then shows the result on the
 * config-graph cell for that projector. Other device types are only logged at debug level. The
 * graph status is set in the finally block, so it is updated after a successful apply and also
 * after a failed one. The return in the catch block does not skip that update.
 */
package com.ralletor.plugin.projector.xlm.core;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent.Status;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractRefreshExtensionHandler;

public class Refresh_ExtensionHandler extends AbstractRefreshExtensionHandler {

   private static final Logger logger = Logger.getInstanceFor(Refresh_ExtensionHandler.class);

   @Override
   protected void refreshDevice(AbstractDeviceDataObject device) {

      if (device instanceof XLMProjectorDataObject) {

         XLMProjectorDataObject projector = (XLMProjectorDataObject) device;

         try {
            // The refresh runs under the reason key "dao.refresh.decorator". Any exception ends
            // the method quietly, but only after the finally block has set the graph status.
            ApplyFactory.getInstance().apply(projector, "dao.refresh.decorator");
         } catch (Exception e) {
            return;
         } finally {
            AbstractGraphComponent graph = CoreDesktop.getInstance().getConfigGraph().getModel().getGraphCellForDAO(projector);

            // A null cell means no cell is shown for this projector, so no status is set.
            if (graph != null) {
               // A failed connection wins over the general status. Only when the connection is OK
               // does the exact string "OK" give NORMAL; any other value gives ERROR.
               if (!projector.isDeviceConnectionOK()) {
                  graph.setDeviceStatus(Status.NOTCONNECTED);
               } else {
                  if (projector.getGeneralStatus().equals("OK")) {
                     graph.setDeviceStatus(Status.NORMAL);
                  } else {
                     graph.setDeviceStatus(Status.ERROR);
                  }
               }
            }
         }
      } else {
         logger.debug("XLM Refresh Extension Handler - projector is not an XLM");
      }
   }

}
