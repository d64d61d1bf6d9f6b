/*
 * Models one projector model as a data object. The constructor fixes its type, name and
 * connection-error handling, and binds a snapshot helper to this instance. Offline setup fills
 * default settings and attaches children for inputs, lamps, display options, alignment,
 * diagnostics, lens and network. createDAOForChild maps each known tag to this model's child class
 * and gives communication children their login accounts. The UI and diagnostics lookups find the
 * child labelled "diagnostics", so they return null until offline setup or tag-based creation has
 * added it.
 */
package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rhino.comm.RHINOSerialConnector;
import com.ralletor.plugin.projector.rhino.comm.RHINOSocketConnector;
import com.ralletor.plugin.projector.rhino.dao.applicator.RHINODataObjectApplicator;
import com.ralletor.plugin.projector.rhino.dao.snapshot.RHINOProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.rhino.readwriter.RHINOReadWriter;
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

public class RHINOProjectorDataObject extends AbstractLCDProjectorDataObject
{
    static
    {
        // Runs once when the class is loaded, so the applicator is registered with the shared
        // factory before any instance is used.
        ApplyFactory.getInstance().registerApplicator(RHINOProjectorDataObject.class, RHINODataObjectApplicator.class);
    }

    public static final String PROJECTOR_TYPE_SHB = "RHINO";
    /**
     * Both type constants hold the same value, so isTypeSupported accepts only that one string.
     */
    public static final String PROJECTOR_TYPE_RHINO = "RHINO";

    /** Projector name. */
    public static final String NAME = "Barco RHINO";

    /** Maximum number of lamps. */
    public static final int RHINO_MAX_LAMPS = 2;

    /** Maximum number of total inputs */
    public static final int RHINO_MAX_TOTAL_INPUTS = 1;

    public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;

    public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;

    /** Default aspect ratio. */
    public static final String DEFAULT_ASPECT_RATIO = "4:3";

    /**
     * Returned by getDefaultSerialBaudrate as the serial default for this model.
     */
    public static final int DEFAULT_BAUDRATE_RHINO = 38400;

    public static final int DEFAULT_BAUDRATE_RLM_W12 = 115200;

    public static final String SETTING_MODEL_NAME = "model.name";
    public static final String SETTING_SW_VERSION = "sw.version";
    public static final String SETTING_AUTO_POWER_OFF = "auto.powoff";
    public static final String SETTING_AUTO_POWER_ON = "auto.powon";
    public static final String SETTING_BLUE_ONLY = "blue.only";
    public static final String SETTING_MENU_POSITION = "menu.position";
    public static final String SETTING_STARTUP_LOGO = "startup.logo";
    public static final String SETTING_STARTUP_CHIME = "startup.chime";
    public static final String SETTING_LANGUAGE = "language";
    public static final String SETTING_ACTIVE_SOURCE = "act.src";
    public static final String SETTING_PIP_SOURCE = "pip.src";
    public static final String SETTING_INPUT_SEL = "input.sel";
    public static final String SETTING_PIP_SEL = "pip.sel";
    public static final String SETTING_PIP_POS ="pip.pos";
    public static final String SETTING_PIP_ENABLE ="pip.enable";
    public static final String SETTING_AUTO_IMAGE_ADJUST = "auto.image.adjust";
    public static final String SETTING_ASPECT = "aspect";
    public static final String SETTING_ZOOM = "zoom";
    public static final String SETTING_TRIGGER_01 = "trigger.01";
    public static final String SETTING_TRIGGER_02 = "trigger.02";
    public static final String SETTING_AUTO_SOURCE = "auto.src";
    public static final String SETTING_CG_RESET = "cg.reset";

    /**
     * Created in the constructor with this object and handles every snapshot read and apply.
     */
    private RHINOProjectorDAOSnapShooter snapShooter;

    public RHINOProjectorDataObject()
    {
        // A validation failure from setType is only printed, so construction continues and the
        // name, error handling and snapshot helper are still set.
        try
        {
            setType(PROJECTOR_TYPE_RHINO);
        }
        catch (ValidationException e)
        {
            e.printStackTrace();
        }
        setName(NAME);
        // Enables the connection error count, so the handler below, bound to this object, is the
        // action used when that count is exceeded.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));

        snapShooter = new RHINOProjectorDAOSnapShooter(this);
    }

    protected Abstract_Barco_LCDDLP_Connector createSerialConnector()
    {
        return new RHINOSerialConnector();
    }

    protected Abstract_Barco_LCDDLP_Connector createSocketConnector()
    {
        return new RHINOSocketConnector();
    }

    public void checkConnectionAccounts(CommunicationDataObject commDAO)
    {
        // Fetches the upgrade and root accounts with checkAccountFor and overwrites their
        // encrypted password and prompt sign, so every call resets both accounts to these values.
        ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign("upgrade");
        acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");
    }

    public RHINODiagnosticsDataObject getDiagnosticsDAO()
    {
        // Returns the first child whose label is exactly "diagnostics", cast to the diagnostics
        // type; with no such child it returns null, and a child with that label but another type
        // throws ClassCastException.
        for (AbstractDataObject c : getChilds())
        {
            if (c.getLabel().equals("diagnostics"))
                return (RHINODiagnosticsDataObject) c;
        }
        return null;
    }

