/*
 * Shows the Elephant projector's history diagnostics inside the active panel. After the panel is
 * cleared, a serial connection gets only a translated notice. Otherwise the diagnostics DAO's
 * history panel is added, its UI is enabled by connection and device state, and it is refreshed
 * with a progress message. Returns that panel, or null for a wrong device type or a serial
 * connection.
 */
package com.ralletor.plugin.projector.elephant.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantDiagnosticsDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Diagnostics extension handler for showing the history view for ELEPHANT projectors.
 */
public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
   private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
   private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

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

      // The panel is cleared before both branches, so either the notice or the history view
      // replaces the old content.
      activePanel.removeAll();

      // history is not available over a serial connection
      final ElephantProjectorDataObject elephant = (ElephantProjectorDataObject) device;
      // A null communication DAO is treated as non-serial, so that case falls through to the
      // history view.
      if ((elephant.getCommunicationDAO() != null) && elephant.getCommunicationDAO().isSerialComm())
      {
         activePanel.add(new JLabel(translator.translate("History is not available over a serial connection."))); //$NON-NLS-1$
         return null;
      }

      final ElephantDiagnosticsDataObject elephantDiagnostics = elephant.getDiagnosticsDAO();

      final AbstractConfigComponentPanel diagnosticsPanel = elephantDiagnostics.getHistoryViewPanel();
      activePanel.add(diagnosticsPanel, BorderLayout.CENTER);

      // This is evaluated once, here: a device that is connected but disabled gives false, and the
      // panel stays disabled.
      diagnosticsPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

      // This must be set before launchRefresh so that the refresh shows this progress message.
      setShowProgressOnRefresh(true, translator.translate("refresh history data msg")); //$NON-NLS-1$

      // refresh data
      launchRefresh(device, diagnosticsPanel);

      // Unlike the actual-values handler, this returns the created panel to the caller.
      return diagnosticsPanel;
   }
}
