/*
 * Shows the diagnostics history of a Leopard projector in the active panel. After the device type
 * check, the panel is cleared. Over a serial connection, a translated notice replaces the history.
 * Otherwise the diagnostics object supplies its history panel, which is enabled to match the
 * device state and then refreshed with a progress message. Only the history case returns the
 * panel; the rejected and serial cases return null.
 */
package com.ralletor.plugin.projector.leopard.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardDiagnosticsDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ShowHistory_ExtensionHandler
 */
public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {
	private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
	/**
	 * Texts come from the projector plugin's translation bundle.
	 */
	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception {
		// A wrong device type is logged and returns before the panel is cleared, so the old
		// content stays.
		if (!(device instanceof LeopardProjectorDataObject)) {
			logger.error("Invalid device dao: expecting LeopardProjectorDataObject, not " + device.getClass().getName());
			return null;
		}
		// Cleared before the serial check, so the notice also replaces any earlier content.
		activePanel.removeAll();

		LeopardProjectorDataObject projectorDAO = (LeopardProjectorDataObject) device;
		// A missing communication object is not treated as serial and falls through to the history
		// view.
		if (projectorDAO.getCommunicationDAO() != null && projectorDAO.getCommunicationDAO().isSerialComm()) {
			activePanel.add(new JLabel(translator.translate("History is not available over a serial connection.")));
			return null;
		}

		LeopardDiagnosticsDataObject rhinoDiagnostics = projectorDAO.getDiagnosticsDAO();

		AbstractConfigComponentPanel diagnosticsPanel = rhinoDiagnostics.getHistoryViewPanel();
		activePanel.add(diagnosticsPanel, BorderLayout.CENTER);
		// Enabled only when both hold: for example, a connected but disabled device gets a
		// disabled panel.
		diagnosticsPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		
		// Set before launching, so the translated progress message applies to this refresh.
		setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));
		launchRefresh(device, diagnosticsPanel);
		
		return diagnosticsPanel;
	}

}