    protected void doSetOfflineValues() throws Exception
    {
        // Resets the core settings to their offline defaults before any children are built.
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
        // Creates input slots, input modules and lamp configuration before the detail children are
        // added.
        createInputSlots();
        createInputModules();
        createLampConfiguration();

        // Each child gets its own offline values before it is added, so it is complete when
        // attached.
        DisplayOptionDataObject displayOptionDAO = new DisplayOptionDataObject();
        displayOptionDAO.doSetOfflineValues();
        add(displayOptionDAO);

        RHINOAlignmentDataObject align = new RHINOAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);

        RHINODiagnosticsDataObject diagnosticsDAO = new RHINODiagnosticsDataObject();
        diagnosticsDAO.doSetOfflineValues();
        add(diagnosticsDAO);

        RHINOLensDataObject lensDAO = new RHINOLensDataObject();
        lensDAO.setOfflineValues();
        add(lensDAO);

        RHINONetworkSettingsDataObject networkDAO = new RHINONetworkSettingsDataObject();
        networkDAO.doSetOffLineValues();
        add(networkDAO);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag)
    {
        // Only "diagnostics" is matched case-sensitively; the other tags ignore case, any unknown
        // tag falls back to the parent, and a null tag throws NullPointerException here.
        if (tag.equals("diagnostics"))
            return new RHINODiagnosticsDataObject();
        else if ("lenssettings".equalsIgnoreCase(tag))
            return new RHINOLensDataObject();
        else if ("lampsettings".equalsIgnoreCase(tag))
            return new RHINOLampConfigurationDataObject();
        else if ("network.settings".equalsIgnoreCase(tag))
            return new RHINONetworkSettingsDataObject();
        else if ("alignment".equalsIgnoreCase(tag))
            return new RHINOAlignmentDataObject();
        else if ("communication".equalsIgnoreCase(tag))
        {
            CommunicationDataObject commDAO = new CommunicationDataObject();
            // Tag-created communication objects get the same upgrade and root accounts as any
            // other object passed to checkConnectionAccounts.
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        return super.createDAOForChild(tag);
    }

    @Override
    public DataObjectPanel createUI(int view)
    {
        // Every view is delegated to the diagnostics child's UI; with no such child it logs and
        // returns null instead of a panel.
        AbstractDataObject dao = getFirstChildWithLabel("diagnostics");
        if (dao == null)
        {
            getLogger().debug("dao is null !");
            return null;
        }
        return dao.createUI(view);
    }

    public int getMaxSlotCount()
    {
        // Limits the model to one input slot.
        return RHINO_MAX_TOTAL_INPUTS;
    }

    public ProjectorInputDataObject doCreateInput()
    {
        return new RHINOInputDataObject();
    }

    public boolean isTypeSupported(String type)
    {
        return PROJECTOR_TYPE_SHB.equals(type) || PROJECTOR_TYPE_RHINO.equals(type);
    }

    /**
     * This model has no default layout.
     */
    protected LayoutDataObject doCreateDefaultLayout()
    {
        return null;
    }

    public Dimension getProjectorResolution()
    {
        // Fixed resolution of 1920 by 1200 pixels, independent of any connection.
        return new Dimension(1920, 1200);
    }

    public boolean supportsInputWindow()
    {
        return false;
    }

    /**
     * Called from doSetOfflineValues; adds one lamp configuration child holding its offline
     * values.
     */
    protected void createLampConfiguration()
    {
        RHINOLampConfigurationDataObject lampConfigurationDAO = new RHINOLampConfigurationDataObject();
        lampConfigurationDAO.setOfflineValues();
        add(lampConfigurationDAO);
    }

    @Override
    public boolean checkDeviceInStandby() throws ConnectionException
    {
        // Reads the "standby" setting from the device into this object with a new read-writer
        // before returning the stored standby flag; a connection failure propagates as
        // ConnectionException.
        RHINOReadWriter rhinoReadWriter = new RHINOReadWriter();
        rhinoReadWriter.readSettings(this, "standby");
        return isDeviceInStandby();
    }

    public boolean hasSerialDeviceAddress()
    {
        return RHINOSerialConnector.supportsMultiDeviceAddress();
    }

    public int getDefaultSerialBaudrate()
    {
        return DEFAULT_BAUDRATE_RHINO;
    }

    public void setStatusSetting(int statusValue)
    {
        // Accepted status codes are 0 to 4
        if (statusValue == 0 || statusValue == 1
                || statusValue == 2 || statusValue == 3
                || statusValue == 4)
        {
            setSetting("status", statusValue);
        }
        else
        {
            throw new IllegalArgumentException("Unsupported status '" + statusValue + "'.");
        }
    }

    public int getStatusSetting()
    {
        // Reads back the value stored by setStatusSetting under the same "status" key.
        return getSettingAsInt("status");
    }

    public void setModelNameSetting(String modelName)
    {
        setSetting(SETTING_MODEL_NAME, modelName);
    }

    public String getModelNameSetting()
    {
        return getSetting(SETTING_MODEL_NAME);
    }

    public void setSoftwareVersionSetting(String modelName)
    {
        // Stores the argument under the software version key.
        setSetting(SETTING_SW_VERSION, modelName);
    }

    public String getSoftwareVersionSetting()
    {
        return getSetting(SETTING_SW_VERSION);
    }

    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
        // Both snapshot methods delegate to the helper created in the constructor.
        return snapShooter.getSnapshotSettings(level);
    }

    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception
    {
        snapShooter.applySnapshotSettings(settings, level);
    }

    public boolean supportsOnScreenDisplay()
    {
        // Reports that this model has no on-screen display support.
        return false;
    }
}
