package com.ralletor.plugin.projector.hdq.diagnostics.ui;

import com.ralletor.plugin.common.hdx.diagnostics.ui.HDXSeriesDiagnosticsLogView;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsLogView;

/**
 * History of an HDX series projector (HDQ, HDF): the lines of its log that hold its type; Clear
 * also clears the log on the projector.
 */
public class HDQDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

    private static final long serialVersionUID = 1L;

    public HDQDiagnosticsHistoryView(AbstractDiagnosticsDataObject dao) {
        super(dao);
    }

    @Override
    protected DiagnosticsLogView getDiagnosticsLogView() {
        // Made on first use and reused afterwards.
        if (logView == null) {
            logView = new HDXSeriesDiagnosticsLogView(diagnostics, this);
        }
        return logView;
    }

    @Override
    public void refreshFromHardware() {
        // Without diagnostics nothing is read.
        if (getDiagnostics() != null) {
            try {
                // The projector type is passed so that only the log lines holding that type are
                // kept.
                new HDQDataObjectApplicator().readHistory(getDiagnostics(), getDiagnostics().getProjector().getType());
            } catch (Exception e) {
                // Errors are logged and not passed on to the caller.
                getLogger().error("Failed to read history from projector: " + e.getMessage(), e);
            }
        }
    }
}
