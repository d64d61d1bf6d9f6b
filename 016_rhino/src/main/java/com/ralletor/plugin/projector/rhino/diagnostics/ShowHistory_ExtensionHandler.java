/*
 * Shows the history diagnostics view of a RHINOProjectorDataObject inside the active panel. After
 * the type check, the handler clears the panel. On a serial connection it shows only a translated
 * notice. Otherwise it takes the history panel from the device's diagnostics object and enables it
 * only for a connected, enabled device. It then turns on a progress message and starts a refresh.
 * The history panel is returned; the other paths return null.
 */
package com.ralletor.plugin.projector.rhino.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.dao.RHINODiagnosticsDataObject;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
	private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
	/**
	 * Looks up texts by key from the plugin's translations, and is shared by all instances.
	 */
	private static Translator	translator	= Translator.getInstanceFor(RHINOProjectorPlugin.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception
	{
		// Wrong device types return before the panel is cleared.
		if (device instanceof RHINOProjectorDataObject == false)
		{
			logger.error("Invalid device dao: expecting RHINOProjectorDataObject, not " + device.getClass().getName());
			return null;
		}		
        activePanel.removeAll();
        RHINOProjectorDataObject rhino = (RHINOProjectorDataObject)device;
        // A null communication object counts as non-serial, so the history view is still shown.
        if ((rhino.getCommunicationDAO()!=null) && (rhino.getCommunicationDAO().isSerialComm()))
        {
			activePanel.add(new JLabel(translator.translate("History is not available over a serial connection.")));
			return null;
        }

        RHINODiagnosticsDataObject rhinoDiagnostics = rhino.getDiagnosticsDAO();
        AbstractConfigComponentPanel diagnosticsPanel = rhinoDiagnostics.getHistoryViewPanel();

		activePanel.add(diagnosticsPanel, BorderLayout.CENTER);
		// An unreachable or disabled device still shows the panel, but its controls are off.
		diagnosticsPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		// Turns on a progress message with this translated text for the refresh launched next.
		setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));
		launchRefresh(device, diagnosticsPanel);

		return diagnosticsPanel;
	}
}
