package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.LeopardConstants;
import com.ralletor.plugin.projector.leopard.comm.LeopardSerialConnector;
import com.ralletor.plugin.projector.leopard.comm.LeopardSocketConnector;
import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;
import java.util.List;

/**
 * Data object of a Leopard (Present-P 5000 series) projector, spoken to over the Leopard text
 * protocol. Its children: alignment, diagnostics, lens, network settings and one lamp.
 */
public class LeopardProjectorDataObject extends AbstractLCDProjectorDataObject {

    static {
        ApplyFactory.getInstance().registerApplicator(LeopardProjectorDataObject.class, LeopardDataObjectApplicator.class);
    }

    /**
     * The only type this object accepts; isTypeSupported compares against it exactly and
     * case-sensitively.
     */
    public static final String PROJECTOR_TYPE_LEOPARD = "LEOPARD";

    /** One input slot. */
    public static final int LEOPARD_MAX_TOTAL_INPUTS = 1;

    public static final int DEFAULT_BAUDRATE = 38400;

    public static final String SETTING_MODEL_NAME = "model.name";
    public static final String SETTING_SW_VERSION = "sw.version";

    private LeopardProjectorDAOSnapShooter snapShooter;

    public LeopardProjectorDataObject() {
        // A rejected type is only printed, and construction still goes on to set the name and
        // error handling.
        try {
            setType(PROJECTOR_TYPE_LEOPARD);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(LeopardConstants.DEVICE_DISPLAY_NAME);
        // Connection errors are counted; once the count is exceeded, the default handler acts on
        // this object.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
        // The shooter is built last, after type, name and error handling are set.
        snapShooter = new LeopardProjectorDAOSnapShooter(this);
    }

    @Override
    protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {
        return new LeopardSerialConnector();
    }

    @Override
    protected Abstract_Barco_LCDDLP_Connector createSocketConnector() {
        return new LeopardSocketConnector();
    }

    /** Makes sure the communication carries the upgrade and root accounts with their prompts. */
    @Override
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        // Each call rewrites the stored password and prompt of both accounts, so other values on
        // them are overwritten. The root prompt is "#"; the upgrade prompt is the account name.
        ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign("upgrade");
        acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");
    }

    /** @return the diagnostics child, or null when there is none */
    public LeopardDiagnosticsDataObject getDiagnosticsDAO() {
        // Returns null when no child has the diagnostics label; a child with that label but of
        // another class makes the cast throw.
        return (LeopardDiagnosticsDataObject) getFirstChildWithLabel(LeopardDiagnosticsDataObject.TAGNAME);
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        setSetting("serial", "");
        setEnabled(true, true);
        setDeviceInStandby(true);
        setTextOn(true);
        setShutter(false);
        setSetting("freeze", "0");
        setSetting("test.pattern", "");
        setSetting("status.general", "OK");
        setSetting("image.orientation", AbstractProjectorDataObject.ImageOrientation.NORMALFRONT.toString());
        setSetting("retrieved.type", "");
        setSetting("projector.lcddlp.protocol.address", "1");
        // Inputs and lamp configuration come first; then display option, alignment, diagnostics,
        // lens and network are each given offline values before being added.
        createInputSlots();
        createInputModules();
        createLampConfiguration();

        DisplayOptionDataObject displayOptionDAO = new DisplayOptionDataObject();
        displayOptionDAO.doSetOfflineValues();
        add(displayOptionDAO);

        LeopardAlignmentDataObject align = new LeopardAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);

        LeopardDiagnosticsDataObject diagnosticsDAO = new LeopardDiagnosticsDataObject();
        diagnosticsDAO.doSetOfflineValues();
        add(diagnosticsDAO);

        LeopardLensDataObject lensDAO = new LeopardLensDataObject();
        // Lens and network use their own offline calls, setOfflineValues and doSetOffLineValues,
        // rather than doSetOfflineValues.
        lensDAO.setOfflineValues();
        add(lensDAO);

        LeopardNetworkSettingsDataObject networkDAO = new LeopardNetworkSettingsDataObject();
        networkDAO.doSetOffLineValues();
        add(networkDAO);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // The diagnostics tag is matched case-sensitively; all other tags ignore case.
        if (LeopardDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new LeopardDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new LeopardLensDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new LeopardLampConfigurationDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new LeopardNetworkSettingsDataObject();
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new LeopardAlignmentDataObject();
        } else if ("communication".equalsIgnoreCase(tag)) {
            CommunicationDataObject commDAO = new CommunicationDataObject();
            // A communication child carries the upgrade and root accounts as soon as it is
            // created.
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        // Unknown tags are left to the base class.
        return super.createDAOForChild(tag);
    }

    /** Every view is the diagnostics child's. */
    @Override
    public DataObjectPanel createUI(int view) {
        // Gives null when there is no diagnostics child, or when the view id is neither 1 nor 2.
        LeopardDiagnosticsDataObject dao = getDiagnosticsDAO();
        return dao == null ? null : dao.createUI(view);
    }

    @Override
    public int getMaxSlotCount() {
        // One input slot only.
        return LEOPARD_MAX_TOTAL_INPUTS;
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new LeopardInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        return PROJECTOR_TYPE_LEOPARD.equals(type);
    }

    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        return null;
    }

    @Override
    public Dimension getProjectorResolution() {
        // Fixed resolution: 1920 x 1200, a 16:10 panel.
        return new Dimension(1920, 1200);
    }

    @Override
    public boolean supportsInputWindow() {
        return false;
    }

    /** The Leopard protocol has no on-screen text command. */
    @Override
    public boolean supportsOnScreenDisplay() {
        return false;
    }

    @Override
    protected void createLampConfiguration() {
        LeopardLampConfigurationDataObject lampConfigurationDAO = new LeopardLampConfigurationDataObject();
        lampConfigurationDAO.setOfflineValues();
        add(lampConfigurationDAO);
    }

    /** Reads the status from the device and returns the standby state it gives. */
    @Override
    public boolean checkDeviceInStandby() throws ConnectionException {
        // A new read/writer is used on each call. After it reads "standby" into this object, the
        // result is read back from this object. A failed read throws ConnectionException before
        // anything is returned.
        new LeopardReadWriter().readSettings(this, "standby");
        return isDeviceInStandby();
    }

    @Override
    public boolean hasSerialDeviceAddress() {
        // Whether a serial device address is supported is decided by the connector class.
        return LeopardSerialConnector.supportsMultiDeviceAddress();
    }

    @Override
    public int getDefaultSerialBaudrate() {
        return DEFAULT_BAUDRATE;
    }

    /**
     * @param statusValue the projector status: 0 standby, 1 warming up, 2 imaging, 3 cooling down,
     *        4 warning
     */
    public void setStatusSetting(int statusValue) {
        // The check uses only the first and last of the five states, so every value between them
        // passes. For example, -1 or 5 throws before anything is stored.
        if (statusValue < LeopardConstants.STATUS_STANDBY || statusValue > LeopardConstants.STATUS_WARNING) {
            throw new IllegalArgumentException("Unsupported status '" + statusValue + "'.");
        }
        setSetting("status", statusValue);
    }

    public int getStatusSetting() {
        // Returns the stored value without a range check.
        return getSettingAsInt("status");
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

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return snapShooter.getSnapshotSettings(level);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
