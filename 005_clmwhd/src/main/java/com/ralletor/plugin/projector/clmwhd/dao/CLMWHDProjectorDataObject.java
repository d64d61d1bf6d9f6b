/*
 * Holds the settings of one CLMWHD projector as keyed values in the inherited settings store, with
 * typed getters and setters for picture, picture-in-picture, input availability and identity
 * values. The constructor fixes the type and name, turns on connection error counting and binds a
 * snapshot helper, and a static block registers this class's applicator with ApplyFactory when the
 * class loads. Child data objects for diagnostics, lens, network, alignment, lamp, layout and
 * communication are built either by doSetOfflineValues or on demand by createDAOForChild from a
 * tag. The UI comes from the diagnostics child, the standby check from a read-writer and snapshot
 * handling from the snapshot helper.
 */
package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.plugin.projector.clmwhd.dao.snapshot.CLMWHDProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * DataObject for direct CLMWHD communication This class is used for
 * communication, projector data and ui
 * 
 */
public class CLMWHDProjectorDataObject extends AbstractLCDProjectorDataObject {
	private static final long serialVersionUID = 1L;
	
    /** The type that is used by this data object. */
    public static final String PROJECTOR_TYPE_CLMWHD = "CLMWHD";    

    /**
     * Returned by getMaxSlotCount, so this projector reports a single input slot.
     */
    public static final int CLMWHD_MAX_TOTAL_INPUTS = 1;
    public static final int CLMWHD_MAIN_ZOOM_OFFSET = 10;

    public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;
    public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;
    
    public static final String NAME = "Barco CLMWHD";    
    
    /**
     * Keys under which values are kept in the inherited settings store; the typed accessors below
     * read and write through these keys.
     */
    public static final String SETTING_MODEL_NAME = "model.name";
    public static final String SETTING_FIRMWARE = "firmware";
    
    public static final String SETTING_ABOUT_PAGE = "setting.about.page";
    public static final String SETTING_GENERAL_PAGE = "setting.general.page";
    public static final String SETTING_AUTO_IMAGE_ADJUST    = "auto.image.adjust";
    public static final String SETTING_ASPECT               = "setting.aspect";
    public static final String SETTING_MAIN_SELECT          = "setting.main.select";
    public static final String SETTING_MAIN_ZOOM            = "setting.main.zoom";
    public static final String SETTING_PIP_ENABLE           = "setting.pip.enable";
    public static final String SETTING_PIP_SELECT           = "setting.pip.select";    
    public static final String SETTING_PIP_POSITION         = "setting.pip.position";
    public static final String SETTING_PIP_SIZE             = "setting.pip.size";    
    
    // Advanced settings
    public static final String SETTING_ADVANCED_FILM_MODE               = "setting.advanced.film.mode";
    public static final String SETTING_ADVANCED_AUTO_POWER_ON           = "setting.advanced.auto.power.on";
    public static final String SETTING_ADVANCED_AUTO_POWER_OFF          = "setting.advanced.auto.power.off";
    public static final String SETTING_ADVANCED_AUTO_SOURCE             = "setting.advanced.auto.source";
    public static final String SETTING_ADVANCED_FORMAT                  = "setting.advanced.format";
    public static final String SETTING_ADVANCED_DISPLAY_MODE            = "setting.advanced.display.mode";
    public static final String SETTING_ADVANCED_NO_SIGNAL_COLOR         = "setting.advanced.no.signal.color";
    public static final String SETTING_ADVANCED_FRAME_RATE              = "setting.advanced.frame.rate";
    public static final String SETTING_ADVANCED_VIDEO_STANDARD          = "setting.advanced.video.standard";
    public static final String SETTING_ADVANCED_IR_ADDRESS              = "setting.advanced.ir.address";
    public static final String SETTING_ADVANCED_MENU_POSITION           = "setting.advanced.menu.position";
    
    public static final String SETTING_WAIT_FOR_ACK         = "wait.for.ack";
    public static final String SETTING_SHIFT_DELAY          = "shift.delay";
    public static final String SETTING_SHIFT_INVERSE        = "shift.inverse";

    public static final String SETTING_INPUT_AVAILABLE      = "check.input.available";
    
