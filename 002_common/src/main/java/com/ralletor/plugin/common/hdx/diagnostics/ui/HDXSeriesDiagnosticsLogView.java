/*
 * Extends the shared diagnostics log view so that clearing the log also clears it on the
 * projector, after the user confirms.
 */
package com.ralletor.plugin.common.hdx.diagnostics.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.HistoryDiagnosticsDataObject;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsLogView;

import javax.swing.JOptionPane;

public class HDXSeriesDiagnosticsLogView extends DiagnosticsLogView {
    
    private AbstractProjectorDataObject projectorDAO;
    
    /**
     * Creates the log view.
     * @param diag diagnostic DAO instance used to access the model 
     * @param hisView parent diagnostic view
     */
    public HDXSeriesDiagnosticsLogView(HistoryDiagnosticsDataObject diag, AbstractDiagnosticsHistoryView hisView) {
        super(diag, hisView);
        // The diagnostics object's parent is cast to the projector object; a parent of another
        // type fails here with ClassCastException.
        projectorDAO = (AbstractProjectorDataObject) diag.getParent();
    }
    
    /**
     * Clears the shown log and also the log on the device.
     */
    @Override
    protected void onClearPressed() {
        String msg = "This will clear all logging currently on the device.\n"
            + "Are you sure that you want to proceed with this action ?";
        
        // Nothing is cleared unless the user picks OK; cancelling or closing the dialog leaves
        // both logs alone.
        int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Clear logging",
                JOptionPane.OK_CANCEL_OPTION);
      
        if (choice == JOptionPane.OK_OPTION) {
            // The shown log is cleared before the device write, so it stays empty even if the
            // write fails.
            getLogPane().clearMessages();
            HDXSeriesProjectorReadWriter rw = new HDXSeriesProjectorReadWriter();
            try {
                rw.writeSettings(projectorDAO, "clear.log");
            } catch (Exception e) {
                // A failed write is only logged; the user sees no further message.
                getLogger().error("Could not reset log. ", e);
            }
        }
    }
}
