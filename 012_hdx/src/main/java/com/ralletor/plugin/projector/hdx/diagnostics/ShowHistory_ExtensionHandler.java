/*
 * Shows the diagnostics history view for an HDX projector. After the type check it clears the
 * active panel. Over a serial connection it shows only a translated notice. Otherwise it installs
 * the history panel and makes sure the diagnostics object has a local log filename. It then sets
 * the enabled state, turns on a progress message and starts a refresh.
 */
package com.ralletor.plugin.projector.hdx.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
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

    private Logger            logger = Logger.getInstanceFor(this);

    private Translator        translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception
    {
        if (!(device instanceof HDXProjectorDataObject))
        {
            logger.error("Invalid device dao: expecting HDXProjectorDataObject, not " + device.getClass().getName());
            return null;
        }
        
        // Clearing happens before the serial check, so a serial device sees only the notice. A
        // rejected non-HDX device keeps its old content.
        activePanel.removeAll();
                
        HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject)device;
        
        // A missing communication object is treated as non-serial, and the history view is shown.
        if (hdxDAO.getCommunicationDAO() != null && hdxDAO.getCommunicationDAO().isSerialComm())
        {
            // Serial communication unsupported for accessing history files.
            activePanel.add(new JLabel(translator.translate("history is not available over a serial connection.")));
            // The notice stays in activePanel even though no panel object is returned.
            return null;
        }
        
        HDXDiagnosticsDataObject hdxDiag = hdxDAO.getDiagnosticsDAO();
        
        AbstractConfigComponentPanel diagPanel = hdxDiag.getHistoryViewPanel();
        activePanel.add(diagPanel, BorderLayout.NORTH);
        // A null or empty name is replaced, while a name set earlier is kept and reused on later
        // calls.
        if (hdxDiag.getLocalLogFilename() == null || hdxDiag.getLocalLogFilename().length() == 0)
        {
            // Builds a unique name with prefix "HDX_" and suffix ".log" under the active workspace
            // configuration's path, then stores that path in the diagnostics object.
            File file = FileUtils.createUniqueFile("HDX_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
            hdxDiag.setLocalLogFilename(file.getPath());
        }
        
        diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
        
        // The progress display is configured before launchRefresh is called below.
        setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));

        launchRefresh(device, diagPanel);
        
        return diagPanel;
    }

}
