package com.ralletor.plugin.projector.rhino.diagnostics.ui;

import com.ralletor.plugin.projector.rhino.dao.RHINODiagnosticsDataObject;
import com.ralletor.plugin.projector.rlmw.diagnostics.ui.RLMWDiagnosticsActualView;

/**
 * The actual diagnostics of a RHINO projector: signal, refresh rates, runtimes and error code, as
 * on the RLM-W projectors.
 */
public class RHINODiagnosticsActualView extends RLMWDiagnosticsActualView {

    private static final long serialVersionUID = 1L;

    /**
     * Takes only a RHINO diagnostics object, which RHINODiagnosticsDataObject passes as itself.
     */
    public RHINODiagnosticsActualView(RHINODiagnosticsDataObject dao) {
        super(dao);
    }
}
