package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rhino.diagnostics.ui.RHINODiagnosticsActualView;
import com.ralletor.plugin.projector.rlmw.dao.RLMWDiagnosticsDataObject;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

/**
 * The diagnostics of a RHINO projector, read as on the RLM-W projectors, shown in the RHINO actual
 * view.
 */
public class RHINODiagnosticsDataObject extends RLMWDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    private RHINODiagnosticsActualView actualView;

    /**
     * One view per data object, made on the first call; later calls reuse it and point it at this
     * object again before returning it.
     */
    @Override
    public AbstractConfigComponentPanel getActualViewPanel() {
        if (actualView == null) {
            actualView = new RHINODiagnosticsActualView(this);
        } else {
            actualView.setDataObject(this);
        }
        return actualView;
    }
}
