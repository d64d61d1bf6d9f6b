package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.RLMWConstants;
import com.ralletor.plugin.projector.rlmw.comm.RLMWSerialConnector;
import com.ralletor.plugin.projector.rlmw.comm.RLMWSocketConnector;
import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.dao.snapshot.RLMWProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;
import java.util.List;

/**
 * Data object of an RLM W projector (W6, W8, W12, W14), spoken to in the RLMW text protocol: one
 * input slot (main and PIP source are settings of the projector), two lamps, and alignment,
 * warping, lens, network and diagnostics children.
 */
public class RLMWProjectorDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    /** The type of this data object, also the device type of the plug-in's extensions. */
    public static final String PROJECTOR_TYPE_RLMW = "RLMW";
    /**
     * Display name set on each new instance.
     */
    public static final String NAME = "Barco RLMW";

    public static final int RLMW_MAX_TOTAL_INPUTS = 1;
    public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;
    public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;
    public static final int DEFAULT_BAUDRATE_RLMW = 38400;

    public static final String SETTING_MODEL_NAME = "model.name";
    public static final String SETTING_SW_VERSION = "sw.version";
    public static final String SETTING_STATUS = "status";

    static {
        ApplyFactory.getInstance().registerApplicator(RLMWProjectorDataObject.class, RLMWDataObjectApplicator.class);
    }

    public RLMWProjectorDataObject() {
        try {
            // A rejected type is only printed; construction goes on.
            setType(PROJECTOR_TYPE_RLMW);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(NAME);
        // Connection errors are counted, and the default handler acts when the count is exceeded.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
        // Assigns the inherited shooter field; it is not declared in this class.
        snapShooter = new RLMWProjectorDAOSnapShooter(this);
    }

    @Override
    protected Abstract_Barco_LCDDLP_Connector createSerialConnector() {
        return new RLMWSerialConnector();
    }

    @Override
    protected Abstract_Barco_LCDDLP_Connector createSocketConnector() {
        return new RLMWSocketConnector();
    }

    /** @return the diagnostics child, or null when there is none */
    public RLMWDiagnosticsDataObject getDiagnosticsDAO() {
        List<RLMWDiagnosticsDataObject> list = getChildsOfClass(RLMWDiagnosticsDataObject.class);
        // Only the first diagnostics child is used.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Offline the projector is in standby.
        setStatusSetting(RLMWConstants.STATUS_STANDBY);

        // Each child gets its offline values before it is added; the lamps are added in
        // createLampConfiguration.
        RLMWAlignmentDataObject align = new RLMWAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);

        RLMWDiagnosticsDataObject diag = new RLMWDiagnosticsDataObject();
        diag.doSetOfflineValues();
        add(diag);

        RLMWLensDataObject lens = new RLMWLensDataObject();
        lens.setOfflineValues();
        add(lens);

        RLMWNetworkSettingsDataObject network = new RLMWNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // The diagnostics tag must match exactly; the other tags match in any case. Unknown tags
        // go to the superclass.
        if (RLMWDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new RLMWDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new RLMWLensDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new RLMWLampConfigurationDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new RLMWNetworkSettingsDataObject();
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new RLMWAlignmentDataObject();
        }
        return super.createDAOForChild(tag);
    }

    /** Every view (actual or history diagnostics) is given by the diagnostics child. */
    @Override
    public DataObjectPanel createUI(int view) {
        RLMWDiagnosticsDataObject diag = getDiagnosticsDAO();
        if (diag == null) {
            // Without a diagnostics child every view gives no panel.
            getLogger().debug("dao is null !");
            return null;
        }
        return diag.createUI(view);
    }

    @Override
    public int getMaxSlotCount() {
        // One input slot only; main and PIP sources are settings of the projector.
        return RLMW_MAX_TOTAL_INPUTS;
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new RLMWInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        // Only the exact type "RLMW" matches; null gives false.
        return PROJECTOR_TYPE_RLMW.equals(type);
    }

    /** The main and PIP windows are settings of the projector, not a layout. */
    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        return null;
    }

    @Override
    public Dimension getProjectorResolution() {
        // The same fixed resolution for every model.
        return new Dimension(1920, 1200);
    }

    @Override
    public boolean supportsInputWindow() {
        return false;
    }

    @Override
    protected void createLampConfiguration() {
        RLMWLampConfigurationDataObject lamps = new RLMWLampConfigurationDataObject();
        // The lamp configuration gets its offline values before it is added.
        lamps.setOfflineValues();
        add(lamps);
    }

    /** Reads the status ("standby" level of the read-writer) and answers the standby state. */
    @Override
    public boolean checkDeviceInStandby() throws ConnectionException {
        // A fresh read-writer refreshes the status setting before it is read; a
        // ConnectionException from the read is passed on.
        new RLMWReadWriter().readSettings(this, "standby");
        return isDeviceInStandby();
    }

    @Override
    public boolean hasSerialDeviceAddress() {
        // Whether a serial device address is used is decided by the serial connector.
        return RLMWSerialConnector.supportsMultiDeviceAddress();
    }

    @Override
    public int getDefaultSerialBaudrate() {
        return DEFAULT_BAUDRATE_RLMW;
    }

    /** @param statusValue the projector status, 0 (standby) to 4 (warning) */
    public void setStatusSetting(int statusValue) {
        // Out-of-range values throw before anything is stored, so the old status stays.
        if (statusValue < RLMWConstants.STATUS_STANDBY || statusValue > RLMWConstants.STATUS_WARNING) {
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
