/*
 * Models one projector type as a settings tree: the constructor fixes type, name and connection
 * error handling, and a static block registers the applicator that reads and writes these objects.
 * Child objects for lens, lamp, network, layout, alignment and communication are built either from
 * a tag (createDAOForChild) or from offline defaults (doSetOfflineValues). Standby is kept as an
 * "ON"/"OFF" string setting, shared by setDeviceInStandby, isDeviceInStandby and
 * checkDeviceInStandby. Snapshots first query lamp status, and read further settings from the
 * device only when the lamp is on. Input, layout, slot and UI features are answered with null,
 * zero or false.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.plugin.projector.rlm.readwriter.RLMReadWriter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.scan.DeviceScanItem;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of a RLM projector
 *
 */
public class RLMProjectorDataObject extends AbstractLCDProjectorDataObject
{
    /**
     * Localizes the descriptions attached to snapshot entries in getSnapshotSettings.
     */
    private Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);
    private static final long serialVersionUID = 1L;

    /**
     * Projector type of RLM devices
     */
    public static final String RLM_PROJECTOR_TYPE = "RLM";

    /**
     * The Name of the Projector
     */
    public static final String RLM_PROJECTOR_NAME = "Barco RLM";

    /**
     * The total number of inputs supported by the RLM. Note that RLM does not have slots, so
     * always use 0 for RLM as number of total inputs.
     */
    public static final int RLM_MAX_TOTAL_INPUTS = 0;

    /**
     * Runs once when the class loads, so the ApplyFactory mapping to RLMDataObjectApplicator
     * exists before any instance is applied or retrieved.
     */
    static
    {
        ApplyFactory.getInstance().registerApplicator(RLMProjectorDataObject.class, RLMDataObjectApplicator.class);
    }

    /**
     * Constructor 
     */
    public RLMProjectorDataObject()
    {
        super();
        // A ValidationException from setType is only logged, so the object is still built and
        // named even if the type was rejected.
        try
        {
            setType(RLM_PROJECTOR_TYPE);
        }
        catch(ValidationException e)
        {
			getLogger().error("Error setting projector type.", e); //$NON-NLS-1$
        }

        setName(RLM_PROJECTOR_NAME);
        // Enables counting of connection errors, with DefaultCommDAOErrorHandler bound to this
        // object as the action once the count is exceeded.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    /**
     * Refreshes the "standby" setting from the device into this object through a new
     * RLMReadWriter, then reads it back via isDeviceInStandby; a ConnectionException from the read
     * propagates and no cached value is returned.
     */
    public boolean checkDeviceInStandby() throws ConnectionException
    {
		getLogger().debug("Checking RLM device in standby");
        
        RLMReadWriter rw = new RLMReadWriter();
        rw.readSettings(this, "standby");
        
        return isDeviceInStandby();
    }

    protected LayoutDataObject doCreateDefaultLayout()
    {
        // NOT Supported by RLM
        return null;
    }

    public ProjectorInputDataObject doCreateInput()
    {
        // RLM doesn't support inputs
        return null;
    }

    @Override
    public int getMaxSlotCount()
    {
        return 0;
    }

    /**
     * Uses the stored width and height only when both are non-zero; for example width 1920 with
     * height 0 yields the 1400x1050 fallback.
     */
    public Dimension getProjectorResolution() 
    {
        Dimension projectorResolution = null;
        getLogger().debug("SETTING_RESOLUTION_WIDTH: resolution.width"); //$NON-NLS-1$
        getLogger().debug("SETTING_RESOLUTION_HEIGHT: resolution.height"); //$NON-NLS-1$
                
        if (getSettingAsInt("resolution.width") != 0 && getSettingAsInt("resolution.height") != 0)
        {
            projectorResolution = new Dimension(getSettingAsInt("resolution.width"), getSettingAsInt("resolution.height"));
        }
        else
        {
            projectorResolution = new Dimension(1400, 1050);
        }
        return projectorResolution;
    }

    public boolean supportsInputWindow()
    {
        // NOT SUPPORTED BY RLM
        return false;
    }

    /**
     * Case-sensitive exact match against RLM_PROJECTOR_TYPE, so "rlm" is rejected; a null type
     * throws NullPointerException.
     */
    public boolean isTypeSupported(String type)
    {
        return type.equals(RLM_PROJECTOR_TYPE);
    }

    /**
     * Ensures the "upgrade" and "root" accounts exist on the communication object, then sets a
     * stored encrypted password and a prompt sign (">" and "#") on each.
     */
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
    	ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
    	acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign(">");  	    	
    	
    	acc = commDAO.checkAccountFor("root");
    	acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");                
    }
    
    protected void createLampConfiguration()
	{
		// The lamp configuration is attached to this projector before its offline values are set.
		RLMLampConfigurationDataObject lampConfig = new RLMLampConfigurationDataObject();
		add(lampConfig);
		lampConfig.setOfflineValues();
	}
    
	/**
	 * Tags are matched case-insensitively; only the layout child gets this object as parent here,
	 * and the communication child gets its accounts seeded before it is returned. Unknown tags go
	 * to the base class, and a null result is logged and returned as is.
	 */
	@Override
	public AbstractDataObject createDAOForChild(String tag)
	{
		getLogger().debug("createDAOForChild '" + tag + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		AbstractDataObject o;
		if (tag.equalsIgnoreCase("lenssettings"))
		{
			o = new RLMLensDataObject();
		}
		else if (tag.equalsIgnoreCase("lampsettings"))
        {
            o = new RLMLampConfigurationDataObject();
        }
        else if ("network.settings".equalsIgnoreCase(tag))
        {
            o = new RLMNetworkSettingsDataObject();
        }
		else if (tag.equalsIgnoreCase("layout"))
		{
			o = new RLMLayoutDataObject();
			o.setParent(this);
		}
        else if (tag.equalsIgnoreCase("alignment"))
        {
            o = new RLMAlignmentDataObject();
        }
        else if (tag.equalsIgnoreCase("communication"))
        {
        	o = new CommunicationDataObject();
        	checkConnectionAccounts((CommunicationDataObject)o);
        }
        else
        {
        	o = super.createDAOForChild(tag);
        }
		if (o == null)
		{
		    getLogger().debug("\n\n createDAOForChild -- NULL !! \n\n"); //$NON-NLS-1$		    
		}
		return o;
	}

	
    public DataObjectPanel createUI(int level)
    {
		getLogger().debug("Not supported by RLM"); //$NON-NLS-1$
        // Currently no UI present
		return null;
    }

    /**
     * Base defaults come first; then a lens, a network settings and an alignment child are each
     * filled with offline values and added.
     */
    @Override
    protected void doSetOfflineValues() throws Exception
    {
        // Must call base-class to set up default devices and the like
        super.doSetOfflineValues();
        
        RLMLensDataObject lens = new RLMLensDataObject();
        lens.setOfflineValues();
        add(lens);
                
        RLMNetworkSettingsDataObject network = new RLMNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);

        RLMAlignmentDataObject align = new RLMAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);
    }
    
    
    
	/**
	 * Returns the first slot from 1 upward whose input is active, or 1 if none is; with
	 * getMaxSlotCount returning 0 the loop does not run and 1 is returned.
	 */
	public int getMainSlot() {
        int activeMainSlot = 1;
        for (int i = 1; i < getMaxSlotCount(); i++) {
            if (getInput(i) != null && getInput(i).isActive()) {
                activeMainSlot = i;
                break;
            }
        }
        return activeMainSlot;
	}
	
	/**
	 * Stored as the strings "ON" or "OFF", the same form isDeviceInStandby parses.
	 */
	@Override
	public void setDeviceInStandby(boolean isInStandby)
	{
	    String standbyStatus = "OFF";
	    if(isInStandby)
	    {
	        standbyStatus = "ON";
	    }
		setSetting("standby", standbyStatus);
	}

	/**
	 * Only the exact string "ON" counts as standby; a missing value, "OFF" or "on" all give false.
	 */
	@Override
	public boolean isDeviceInStandby() 
	{
	    boolean inStandby = false;
	    String standby = getSetting("standby");
	    if(standby != null && standby.equals("ON"))
	    {
	        inStandby = true;
	    }
		return inStandby;
	}
	
	/**
	 * For any level other than "config.projector" or "config.all" the list comes back empty.
	 */
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
        List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
        if (level.getAttributeValue().equals("config.projector") || level.getAttributeValue().equals("config.all")) //$NON-NLS-1$
        {
            boolean lampStatusOn = false;
            // If the lamp status cannot be read it stays false, so the snapshot then holds only
            // the lamp status entry.
            try
            {
                lampStatusOn = getLampConfigurationDAO().isStatusOn();
            }
            catch(Exception e)
            {
                getLogger().error("Failed to read lamp status when taking snapshot", e); //$NON-NLS-1$
            }
            settingsToSnap.add(new SnapshotSetting("lamp.status", new Boolean(lampStatusOn).toString(), //$NON-NLS-1$
                            "snapshot lamp status")); //$NON-NLS-1$

            // With the lamp on, each of shutter, text, test pattern and image orientation is
            // retrieved from the device and then added from the stored setting, so a failed
            // retrieve still adds whatever value was stored before; "config.all" with the lamp on
            // gives five entries, with it off one.
            if (lampStatusOn)
            {
                try
                {
                    ApplyFactory.getInstance().retrieve(this, "shutter");
                }
                catch(Exception e)
                {
                    getLogger().error("Failed to read shutter setting when taking snapshot", e); //$NON-NLS-1$
                }
                settingsToSnap.add(new SnapshotSetting("shutter", getSetting("shutter"), translator.translate("snapshot projector pause"))); //$NON-NLS-1$

                try
                {
                    ApplyFactory.getInstance().retrieve(this, "text");
                }
                catch(Exception e)
                {
                    getLogger().error("Failed to read text setting when taking snapshot", e); //$NON-NLS-1$
                }
                settingsToSnap.add(new SnapshotSetting("text", getSetting("text"), translator.translate("snapshot projector text"))); //$NON-NLS-1$

                try
                {
                    ApplyFactory.getInstance().retrieve(this, "test.pattern");
                }
                catch(Exception e)
                {
                    getLogger().error("Failed to read test pattern setting when taking snapshot", e); //$NON-NLS-1$
                }
                settingsToSnap.add(new SnapshotSetting("test.pattern",
                                getSetting("test.pattern"), translator.translate("snapshot projector test pattern displayed"))); //$NON-NLS-1$

                try
                {
                    ApplyFactory.getInstance().retrieve(this, "image.orientation");
                }
                catch(Exception e)
                {
                    getLogger().error("Failed to read image orientation setting when taking snapshot", e); //$NON-NLS-1$
                }
                settingsToSnap.add(new SnapshotSetting("image.orientation", getSetting("image.orientation"),
                                translator.translate("snapshot projector Image orientation"))); //$NON-NLS-1$
            }
        }
        return settingsToSnap;
    }
	
	/**
	 * Serial scan items match on three type names, ignoring case; every other kind of item is
	 * checked with isOfType("rlm").
	 */
	public static boolean isSupported(DeviceScanItem item)
    {
        if (item instanceof SerialDeviceScanItem)
        {
            return item.getType().equalsIgnoreCase("rlm") || item.getType().equalsIgnoreCase("rlm r12") || item.getType().equalsIgnoreCase("rlm r6+");
        }
        return item.isOfType("rlm");
    }

	
}
