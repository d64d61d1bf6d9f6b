package com.ralletor.plugin.projector.leopard.diagnostics.ui;

import com.ralletor.plugin.projector.leopard.dao.LeopardDiagnosticsDataObject;
import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

/**
 * History (log) view of the diagnostics of a Leopard projector.
 */
public class LeopardDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

    private static final long serialVersionUID = 1L;

    public LeopardDiagnosticsHistoryView(LeopardDiagnosticsDataObject diagnostics) {
        super(diagnostics);
    }

    /** Reads the history through the Leopard applicator; a failure is logged, the view keeps its content. */
    @Override
    public void refreshFromHardware() {
        try {
            // A new applicator is used on each refresh. Every Exception, runtime ones included, is
            // caught, so refreshFromHardware never throws to its caller.
            new LeopardDataObjectApplicator().readHistory(getDiagnostics());
        } catch (Exception e) {
            getLogger().error("Failed to read history from Leopard projector: " + e.getMessage(), e);
        }
    }
}
