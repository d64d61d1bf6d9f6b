package com.ralletor.plugin.projector.kangaroo.diagnostics.ui;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

/**
 * History (log) view of the diagnostics of a Kangaroo projector.
 */
public class KangarooDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

    private static final long serialVersionUID = 1L;

    public KangarooDiagnosticsHistoryView(KangarooProjectorDataObject projector) {
        // The diagnostics child may be null; refreshFromHardware then does nothing.
        super(projector.getDiagnosticsDAO());
    }

    /**
     * Reads the history through the Kangaroo applicator. The Kangaroo offers no history, so the
     * failure is logged and the view keeps showing the local log file.
     */
    @Override
    public void refreshFromHardware() {
        if (getDiagnostics() != null) {
            try {
                // A failure is caught, so a refresh never throws and the view keeps what it
                // showed.
                new KangarooDataObjectApplicator().readHistory(getDiagnostics());
            } catch (Exception e) {
                getLogger().error("Failed to read history from Kangaroo projector: " + e.getMessage(), e);
            }
        }
    }
}
