package com.ralletor.plugin.projector.lion.diagnostics.ui;

import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

/**
 * The diagnostics history (log) of a LION projector.
 */
public class LIONDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

    private static final long serialVersionUID = 1L;

    public LIONDiagnosticsHistoryView(LIONProjectorDataObject projector) {
        super(projector.getDiagnosticsDAO());
    }

    /** Reads the history of the projector into the local log file; failures are logged. */
    @Override
    public void refreshFromHardware() {
        // Nothing is read without a diagnostics object. Errors are logged, not thrown, so a failed
        // read leaves the view as it was.
        if (getDiagnostics() != null) {
            try {
                new LIONDataObjectApplicator().readHistory(getDiagnostics());
            } catch (Exception e) {
                getLogger().error("Failed to read history from LION projector: " + e.getMessage(), e);
            }
        }
    }
}
