package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.KangarooConstants;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooSerialConnector;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooSocketConnector;
import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;
import java.util.List;

/**
 * Data object of a Kangaroo (Present-P 8000 series) projector, spoken to over the Kangaroo text
 * protocol. Its children: alignment (with warping), diagnostics, lens, network settings and the
 * configuration of its two lamps.
 */
public class KangarooProjectorDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so ApplyFactory finds the Kangaroo applicator for any
        // instance before its first apply or retrieve.
        ApplyFactory.getInstance().registerApplicator(KangarooProjectorDataObject.class, KangarooDataObjectApplicator.class);
    }

    public static final String PROJECTOR_TYPE_KANGAROO = "KANGAROO";

    /** One input slot. */
    public static final int KANGAROO_MAX_TOTAL_INPUTS = 1;

    public static final int DEFAULT_BAUDRATE = 38400;

    public static final String SETTING_STATUS = "status";
    public static final String SETTING_SW_VERSION = "sw.version";

    public KangarooProjectorDataObject() {
        try {
            // A rejected type is only printed, so construction goes on and the object is still
            // named and given its error handling.
            setType(PROJECTOR_TYPE_KANGAROO);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(KangarooConstants.DEVICE_DISPLAY_NAME);
        // Connection errors are counted, and once the count is exceeded the default handler acts
        // on this projector.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    @Override
    protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {
        return new KangarooSerialConnector();
    }

    @Override
    protected Abstract_Barco_LCDDLP_Connector createSocketConnector() {
        return new KangarooSocketConnector();
    }

    /** Makes sure the communication carries the upgrade and root accounts with their prompts. */
    @Override
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        // The value is stored already encrypted. Every call sets both accounts' passwords and
        // prompts again, overwriting any change made since.
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign("upgrade");
        acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");
    }

    /** @return the diagnostics child, or null when there is none */
    public KangarooDiagnosticsDataObject getDiagnosticsDAO() {
        List<KangarooDiagnosticsDataObject> list = getChildsOfClass(KangarooDiagnosticsDataObject.class);
        // Only the first diagnostics child counts; the rest are ignored.
        return list.isEmpty() ? null : list.get(0);
    }

    /** @return the input of the projector's one slot, bound to this projector, or null when there is none */
    public KangarooInputDataObject getInputDataObject() {
        // The one slot is asked for as number 1. An input of another class fails this cast with a
        // ClassCastException.
        KangarooInputDataObject input = (KangarooInputDataObject) getInput(1);
        // An input that points at no projector, or at another one, is rebound so that it reads and
        // writes through this projector.
        if (input != null && input.getProjector() != this) {
            input.setProjector(this);
        }
        return input;
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Standby (0) is the low end of the accepted range, so this never throws.
        setStatusSetting(KangarooConstants.STATUS_STANDBY);

        KangarooAlignmentDataObject align = new KangarooAlignmentDataObject();
        align.doSetOfflineValues();
        // The lamp configuration is not added here; createLampConfiguration adds it.
        add(align);

        KangarooDiagnosticsDataObject diagnosticsDAO = new KangarooDiagnosticsDataObject();
        diagnosticsDAO.doSetOfflineValues();
        add(diagnosticsDAO);

        KangarooLensDataObject lensDAO = new KangarooLensDataObject();
        lensDAO.setOfflineValues();
        add(lensDAO);

        KangarooNetworkSettingsDataObject networkDAO = new KangarooNetworkSettingsDataObject();
        networkDAO.doSetOffLineValues();
        add(networkDAO);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // Only the diagnostics tag is matched case-sensitively; the others ignore case. Unknown
        // tags fall through to the parent class.
        if (KangarooDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new KangarooDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new KangarooLensDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new KangarooLampConfigurationDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new KangarooNetworkSettingsDataObject();
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new KangarooAlignmentDataObject();
        }
        return super.createDAOForChild(tag);
    }

    /** Every view (1 actual, 2 history) is the diagnostics child's. */
    @Override
    public DataObjectPanel createUI(int view) {
        KangarooDiagnosticsDataObject dao = getDiagnosticsDAO();
        // Callers get null when there is no diagnostics child, and then show no panel.
        return dao == null ? null : dao.createUI(view);
    }

    @Override
    public int getMaxSlotCount() {
        return KANGAROO_MAX_TOTAL_INPUTS;
    }

    /** The input reads and writes through this projector's connector. */
    @Override
    public ProjectorInputDataObject doCreateInput() {
        KangarooInputDataObject input = new KangarooInputDataObject();
        input.setProjector(this);
        return input;
    }

    @Override
    public boolean isTypeSupported(String type) {
        return PROJECTOR_TYPE_KANGAROO.equals(type);
    }

    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        // No default layout is offered for this projector.
        return null;
    }

    @Override
    public Dimension getProjectorResolution() {
        // A fixed 1920 x 1200, whatever the device reports.
        return new Dimension(1920, 1200);
    }

    @Override
    public boolean supportsInputWindow() {
        return false;
    }

    @Override
    protected void createLampConfiguration() {
        KangarooLampConfigurationDataObject lampConfigurationDAO = new KangarooLampConfigurationDataObject();
        lampConfigurationDAO.setOfflineValues();
        add(lampConfigurationDAO);
    }

    /** Reads the status ("vST") from the device and returns the standby state it gives. */
    @Override
    public boolean checkDeviceInStandby() throws ConnectionException {
        // A ConnectionException is thrown before the standby state is returned, so a failed read
        // never answers from the cached value.
        new KangarooReadWriter().readSettings(this, "standby");
        return isDeviceInStandby();
    }

    @Override
    public boolean hasSerialDeviceAddress() {
        return KangarooSerialConnector.supportsMultiDeviceAddress();
    }

    @Override
    public int getDefaultSerialBaudrate() {
        return DEFAULT_BAUDRATE;
    }

    /**
     * @param statusValue the projector status, one of KangarooConstants.STATUS_STANDBY (0) to
     *        STATUS_PASSWORD (6)
     */
    public void setStatusSetting(int statusValue) {
        // The range 0 to 6 is inclusive. For example, 7 throws and nothing is stored.
        if (statusValue < KangarooConstants.STATUS_STANDBY || statusValue > KangarooConstants.STATUS_PASSWORD) {
            throw new IllegalArgumentException("Unsupported status '" + statusValue + "'.");
        }
        setSetting(SETTING_STATUS, statusValue);
    }

    public int getStatusSetting() {
        return getSettingAsInt(SETTING_STATUS);
    }

    public void setModelNameSetting(String modelName) {
        setSetting(SETTING_MODEL_NAME, modelName);
    }

    public String getModelNameSetting() {
        return getSetting(SETTING_MODEL_NAME);
    }

    public void setSoftwareVersionSetting(String version) {
        setSetting(SETTING_SW_VERSION, version);
    }

    public String getSoftwareVersionSetting() {
        return getSetting(SETTING_SW_VERSION);
    }
}
