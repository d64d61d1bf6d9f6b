/*
 * Fills the diagnostics container with the CLMWHD history view and starts a refresh with a
 * progress message. Over a serial connection, a translated notice is shown instead and nothing is
 * refreshed. Before refreshing, the diagnostics object gets a local log file name if it has none.
 * That name comes from a unique CLM_*.log file created under the active workspace configuration's
 * path. The view is enabled only while the device connection is OK and the device is enabled.
 */
package com.ralletor.plugin.projector.clmwhd.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDDiagnosticsDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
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

    private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
    
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception
    {
        if (!(device instanceof CLMWHDProjectorDataObject))
        {
            logger.error("Invalid device dao: expecting CLMProjectorDataObject, not " + device.getClass().getName());
            return null;
        }
        // Clearing happens before the serial check, so the notice label replaces any earlier view
        // instead of sitting beside it.
        activePanel.removeAll();
        CLMWHDProjectorDataObject clmwhd = (CLMWHDProjectorDataObject)device;
        
        // check if comm is serial or not 
        
        if ((clmwhd.getCommunicationDAO() != null) && clmwhd.getCommunicationDAO().isSerialComm())
        {
            activePanel.add(new JLabel(translator.translate("history is not available over a serial connection.")));
            return null;
        }
        
        CLMWHDDiagnosticsDataObject clmDiag  = clmwhd.getDiagnosticsDAO();
        AbstractConfigComponentPanel diagPanel = clmDiag.getHistoryViewPanel();
        
        //Add in the panel to the dialog
        activePanel.add(diagPanel, BorderLayout.CENTER);
        
        
        // Only a null or empty name triggers file creation, so a name set by an earlier request is
        // kept.
        if ((clmDiag.getLocalLogFilename() == null) || (clmDiag.getLocalLogFilename().equals("") ))
        {
            File file = FileUtils.createUniqueFile("CLM_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
            clmDiag.setLocalLogFilename(file.getPath());
        }
            
        diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
        
        // Set before launchRefresh so that this refresh shows the progress message.
        setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));
        launchRefresh(device, diagPanel);
        // Unlike the early exits, which return null, this path returns the history panel to the
        // caller.
        return diagPanel;
    }
}
