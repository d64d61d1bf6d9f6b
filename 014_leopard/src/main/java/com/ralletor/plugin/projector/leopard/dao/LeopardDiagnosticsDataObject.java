package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.diagnostics.ui.LeopardDiagnosticsActualView;
import com.ralletor.plugin.projector.leopard.diagnostics.ui.LeopardDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import org.w3c.dom.Element;

/**
 * Diagnostics of a Leopard projector: pixel clock, signal, refresh rates and error code, as the
 * Leopard applicator reads them. The projector has no offset based diagnostics data.
 */
public class LeopardDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    /**
     * Child label; LeopardProjectorDataObject uses it both to find this child and to create it
     * from a tag.
     */
    public static final String TAGNAME = "diagnostics";

    static {
        ApplyFactory.getInstance().registerApplicator(LeopardDiagnosticsDataObject.class, LeopardDataObjectApplicator.class);
    }

    private LeopardDiagnosticsActualView actualView;
    private LeopardDiagnosticsHistoryView historyView;

    public LeopardDiagnosticsDataObject() {
        super(TAGNAME);
    }

    @Override
    protected void parseSetting(String settingName, Element settingElement) {
    }

    @Override
    protected String setSettingParameters(String settingName, Element docElement) {
        return null;
    }

    @Override
    public boolean isSettingAllowed(String settingName) {
        return true;
    }

    @Override
    public void doSetOfflineValues() throws Exception {
        // Offline defaults: no error code, and zero pixel clock, signal and refresh rates.
        setSetting("error.code", "0x00");
        setSetting("pixel.clock", "0");
        setSetting("signal", "0");
        setSetting("h.refresh", "0");
        setSetting("v.refresh", "0");
    }

    @Override
    public int getMaxDiagnosticsData() {
        // Leopard has no offset based data, so these two methods throw rather than return a count
        // or an element.
        throw new IllegalStateException("Not supported by Leopard.");
    }

    @Override
    protected DiagnosticsElement getDiagnosticsElementForOffset(int offset) {
        throw new IllegalStateException("Not supported by Leopard.");
    }

    @Override
    public AbstractConfigComponentPanel getActualViewPanel() {
        // The actual view is kept and rebound to this object when reused; the history view below
        // is kept but never rebound.
        if (actualView == null) {
            actualView = new LeopardDiagnosticsActualView(this);
        } else {
            actualView.setDataObject(this);
        }
        return actualView;
    }

    @Override
    public AbstractConfigComponentPanel getHistoryViewPanel() {
        if (historyView == null) {
            historyView = new LeopardDiagnosticsHistoryView(this);
        }
        return historyView;
    }

    /** View 1 is the actual view, 2 the history view. */
    @Override
    public DataObjectPanel createUI(int id) {
        // Any other id gives null.
        return id == 1 ? getActualViewPanel() : id == 2 ? getHistoryViewPanel() : null;
    }
}