    /**
     * Created in the constructor with a reference back to this object; getSnapshotSettings and
     * applySnapshotSettings both depend on it being set.
     */
    private CLMWHDProjectorDAOSnapShooter snapShooter;

    static {
        // Runs once when the class is loaded, so ApplyFactory knows the applicator for this class
        // before any instance is applied.
        ApplyFactory.getInstance().registerApplicator(CLMWHDProjectorDataObject.class,
                CLMWHDDataObjectApplicator.class);
    }

    /**
     * Constructs a new CLMWHDProjectorDataObject, sets the type
     * and the name.
     */
    public CLMWHDProjectorDataObject() {
        // A ValidationException from setType is only printed; construction carries on, and the
        // name, error handling and snapshot helper are still set up.
        try {
            setType(PROJECTOR_TYPE_CLMWHD);
        } catch (ValidationException e) {
            // We can ignore this
            e.printStackTrace();
        }
        setName(NAME);
        // Connection errors are counted, and once the count exceeds its limit they are handled by
        // a DefaultCommDAOErrorHandler bound to this object.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
        snapShooter = new CLMWHDProjectorDAOSnapShooter(this);
    }
    
    /**
     * Set the model name of the projector
     * 
     * @param modelName
     *            the model name
     */
    public void setModelNameSetting(String modelName) {
        setSetting(SETTING_MODEL_NAME, modelName);
    }
    
    /**
     * Get the model name of the projector
     * 
     * @return the model name
     */
    public String getModelNameSetting() {
        return getSetting(SETTING_MODEL_NAME);
    }

    /**
     * Set the firmware version of the projector
     * 
     * @param modelName
     *            the firmware version
     */
    public void setFirmwareSetting(String modelName) {
        setSetting(SETTING_FIRMWARE, modelName);
    }
    
    /**
     * Get the firmware version of the projector
     * 
     * @return the firmware version
     */
    public String getFirmwareSetting() {
        return getSetting(SETTING_FIRMWARE);
    }

    /**
     * Set the aspect ratio of the projector
     * 
     * @param aspectRatio
     *            the current selected aspect ratio
     */
    public void setAspectRatio(int aspectRatio) {
        // Integer settings are stored with setSetting and read back with getSettingAsInt; no range
        // check is made here, so any int value is accepted.
        setSetting(SETTING_ASPECT, aspectRatio);
    }

    /**
     * Get the current aspect ratio
     * 
     */
    public int getAspectRatio() {
        return getSettingAsInt(SETTING_ASPECT);
    }

    /**
     * Set the main select
     * 
     * @param mainSelect
     *            the currently selected main window
     */
    public void setMainSelect(int mainSelect) {
        setSetting(SETTING_MAIN_SELECT, mainSelect);
    }

    /**
     * Get the current main select
     * 
     */
    public int getMainSelect() {
        return getSettingAsInt(SETTING_MAIN_SELECT);
    }

    /**
     * Set the main zoom
     * 
     * @param mainZoom
     *            the main zoom
     */
    public void setMainZoom(int mainZoom) {
        setSetting(SETTING_MAIN_ZOOM, mainZoom);
    }

    /**
     * Get the current main zoom
     * 
     */
    public int getMainZoom() {
        return getSettingAsInt(SETTING_MAIN_ZOOM);
    }
    
    /**
     * Set the auto image adjust
     * 
     * @param autoImageAdjust
     *            the auto image adjust
     */
    public void setAutoImageAdjust(int autoImageAdjust) {
        setSetting(SETTING_AUTO_IMAGE_ADJUST, autoImageAdjust);
    }

    /**
     * Get the current auto image adjust
     * 
     */
    public int getAutoImageAdjust() {
        return getSettingAsInt(SETTING_AUTO_IMAGE_ADJUST);
    }

    /**
     * Set if the pip mode is enabled
     * 
     * @param isEnabled
     *            the pip modus
     */
    public void setIsPipEnabled(boolean isEnabled) {
        setSetting(SETTING_PIP_ENABLE, isEnabled);
    }

    /**
     * Get the curren pip modus
     * 
     * @return the pip modus
     */
    public boolean isPipEnabled() {
        return getSettingAsBoolean(SETTING_PIP_ENABLE);
    }

