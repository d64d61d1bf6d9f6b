/*
 * Shows the diagnostics history of a DML device inside the host panel. Over a serial connection it
 * shows only a translated notice and returns null. Otherwise it adds the history panel in the
 * centre and gives the diagnostics object a unique local log file when it has none. It then
 * enables the UI only when the device is connected and enabled, and launches a refresh with a
 * progress message. Non-DML devices are logged and produce null.
 */
package com.ralletor.plugin.projector.dml.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDiagnosticsDataObject;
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
    private static final Logger logger=Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
	
	/**
	 * Looks up translated text for the messages shown by this handler, keyed on the plugin class.
	 */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception
	{
        if (!(device instanceof DMLDataObject)) {
            logger.error("Invalid device dao: expecting DMLDataObject, not " + device.getClass().getName());
            return null;
        }
        
        // The panel is cleared before the serial check, so the notice replaces any earlier
        // content.
        activePanel.removeAll();

        DMLDataObject dml = (DMLDataObject)device;
        
        // A missing communication object is treated as not serial, and the history view is shown.
        if (dml.getCommunicationDAO() != null && dml.getCommunicationDAO().isSerialComm())
        {
        	activePanel.add(new JLabel(translator.translate("history is not available over a serial connection.")));
        	return null;
        }
        
        DMLDiagnosticsDataObject dmlDiag = dml.getDiagnosticsDAO();

        AbstractConfigComponentPanel diagPanel = dmlDiag.getHistoryViewPanel();

        activePanel.add(diagPanel, BorderLayout.CENTER);


        // Both null and an empty string trigger creation. Once a name is set, later requests reuse
        // that file instead of making a new one.
        if (dmlDiag.getLocalLogFilename() == null || dmlDiag.getLocalLogFilename().equals("")) {
            // Creates a "DML_*.log" file with a unique name in the active configuration's folder.
            // Its path becomes the stored filename.
            File file = FileUtils.createUniqueFile("DML_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath() );
            dmlDiag.setLocalLogFilename(file.getPath());
        }
        
        diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

        // Set on every request, unlike the actual view, which turns progress off once in its
        // constructor.
        setShowProgressOnRefresh(true, translator.translate("Retrieving history data from the DML ..."));
        // The log filename and the enabled state are both settled before the refresh begins.
        launchRefresh(device, diagPanel);

        return diagPanel;
	}
}
