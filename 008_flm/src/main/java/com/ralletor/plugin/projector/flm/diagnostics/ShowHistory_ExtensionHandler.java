/*
 * Handles the request to show diagnostics history for an FLM projector. After checking the device
 * type it clears the panel and refuses serial connections with a message. Otherwise it shows the
 * history view, makes sure a local log file name is set, and starts a refresh with a progress
 * message.
 */
package com.ralletor.plugin.projector.flm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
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

public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception {
		if (!(device instanceof FLMProjectorDataObject)) {
			logger.error("Invalid device dao: expecting FLMProjectorDataObject, not " + device.getClass().getName());
			return null;
		}
		activePanel.removeAll();
		FLMProjectorDataObject flm = (FLMProjectorDataObject) device;
		
		// The panel was already cleared, so the label replaces its old content. A missing
		// communication object counts as not serial and falls through to the history view.
		if (flm.getCommunicationDAO()!=null && flm.getCommunicationDAO().isSerialComm()) {
			activePanel.add(new JLabel(translator.translate("history is not available over a serial connection.")));
			return null;
		}
		
		FLMDiagnosticsDataObject flmDiag = flm.getDiagnosticsDAO();
		AbstractConfigComponentPanel diagPanel = flmDiag.getHistoryViewPanel();

		activePanel.add(diagPanel, BorderLayout.NORTH);

		// A name is created only when none is stored yet, null or empty. It is kept on the
		// diagnostics object, so later requests for the same device reuse that file.
		// createUniqueFile picks a name starting with FLM_ and ending in .log under the active
		// configuration's path.
		if (flmDiag.getLocalLogFilename() == null || flmDiag.getLocalLogFilename().length() == 0) {
			File file =  FileUtils.createUniqueFile("FLM_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
			flmDiag.setLocalLogFilename(file.getPath());			
		}
		diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

		// Set before launchRefresh so that the refresh it starts shows the translated progress
		// message.
		setShowProgressOnRefresh(true, this.translator.translate("refresh history data msg"));
		launchRefresh(device, diagPanel);

		return diagPanel;
	}

}
