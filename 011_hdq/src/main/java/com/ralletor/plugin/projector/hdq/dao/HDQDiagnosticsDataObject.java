package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.plugin.projector.hdq.diagnostics.ui.HDQDiagnosticsActualView;
import com.ralletor.plugin.projector.hdq.diagnostics.ui.HDQDiagnosticsHistoryView;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

/**
 * The diagnostics of an HDQ projector, with its actual and history views.
 */
public class HDQDiagnosticsDataObject extends AbstractHDXSeriesDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the HDQ applicator for diagnostics when the class is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQDiagnosticsDataObject.class, HDQDataObjectApplicator.class);
    }

    /**
     * Transient, so the views are not serialized; after deserialization they are null and are made
     * again on first use.
     */
    private transient HDQDiagnosticsActualView actualView;
    private transient HDQDiagnosticsHistoryView historyView;

    /** @return the actual view, made once and then shown for this data object */
    public AbstractConfigComponentPanel getActualViewPanel() {
        if (actualView == null) {
            actualView = new HDQDiagnosticsActualView(this);
        } else {
            // A reused view is rebound to this data object, so it shows the current one.
            actualView.setDataObject(this);
        }
        return actualView;
    }

    public AbstractConfigComponentPanel getHistoryViewPanel() {
        // Made on the first call and reused afterwards.
        if (historyView == null) {
            historyView = new HDQDiagnosticsHistoryView(this);
        }
        return historyView;
    }
}
