package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.plugin.projector.clmwhd.diagnostics.ui.CLMWHDDiagnosticsActualView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

/**
 * The diagnostics of a CLMWHD projector: the signal and runtime values of its about page and its
 * diagnostics code, with the actual view (1) and the history view (2).
 */
public class CLMWHDDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAGNAME = "diagnostics";

    static {
        // The static block runs when the class loads, so the applicator is registered before any
        // instance is applied.
        ApplyFactory.getInstance().registerApplicator(CLMWHDDiagnosticsDataObject.class, CLMWHDDataObjectApplicator.class);
    }

    /**
     * Both views are built on first use and then reused for the life of this object.
     */
    private CLMWHDDiagnosticsActualView actualView;
    private AbstractDiagnosticsHistoryView historyView;

    private int diagnosticsStatus;
    private double pixelClock;
    private int signal;
    private double horizontalRefresh;
    private int verticalRefresh;
    /**
     * The three runtimes are set in hours.
     */
    private int lamp01Runtime;
    private int lamp02Runtime;
    private int projectorRuntime;

    public CLMWHDDiagnosticsDataObject() {
        super(TAGNAME);
    }

    /** Offline the diagnostics hold only an empty list of error messages. */
    @Override
    public void doSetOfflineValues() throws Exception {
        createAndAddErrorMessageDataObject();
    }

    @Override
    public AbstractConfigComponentPanel getActualViewPanel() {
        // Later calls rebind the same panel to this object rather than building a new one.
        if (actualView == null) {
            actualView = new CLMWHDDiagnosticsActualView(this);
        } else {
            actualView.setDataObject(this);
        }
        return actualView;
    }

    /** The history is the projector's log, read over Telnet by the applicator. */
    @Override
    public AbstractConfigComponentPanel getHistoryViewPanel() {
        if (historyView == null) {
            // Each refresh reads the history with a new applicator; a failure is logged and not
            // rethrown, so the view stays usable.
            historyView = new AbstractDiagnosticsHistoryView(this) {
                private static final long serialVersionUID = 1L;

                @Override
                public void refreshFromHardware() {
                    try {
                        new CLMWHDDataObjectApplicator().readHistory(getDiagnostics());
                    } catch (Exception e) {
                        getLogger().error("Failed to read history from CLMWHD projector: " + e.getMessage(), e);
                    }
                }
            };
        }
        return historyView;
    }

    /** View 1 is the actual view, view 2 the history view. */
    @Override
    public DataObjectPanel createUI(int view) {
        // Any other view number gives null.
        return view == CLMWHDProjectorDataObject.ID_VIEW_DIAGNOSTICS_ACTUAL ? getActualViewPanel()
                : view == CLMWHDProjectorDataObject.ID_VIEW_DIAGNOSTICS_HISTORY ? getHistoryViewPanel() : null;
    }

    /** The values come from the about page, not from diagnostics offsets. */
    @Override
    public int getMaxDiagnosticsData() {
        return 0;
    }

    @Override
    protected DiagnosticsElement getDiagnosticsElementForOffset(int offset) {
        // With a maximum of 0 diagnostics data, no offset maps to an element.
        return null;
    }

    @Override
    public boolean isSettingAllowed(String id) {
        // Every setting id is allowed.
        return true;
    }

    public int getDiagnosticsStatus() {
        return diagnosticsStatus;
    }

    public void setDiagnosticsStatus(int status) {
        diagnosticsStatus = status;
    }

    public double getPixelClock() {
        return pixelClock;
    }

    public void setPixelClock(double pixelClock) {
        this.pixelClock = pixelClock;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public double getHorizontalRefresh() {
        return horizontalRefresh;
    }

    public void setHorizontalRefresh(double horizontalRefresh) {
        this.horizontalRefresh = horizontalRefresh;
    }

    public int getVerticalRefresh() {
        return verticalRefresh;
    }

    public void setVerticalRefresh(int verticalRefresh) {
        this.verticalRefresh = verticalRefresh;
    }

    public int getLamp01Runtime() {
        return lamp01Runtime;
    }

    public void setLamp01Runtime(int hours) {
        lamp01Runtime = hours;
    }

    public int getLamp02Runtime() {
        return lamp02Runtime;
    }

    public void setLamp02Runtime(int hours) {
        lamp02Runtime = hours;
    }

    public int getProjectorRuntime() {
        return projectorRuntime;
    }

    public void setProjectorRuntime(int hours) {
        projectorRuntime = hours;
    }
}
