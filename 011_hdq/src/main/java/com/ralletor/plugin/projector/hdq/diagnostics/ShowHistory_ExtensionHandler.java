/*
 * Fills the active diagnostics panel with the HDQ projector's history view, makes sure the history
 * has a local log file, and starts a refresh with a progress message. Over a serial link the panel
 * shows only a translated notice and no history view is built.
 */
package com.ralletor.plugin.projector.hdq.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.dao.HDQDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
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
	private Logger logger = Logger.getInstanceFor(this);
	private Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);
	
	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception
	{
		// A wrong device type is logged and null is returned before the panel is cleared.
		if(! (device instanceof HDQProjectorDataObject))
		{
			logger.error("Invalid device dao: expecting HDQProjectorDataObject, not " + device.getClass().getName());
			return null;
		}
		
		activePanel.removeAll();
		HDQProjectorDataObject hdqDAO = (HDQProjectorDataObject) device;		
		
		// A missing communication object counts as not serial, so the history view is still shown.
		if ( hdqDAO.getCommunicationDAO() != null && hdqDAO.getCommunicationDAO().isSerialComm() )
		{
			activePanel.add(new JLabel( translator.translate("history is not available over a serial connection.") ));
			// The notice stays in the cleared panel, but callers get null because no view was
			// created.
			return null;
		}
		
		HDQDiagnosticsDataObject hdqDiag = hdqDAO.getDiagnosticsDAO();
		AbstractConfigComponentPanel diagPanel = hdqDiag.getHistoryViewPanel();
		activePanel.add(diagPanel, BorderLayout.NORTH);

		// A null or empty name gets a fresh unique file such as "HDQ_<unique part>.log" in the
		// active configuration's folder. A name that is already set is kept, so later requests
		// reuse the same file.
		if (hdqDiag.getLocalLogFilename()==null || hdqDiag.getLocalLogFilename().length()==0 ) 
		{
			File file = FileUtils.createUniqueFile("HDQ_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
			hdqDiag.setLocalLogFilename(file.getPath());
		}
		
		// Editing is allowed only while the device is reachable and enabled.
		diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		// Progress is switched on before the refresh starts, so the translated message appears
		// while history data loads.
		setShowProgressOnRefresh(true, translator.translate( "refresh history data msg" ) );
		launchRefresh(device, diagPanel);

		return diagPanel;
	}

}
