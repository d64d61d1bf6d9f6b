package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.diagnostics.ui.RLMWDiagnosticsActualView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

/**
 * Diagnostics of an RLMW projector: the named values that the applicator reads ("pixel.clock",
 * "signal", "h.refresh", "v.refresh", "projector.runtime", "error.code"); the projector keeps no
 * offset-mapped diagnostics.
 */
public class RLMWDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAGNAME = "diagnostics";
    /** "error.code" of a projector without error (codes 0 to 38 name errors). */
    public static final String CODE_NO_ERROR = "255";

    static {
        // Registers the RLMW applicator for this class when the class is loaded.
        ApplyFactory.getInstance().registerApplicator(RLMWDiagnosticsDataObject.class, RLMWDataObjectApplicator.class);
    }

    private RLMWDiagnosticsActualView actualView;
    private AbstractDiagnosticsHistoryView historyView;

    public RLMWDiagnosticsDataObject() {
        super(TAGNAME);
    }

    @Override
    public boolean isSettingAllowed(String id) {
        // Every setting id is accepted, so values from the applicator are stored without a check.
        return true;
    }

    @Override
    public void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Offline state is "no error" and zero for every other value.
        setSetting("error.code", CODE_NO_ERROR);
        setSetting("pixel.clock", "0");
        setSetting("signal", "0");
        setSetting("h.refresh", "0");
        setSetting("v.refresh", "0");
        setSetting("projector.runtime", "0");
    }

    @Override
    public int getMaxDiagnosticsData() {
        // There is no offset-mapped diagnostics data, so the offset path must not be used for this
        // projector.
        throw new IllegalStateException("Not supported by RLMW.");
    }

    @Override
    protected DiagnosticsElement getDiagnosticsElementForOffset(int offset) {
        throw new IllegalStateException("Not supported by RLMW.");
    }

    @Override
    public AbstractConfigComponentPanel getActualViewPanel() {
        // One actual view is kept and bound again to this object on each call.
        if (actualView == null) {
            actualView = new RLMWDiagnosticsActualView(this);
        } else {
            actualView.setDataObject(this);
        }
        return actualView;
    }

    /** The history view reads through the RLMW applicator, which reports that it has no history. */
    @Override
    public AbstractConfigComponentPanel getHistoryViewPanel() {
        if (historyView == null) {
            // Made once; a failed history read is only logged and the view keeps what it had.
            historyView = new AbstractDiagnosticsHistoryView(this) {
                private static final long serialVersionUID = 1L;

                @Override
                public void refreshFromHardware() {
                    try {
                        new RLMWDataObjectApplicator().readHistory(getDiagnostics());
                    } catch (Exception e) {
                        getLogger().error("Failed to read history from RLMW projector: " + e.getMessage());
                    }
                }
            };
        }
        return historyView;
    }

    @Override
    public DataObjectPanel createUI(int view) {
        switch (view) {
        case RLMWProjectorDataObject.ID_VIEW_DIAGNOSTICS_ACTUAL:
            return getActualViewPanel();
        case RLMWProjectorDataObject.ID_VIEW_DIAGNOSTICS_HISTORY:
            return getHistoryViewPanel();
        // Any other view number gives no panel.
        default:
            return null;
        }
    }
}
