/*
 * Shows a LION projector's history view inside the diagnostics panel that the framework passes in.
 * A device of any other type is logged as an error and nothing is shown. A serial connection gets
 * a translated notice instead of the view. Otherwise the history panel comes from the device's
 * diagnostics data object, a local log file is created when none is named, and a refresh with a
 * progress message is launched on the panel, which is also returned.
 */
package com.ralletor.plugin.projector.lion.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONDiagnosticsDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.io.FileUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{

	private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
	private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception
	{
		if(!(device instanceof LIONProjectorDataObject))
		{
			logger.error("Invalid device dao: expecting LIONProjectorDataObject, not " + device.getClass().getName());
			return null;
		}

		// Clears the previous content first, so the serial notice or the new view never sits
		// beside an older view.
		activePanel.removeAll();
		LIONProjectorDataObject lion = (LIONProjectorDataObject)device;
		
		// A null communication object counts as not serial, so the history view is still shown.
		if(lion.getCommunicationDAO() != null)
		{
			if(lion.getCommunicationDAO().isSerialComm())
			{
				activePanel.add(new JLabel(translator.translate("history is not available over a serial connection.")));
				return null;
			}
		}
		
		LIONDiagnosticsDataObject lionDiag = (LIONDiagnosticsDataObject)lion.getDiagnosticsDAO();
		AbstractConfigComponentPanel diagPanel = lionDiag.getHistoryViewPanel();
		activePanel.add(diagPanel,BorderLayout.CENTER);		
		
		//=== Ensure that the local history file is defined ====
		
		if(lionDiag.getLocalLogFilename() == null || lionDiag.getLocalLogFilename().equals(""))
		{
			// Runs only when no name is stored yet. It creates a uniquely named LION_*.log file in
			// the active configuration's folder and saves its path, so later requests reuse that
			// file rather than creating another.
			File f = FileUtils.createUniqueFile("LION_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
			lionDiag.setLocalLogFilename(f.getPath());
		}
		
		// The panel is disabled when the connection is down or the device is disabled, but the
		// refresh below is launched either way.
		diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		
		// Configured before launchRefresh so this refresh shows the translated progress message.
		setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));
		launchRefresh(device, diagPanel);
		
		return diagPanel;
	}
	
}