    /**
     * Set the pip select
     * 
     * @param pipSelect
     *            the currently selected pip select
     */
    public void setPIPSelect(int pipSelect) {
        setSetting(SETTING_PIP_SELECT, pipSelect);
    }

    /**
     * Get the current main pip select
     * 
     */
    public int getPIPSelect() {
        return getSettingAsInt(SETTING_PIP_SELECT);
    }    
    
    /**
     * Set the pip position
     * 
     * @param pipPosition
     *            the currently selected pip position
     */
    public void setPIPPosition(int pipPosition) {
        setSetting(SETTING_PIP_POSITION, pipPosition);
    }

    /**
     * Get the current main pip position
     * 
     */
    public int getPIPPosition() {
        return getSettingAsInt(SETTING_PIP_POSITION);
    }    
    
    /**
     * Set the pip size
     * 
     * @param pipSize
     *            the currently selected pip size
     */
    public void setPIPSize(int pipSize) {
        setSetting(SETTING_PIP_SIZE, pipSize);
    }

    /**
     * Get the current main pip size
     * 
     */
    public int getPIPSize() {
        return getSettingAsInt(SETTING_PIP_SIZE);
    }    
    
    /**
     * Maps the main select value to an input name, for example 3 gives "VGA 1" and 8 gives
     * "Video", while any value outside 1 to 8 gives "no signal". The list always holds exactly one
     * entry, and a new list is built on each call.
     */
    public List<String> getActiveFileList() {
        List<String> data = new ArrayList<String>();

        String selected = "no signal";
        
        if (getMainSelect() == 1)
            selected = "HDMI 1";
        else if (getMainSelect() == 2)
            selected = "HDMI 2";
        else if (getMainSelect() == 3)
            selected = "VGA 1";
        else if (getMainSelect() == 4)
            selected = "VGA 2";
        else if (getMainSelect() == 5)
            selected = "RGB";
        else if (getMainSelect() == 6)
            selected = "YUV";
        else if (getMainSelect() == 7)
            selected = "S-Video";
        else if (getMainSelect() == 8)
            selected = "Video";
            
        data.add(selected);    
        
        return data;
    }

    
    /**
     * A new list is built on each call, so a caller can change it without affecting later results.
     */
    public List<String> getTypeList() {
        List<String> data = new ArrayList<String>();

        data.add("Input Select");        

        return data;
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    

    /**
     * Makes sure the communication object has an "upgrade" and a "root" account and gives each a
     * preset password, already in encrypted form, plus a prompt sign: "upgrade" for the first and
     * "#" for the second. createDAOForChild calls this for every new communication child.
     */
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign("upgrade");
        acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");
    }    
    
    /**
     * Walks the direct children in order and returns the first one labelled "diagnostics", cast to
     * CLMWHDDiagnosticsDataObject, or null when there is none.
     */
    public CLMWHDDiagnosticsDataObject getDiagnosticsDAO() {        
        for(AbstractDataObject c:this.getChilds())
        {
            if(c.getLabel().equals("diagnostics"))
            {
                return (CLMWHDDiagnosticsDataObject)c;
            }
            
        }
        return null;
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        // Inherited offline values are set first; then four children are created, and each gets
        // its own offline values before it is added.
        super.doSetOfflineValues();
        CLMWHDDiagnosticsDataObject dao = new CLMWHDDiagnosticsDataObject();
        dao.doSetOfflineValues();
        this.add(dao);
        
        CLMWHDLensDataObject lens = new CLMWHDLensDataObject();
        lens.setOfflineValues();
        this.add(lens);
        
        CLMWHDNetworkSettingsDataObject network = new CLMWHDNetworkSettingsDataObject();
        network.doSetOffLineValues();
        this.add(network);
        
        CLMWHDAlignmentDataObject align = new CLMWHDAlignmentDataObject();
        align.doSetOfflineValues();
        this.add(align);              
    }
    
    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // Only the diagnostics tag is matched case-sensitively, while the others ignore case, so
        // "Layout" and "LAYOUT" both build a layout. The tag must not be null, since tag.equals is
        // called before any other check.
        if (tag.equals("diagnostics")) {
            return new CLMWHDDiagnosticsDataObject();
        }
        else if("lenssettings".equalsIgnoreCase(tag))
            return new CLMWHDLensDataObject();            
        else if("lampsettings".equalsIgnoreCase(tag))
            return new CLMWHDLampConfigurationDataObject();         
        else if("network.settings".equalsIgnoreCase(tag))
            return new CLMWHDNetworkSettingsDataObject();            
        else if("layout".equalsIgnoreCase(tag))
        {
            LayoutDataObject layout = new CLMWHDLayoutDataObject();
            // The layout gets this object as its parent before it is returned.
            layout.setParent(this);
            return layout;
        }
        // Every earlier branch returns, so this check is reached only when none of the tags above
        // matched.
        if("alignment".equalsIgnoreCase(tag))
        {
            return new CLMWHDAlignmentDataObject();             
        }
        else if ("communication".equalsIgnoreCase(tag)) {
            CommunicationDataObject commDAO = new CommunicationDataObject();
            // The new communication object gets its upgrade and root accounts before the caller
            // receives it.
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        // Tags not recognised here are passed on to the superclass.
        return super.createDAOForChild(tag);
    }
    
