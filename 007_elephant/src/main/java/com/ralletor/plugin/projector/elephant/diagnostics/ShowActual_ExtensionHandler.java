/*
 * Handles a diagnostics request by building the Elephant projector's actual-values panel, putting
 * it into the active panel and starting a refresh of its data. Devices of any other type are
 * logged and ignored, and the method returns null in every case.
 */
package com.ralletor.plugin.projector.elephant.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.diagnostics.ui.ElephantDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

/**
 * Diagnostics extension handler for showing the actual view for ELEPHANT projectors.
 */
public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
   private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

   @Override
   protected Object handleDiagnosticsRequest(final AbstractDeviceDataObject device, final JPanel activePanel)
         throws ExtensionInvokeException, Exception
   {
      if (!(device instanceof ElephantProjectorDataObject))
      {
         logger.error("Invalid device dao: expecting ElephantProjectorDataObject, not " + //$NON-NLS-1$
               device.getClass().getName());
         return null;
      }

      final ElephantProjectorDataObject elephantProjectorDAO = (ElephantProjectorDataObject) device;
      // The result is cast to ElephantDiagnosticsActualView below, so createUI(1) must produce
      // that type or the cast throws ClassCastException.
      final DataObjectPanel panel = elephantProjectorDAO.createUI(1);
      if (panel != null)
      {
         // The panel is cleared first so the new view replaces earlier content instead of being
         // added next to it.
         activePanel.removeAll();
         activePanel.add(panel);

         // refresh data
         final ElephantDiagnosticsActualView actualView = (ElephantDiagnosticsActualView) panel;
         // The refresh starts only after the view is in the panel, and only when createUI returned
         // a panel.
         launchRefresh(device, actualView);
      }

      return null;
   }
}
