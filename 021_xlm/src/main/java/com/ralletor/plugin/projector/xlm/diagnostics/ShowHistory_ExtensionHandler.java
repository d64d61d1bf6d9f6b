/*
 * Opens the diagnostics history view for an XLM projector unless the device is reached over a
 * serial link, in which case only a translated notice label is shown. Before refreshing, it makes
 * sure the diagnostics object has a local log file, creating a uniquely named one in the active
 * workspace configuration's directory. It then turns on the progress message and starts a refresh
 * through the base class.
 */
package com.ralletor.plugin.projector.xlm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsHistoryView;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.io.FileUtils;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

    private static final Logger logger = Logger.getInstanceFor(ShowHistory_ExtensionHandler.class);
    private Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

    public ShowHistory_ExtensionHandler() {
    }

    @Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject daoAbstract, JPanel activePanel) throws ExtensionInvokeException, Exception {

        if (!(daoAbstract instanceof XLMProjectorDataObject)) {
            logger.error("Invalid device dao: expecting XLMDataObject, not " + daoAbstract.getClass().getName());
            return null;
        }
        XLMProjectorDataObject xlmdao = (XLMProjectorDataObject) daoAbstract;
        
        // Checked before createUI so that no history view is built for a serial connection; a null
        // communication object falls through to the history view.
        if(xlmdao.getCommunicationDAO()!=null&&xlmdao.getCommunicationDAO().isSerialComm()){
            // Unlike the actual view, this label and the view added below are appended without
            // removeAll, so existing content in activePanel stays.
            activePanel.add(new JLabel(translator.translate("history is not available over a serial connection.")));
            return null;
        }

        // UI type 2: history diagnostics view
        DataObjectPanel p = daoAbstract.createUI(2);
        if (xlmdao != null && p != null) {
            activePanel.add(p);

            XLMDiagnosticsHistoryView xDiagHistory = (XLMDiagnosticsHistoryView) p;

            //create a local log file for this projector if not yet set
            XLMDiagnosticsDataObject diagDao = xlmdao.getDiagnosticsDAO();
            // An empty filename means none has been assigned yet; once it is set, later requests
            // reuse the same file.
            if (diagDao != null && diagDao.getLocalLogFilename().length() == 0) {
                File f = FileUtils.createUniqueFile("XLMlog_", ".txt", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
                diagDao.setLocalLogFilename(f.getPath());
            }

            // Set before launchRefresh so that the progress setting is already in place when the
            // refresh begins.
            setShowProgressOnRefresh(true, translator.translate("refresh history data msg"));
            launchRefresh(daoAbstract, xDiagHistory);
        }
        return null;
    }

}