    @Override
    public DataObjectPanel createUI(int view) {
        // The panel for any view is built by the diagnostics child. If there is no such child, a
        // debug message is logged and null is returned, so callers must handle a missing panel.
        AbstractDataObject dao = null;
        dao = getFirstChildWithLabel("diagnostics");

        if (dao == null) {
            getLogger().debug("dao is null !");
            return null;
        }

        return dao.createUI(view);
    }
    
    
    public int getMaxSlotCount() {
        return CLMWHD_MAX_TOTAL_INPUTS;
    }

    public ProjectorInputDataObject doCreateInput() {
        return new CLMWHDInputDataObject();
    }

    /**
     * Exact, case-sensitive comparison with "CLMWHD"; the type must not be null.
     */
    public boolean isTypeSupported(String type) {
        return type.equals(PROJECTOR_TYPE_CLMWHD);
    }
    
    protected LayoutDataObject doCreateDefaultLayout() {
        return null;
    }
       
    @Override
    public Dimension getProjectorResolution() {
        // Falls back to 1400 x 1050 when either stored dimension is zero, so width 1920 with
        // height 0 still gives 1400 x 1050. Otherwise both settings are read again to build the
        // result.
        if (getSettingAsInt("resolution.width") == 0 || getSettingAsInt("resolution.height") == 0)
            return new Dimension(1400, 1050);
        
        Dimension dim = new Dimension(getSettingAsInt("resolution.width"), getSettingAsInt("resolution.height"));
        return dim;
    }    
    
    public boolean supportsInputWindow()
    {
        return false;
    }  
    
    protected void createLampConfiguration() {
        // Unlike the children in doSetOfflineValues, the lamp configuration is added first and
        // only then given its offline values.
        CLMWHDLampConfigurationDataObject lampCOnfig = new CLMWHDLampConfigurationDataObject();
        this.add(lampCOnfig);        
        lampCOnfig.setOfflineValues();
    }
    

    @Override
    public boolean checkDeviceInStandby() throws ConnectionException {
        // A new read-writer refreshes this object's "standby" settings from the device, and
        // isDeviceInStandby then reads the refreshed value. A ConnectionException from the read
        // goes straight to the caller.
        CLMWHDReadWriter rw = new CLMWHDReadWriter();
        rw.readSettings(this, "standby");
        return isDeviceInStandby();
    }
    
    /**
     * Set if an input is available
     * 
     * @param isAvailable
     *            the input availability
     */
    public void setInputAvailable(boolean isAvailable) {
        setSetting(SETTING_INPUT_AVAILABLE, isAvailable);
    }

    /**
     * Get if an input is available
     * 
     * @return the input availability
     */
    public boolean isInputAvailable() {
        return getSettingAsBoolean(SETTING_INPUT_AVAILABLE);
    }    
    
    /**
     * Both snapshot methods pass the level through unchanged to the helper built in the
     * constructor.
     */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
        return snapShooter.getSnapshotSettings(level);
    }
    
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception  
    {
        snapShooter.applySnapshotSettings(settings, level);
    }	

}
