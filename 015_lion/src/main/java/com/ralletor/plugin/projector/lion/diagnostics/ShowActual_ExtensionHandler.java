/*
 * Shows the live diagnostics view for a projector: for a LIONProjectorDataObject it builds the
 * actual-values panel, swaps it into the active panel and starts its refresh through the parent's
 * launchRefresh, while any other device type is logged and left alone.
 */
package com.ralletor.plugin.projector.lion.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.diagnostics.ui.LIONDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

/**
 * ShowActual Diagnostics extension handler.
 *
 * 
 */
public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {
   /** Logger. */
   private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);

   /* javadoc is in parent */
   @Override
   protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
         throws ExtensionInvokeException, Exception {
      // A device of any other type leaves activePanel untouched.
      if (!(device instanceof LIONProjectorDataObject)) {
         logger.error("Invalid device dao: expecting LIONProjectorDataObject, not " + device.getClass().getName());
         return null;
      }
      LIONProjectorDataObject lion = (LIONProjectorDataObject) device;
      // UI type 1 is the actual diagnostics view
      DataObjectPanel panel = lion.createUI(1);
      if (panel != null) {
         // Clearing first leaves the new view as the only child of activePanel.
         activePanel.removeAll();
         activePanel.add(panel);
         // createUI(1) must yield a LIONDiagnosticsActualView; a panel of another type fails here
         // with ClassCastException after it has already been added.
         LIONDiagnosticsActualView actualView = (LIONDiagnosticsActualView) panel;
         launchRefresh(device, actualView);
      }
      // The result is null on every path; when createUI returns null, activePanel keeps its
      // previous content and no refresh starts.
      return null;
   }
}
