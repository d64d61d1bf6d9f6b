package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.plugin.projector.slm.diagnostics.ui.SLMDiagnosticsActualView;
import com.ralletor.plugin.projector.slm.diagnostics.ui.SLMDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * This class is the DAO class for SLM Projector's diagnostics information. This class extends
 * {@link AbstractDiagnosticsDataObject} with SLM Projector specific parameters.
 */
@SuppressWarnings("deprecation")
public class SLMDiagnosticsDataObject extends AbstractDiagnosticsDataObject
{
    private static final long serialVersionUID = 1L;

    /**
     * The logger is an instance field, so it is set up again for every deserialized or new object.
     */
    private Logger logger = Logger.getInstanceFor(this);

    public static final String TAGNAME = "diagnostics";

    public static final String ERROR_MESSAGES_TAG = "errormessages";

    private String diagnosticsI2C;

    private String diagnosticsFormatterStatus;

    private SLMDiagnosticsActualView actualView;

    private SLMDiagnosticsHistoryView historyView;

    static
    {
        ApplyFactory.getInstance().registerApplicator(SLMDiagnosticsDataObject.class, SLMDataObjectApplicator.class);
    }

    public SLMDiagnosticsDataObject()
    {
        super(TAGNAME);
    }

    /**
     * Setting related to SLM projector diagnostics ui view
     * 
     * @param diagnosticsI2C
     */
    public void setDiagnosticsI2C(String diagnosticsI2C)
    {
        this.diagnosticsI2C = diagnosticsI2C;
    }

    /**
     * Setting related to SLM projector diagnostics ui view
     * 
     * @param diagnosticsFormatterStatus
     */
    public void setDiagnosticsFormatterStatus(String diagnosticsFormatterStatus)
    {
        this.diagnosticsFormatterStatus = diagnosticsFormatterStatus;
    }

    /** Setting related to SLM projector diagnostics ui view */
    public String getDiagnosticsI2C()
    {
        return diagnosticsI2C;
    }

    /** Setting related to SLM projector diagnostics user view */
    public String getDiagnosticsFormatterStatus()
    {
        return diagnosticsFormatterStatus;
    }

    @Override
    public void doSetOfflineValues() throws Exception
    {
        super.doSetOfflineValues();

        // Offline values for error messages
        DiagnosticsErrorMessagesDataObject errorMessages = new DiagnosticsErrorMessagesDataObject();
        // The error messages child is added offline so that getErrorMessagesDAO can find it
        // without a projector.
        this.add(errorMessages);

    }

    /**
     * Returns UI panel for "Actual" view.
     * 
     * @return diagnostics panel for actual view.
     */
    public AbstractConfigComponentPanel getActualViewPanel()
    {

        // The actual view is built once and then rebound to this object on later calls, so one
        // panel is reused across data object changes.
        if (actualView == null)
        {
            actualView = new SLMDiagnosticsActualView(this);
        }
        else
        {
            actualView.setDataObject(this);
        }

        return actualView;
    }

    /**
     * Returns UI panel for "History" view.
     * 
     * @return diagnostics ui panel for history view.
     */
    public AbstractConfigComponentPanel getHistoryViewPanel()
    {

        // The history view is built once and never rebound; it keeps the projector from the first
        // call. The cast fails if the projector is not an SLMProjectorDataObject.
        if (historyView == null)
        {
            historyView = new SLMDiagnosticsHistoryView((SLMProjectorDataObject) this.getProjector());
        }

        return historyView;
    }

    /**
     * Creates UI created for the projector diagnostics data.
     * 
     * @param viewID
     *            constant defining view for which the UI is requested (1 = actual, 2 = history).
     * 
     * @return panel common panel
     */
    public DataObjectPanel createUI(int viewID)
    {
        // View ids: 1 is actual, 2 is history; any other id returns null.
        switch (viewID)
        {
            case 1:
                return getActualViewPanel();
            case 2:
                return getHistoryViewPanel();
            default:
                return null;
        }

    }

    /**
     * Returns error messages settings.
     * 
     * @return DataObject containing error message data
     */
    public DiagnosticsErrorMessagesDataObject getErrorMessagesDAO()
    {
        // Only the first DiagnosticsErrorMessagesDataObject child is returned; null when none has
        // been added.
        Iterator iterator = getChildsOfClass(DiagnosticsErrorMessagesDataObject.class).iterator();

        if (iterator.hasNext())
        {
            AbstractDataObject c = (DiagnosticsErrorMessagesDataObject) iterator.next();
            return (DiagnosticsErrorMessagesDataObject) c;
        }

        return null;
    }

    /**
     * Parses the setting in hashmap
     */
    protected void parseSetting(String name, Element el)
    {

    }

    /**
     * Returns the parameter for the given setting name
     * 
     * @return null
     */
    protected String setSettingParameters(String name, Element el)
    {
        return null;
    }

    /**
     * Returns is the setting allowed for the giver property name
     * 
     * @return true
     */
    public boolean isSettingAllowed(String name)
    {
        return true;
    }

    /**
     * These base class hooks always throw IllegalStateException, so callers must not use offset
     * based diagnostics on SLM.
     */
    public int getMaxDiagnosticsData()
    {
        // SLM does not need this (?)
        logger.error("SLM does not need this (?)");
        throw new IllegalStateException("SLM does not need this");
    }

    protected DiagnosticsElement getDiagnosticsElementForOffset(int offset)
    {
        // SLM does not need this (?)
        logger.error("SLM does not need this (?)");
        throw new IllegalStateException("SLM does not need this");
    }

    protected AbstractSettingsDataObject getSubDiagnosticsDAO(DiagType diagType, boolean generateIfNotExists)
    {
        // SLM does not need this (?)
        logger.error("SLM does not need this (?)");
        throw new IllegalStateException("SLM does not need this");
    }

}
