package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.plugin.projector.lion.diagnostics.LIONDiagnosticsDataMap;
import com.ralletor.plugin.projector.lion.diagnostics.ui.LIONDiagnosticsActualView;
import com.ralletor.plugin.projector.lion.diagnostics.ui.LIONDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import org.w3c.dom.Element;

/**
 * This data object represent the diagnostics section of the LION projector.
 */
public class LIONDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    static {
        ApplyFactory.getInstance().registerApplicator(LIONDiagnosticsDataObject.class,
            LIONDataObjectApplicator.class);
    }

    /**
     * Create a new instance
     */
    public LIONDiagnosticsDataObject() {
        super(TAGNAME);
    }

    /**
     * Offline state holds just an empty error messages child, which getErrorMessagesDAO later
     * finds.
     */
    public void doSetOfflineValues() throws Exception {
        // create error messages DAO
        final DiagnosticsErrorMessagesDataObject errorMessageDAO = new DiagnosticsErrorMessagesDataObject();
        add(errorMessageDAO);
    }

    public AbstractConfigComponentPanel getActualViewPanel() {
        // The view is built once and reused; when it already exists it is rebound to this instance
        // so it never shows a stale data object.
        if (actualView == null) {
            actualView = new LIONDiagnosticsActualView(this);
        } else {
            // in case the dao got regenerated
            actualView.setDataObject(this);
        }

        return actualView;
    }

    public AbstractConfigComponentPanel getHistoryViewPanel() {
        if (historyView == null) {
            // Cast assumes the owning projector is a LIONProjectorDataObject; otherwise a
            // ClassCastException is thrown here.
            historyView = new LIONDiagnosticsHistoryView((LIONProjectorDataObject) getProjector());
        }

        return historyView;
    }

    @Override
    public DataObjectPanel createUI(final int type) {
        // 1: actual view, 2: history view
        switch (type) {
        // Type 1 selects the actual view, type 2 the history view; any other value gives no panel.
        case 1:
            return getActualViewPanel();

        case 2:
            return getHistoryViewPanel();

        default:
            return null;

        }
    }

    /**
     * @see {@link AbstractDiagnosticsDataObject#parseSetting(String, Element)}
     */
    protected void parseSetting(final String settingName, final Element element) {
        // no values are extracted from the response event at the moment
    }

    protected String setSettingParameters(final String settingName, final Element element) {
        // no parameters needed at the moment
        return null;
    }

    public boolean isSettingAllowed(final String settingName) {
        // all (=Diagnostics) settings are allowed at the moment
        return true;
    }

    /**
     * @see {@link AbstractDiagnosticsDataObject#getDiagnosticsElementForOffset(int)}
     */
    protected DiagnosticsElement getDiagnosticsElementForOffset(final int elementOffset) {
        return LIONDiagnosticsDataMap.getDiagnosticsElement(elementOffset);
    }

    /**
     * Tells how much diagnostics data can be mapped with this plugin. This can be used if mapping and real diagnostics
     * counts are not the same.
     *
     * @return value: >=0 max handled diagnostics, -1 for large invalid number to represent unlimited
     */
    public int getMaxDiagnosticsData() {
        // -1 means no limit on how many diagnostics entries are mapped.
        return -1;
    }

    /**
     * Returns an instance of a diagnostics sub DAO specified by the given diagnostics type. Not supported for this
     * plugin.
     *
     * @param diagType the diagnostics type.
     * @param createIfNotExisting if <code>true</code> a new instance is created if no matching DAO exist yet for the
     *            given diagnostics type.
     * @return an instance of a diagnostics sub DAO.
     */
    protected AbstractSettingsDataObject getSubDiagnosticsDAO(final DiagType diagType,
        final boolean createIfNotExisting) {
        // no sub DAOs anticipated for this plugin
        throw new IllegalStateException("Not supported by LION");
    }

    /**
     * Get the error messages data object. This method has to return an instance of {@link
     * DiagnosticsErrorMessagesDataObject}.
     *
     * @return The error messages data object,
     */
    public DiagnosticsErrorMessagesDataObject getErrorMessagesDAO() {
        // Returns the first matching child only; null when doSetOfflineValues has not added one.
        for (final AbstractDataObject errorMessages : getChildsOfClass(DiagnosticsErrorMessagesDataObject.class)) {
            return (DiagnosticsErrorMessagesDataObject) errorMessages;
        }

        return null;
    }

    // =============================================================================================
    public int getDiagnosticsStatus() {
        return diagnosticsStatus;
    }

    public void setDiagnosticsStatus(final int status) {
        diagnosticsStatus = status;
    }

    /**
     * @return the pixelClock
     */
    public double getPixelClock() {
        return pixelClock;
    }

    /**
     * @param pixelClock the pixelClock to set
     */
    public void setPixelClock(final double pixelClock) {
        this.pixelClock = pixelClock;
    }

    /**
     * @return the signal
     */
    public int getSignal() {
        return signal;
    }

    /**
     * @param signal the signal to set
     */
    public void setSignal(final int signal) {
        this.signal = signal;
    }

    /**
     * @return the horizontalRefresh
     */
    public double getHorizontalRefresh() {
        return horizontalRefresh;
    }

    /**
     * @param horizontalRefresh the horizontalRefresh to set
     */
    public void setHorizontalRefresh(final double horizontalRefresh) {
        this.horizontalRefresh = horizontalRefresh;
    }

    /**
     * @return the verticalRefresh
     */
    public int getVerticalRefresh() {
        return verticalRefresh;
    }

    /**
     * @param verticalRefresh the verticalRefresh to set
     */
    public void setVerticalRefresh(final int verticalRefresh) {
        this.verticalRefresh = verticalRefresh;
    }

    /**
     * @return the lamp01Runtime
     */
    public int getLamp01Runtime() {
        return lamp01Runtime;
    }

    /**
     * @param lamp01Runtime the lamp01Runtime to set
     */
    public void setLamp01Runtime(final int lamp01Runtime) {
        this.lamp01Runtime = lamp01Runtime;
    }

    /**
     * @return the projectorRuntime
     */
    public int getProjectorRuntime() {
        return projectorRuntime;
    }

    /**
     * @param projectorRuntime the projectorRuntime to set
     */
    public void setProjectorRuntime(final int projectorRuntime) {
        this.projectorRuntime = projectorRuntime;
    }

    // =============================================================================================

    public static final String TAGNAME = "diagnostics";
    public static final String DIAGNOSTICS_PROJECTOR = "diagnostics.projector";

    // Diagnostics actual view
    private LIONDiagnosticsActualView actualView;

    // Diagnostics Sub view for tab "History"
    private LIONDiagnosticsHistoryView historyView;

    // //////////////////////////////////////////////////////////////////////////////////////////////////////
    // The diagnostics values
    // /////////////////////////////////////////////////////////////////////////////////////////////////////

    private int diagnosticsStatus;

    /** The pixel clock. */
    private double pixelClock;

    /** Identifier for type of signal. */
    private int signal;

    /** Horizontal refresh rate of the signal. */
    private double horizontalRefresh;

    /** Vertical refresh rate of the signal. */
    private int verticalRefresh;

    /** Lamp 1 total hours. */
    private int lamp01Runtime;

    /** Lamp 2 total hours. */
    private int lamp02Runtime;

    /** Projector total hours. */
    private int projectorRuntime;
}
