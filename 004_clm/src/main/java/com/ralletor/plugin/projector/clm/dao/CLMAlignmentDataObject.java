/*
 * Holds the alignment settings for a CLM projector and exposes typed get, set and apply methods
 * over the generic settings store inherited from ProjectorAlignmentDataObject. Each value lives
 * under a string key: setX stores it locally, getX reads it back, and applyX passes the same key
 * to applySetting. A static block runs once when the class loads. It registers
 * CLMDataObjectApplicator as the applicator for this class and maps the optical dimmer and white
 * peaking keys to their read and write command pairs. The gamma index is an index into
 * CLM_GAMMA_LIST, and the offline default selects its last entry.
 */
package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.CLMConstants;
import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

/**
 * Implementation for CLM
 *
 */
public class CLMAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment  
{
	private static final long serialVersionUID = 8040441273859322812L;

	public static final String SETTING_OPTICAL_DIMMER = "optical.dimmer";
	public static final String SETTING_WHITE_PEAKING = "white.peaking";
	public static final String SETTING_BRILLIANT_COLOR_PRESET = "brilliant.color.preser";
	
	/**
	 * Gamma values run from highest to lowest, so index 0 is "3.1" and index 7 is "1.0"; the gamma
	 * index stored under "gamma.index" is a position in this array.
	 */
	public static final String[] CLM_GAMMA_LIST = new String[] { "3.1", "2.8", "2.5", "2.2", "1.9", "1.6", "1.3", "1.0" };
	
    public static final String SETTING_SCENERGIX_BLACK_LEVEL = "scenergix.black.level";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_TOP = "scenergix.black.level.top";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM = "scenergix.black.level.bottom";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_LEFT = "scenergix.black.level.left";
    public static final String SETTING_SCENERGIX_BLACK_LEVEL_RIGHT = "scenergix.black.level.right";
	
	/**
	 * Runs once when the class is loaded, so the applicator and the two setting-to-command
	 * mappings exist before any instance applies a setting.
	 */
	static 
	{
		ApplyFactory.getInstance().registerApplicator(CLMAlignmentDataObject.class, CLMDataObjectApplicator.class);
		Barco_LCDDLP_CommandMap.addSettingCommand(SETTING_OPTICAL_DIMMER, Barco_LCDDLP_Constants.CMD_READ_OPTICAL_DIMMING, 
				Barco_LCDDLP_Constants.CMD_WRITE_OPTICAL_DIMMING, 1);
		Barco_LCDDLP_CommandMap.addSettingCommand(SETTING_WHITE_PEAKING, CLMConstants.CMD_READ_WHITE_PEAKING, CLMConstants.CMD_WRITE_WHITE_PEAKING, 1);
	}
	
	@Override
	public void doSetOfflineValues() 
	{
		super.doSetOfflineValues();
		
		// With eight entries this sets index 8 - 1 = 7, which selects gamma "1.0" as the offline
		// default.
		setGammaIndex( CLM_GAMMA_LIST.length - 1 );
	}
	@Override
	public int getKeystoneCenterValue(KeystoneCorrection correction) 
	{
		// Together with the max and min below, the keystone range is -255 to 255 and centred on 0,
		// and the same range holds for every correction type.
		return 0;
	}
	@Override
	public int getKeystoneMaxValue(KeystoneCorrection correction) 
	{
		return 255;
	}
	@Override
	public int getKeystoneMinValue(KeystoneCorrection correction) 
	{
		return -255;
	}
	@Override
	public boolean supportsKeystoneCorrection(KeystoneCorrection correction) 
	{
		// Only horizontal keystone is reported as supported, even though keystone is reported as
		// both supported and enabled.
		return KeystoneCorrection.Horizontal.equals( correction );
	}
    @Override
    public boolean isKeystoneEnabled() 
    {
        return true;
    }
	@Override
	public boolean isKeystoneSupported() 
	{
		return true;
	}

	@Override
	public int getGammaIndex() 
	{
		// The getter, applyGammaIndex and setGammaIndex all use the literal key "gamma.index", so
		// changing it in one place breaks the round trip between them.
		return getSettingAsInt( "gamma.index" );
	}
	
	@Override
	public void applyGammaIndex( int gammaIndex ) throws ApplyException 
	{
		applySetting( "gamma.index", gammaIndex );
	}
	
	@Override
	public void setGammaIndex( int gammaIndex ) 
	{
		setSetting( "gamma.index", gammaIndex );
	}
	@Override
	public String[] getGammaList() 
	{
		return CLM_GAMMA_LIST;
	}
	@Override
	public boolean checkGammaAvailability() 
	{
		return true;
	}
	
	public Integer getOpticalDimming() 
	{
		// The absent case is checked first so that callers get null for a setting that was never
		// stored, rather than calling getSettingAsInt on a missing value.
		if( getSetting(SETTING_OPTICAL_DIMMER) == null ) return null;
		return getSettingAsInt( SETTING_OPTICAL_DIMMER );
	}
	public void setOpticalDimming( int value )
	{
		setSetting( SETTING_OPTICAL_DIMMER, value );
	}
	public void applyOpticalDimming( int value ) throws ValidationException, ApplyException
	{
		applySetting( SETTING_OPTICAL_DIMMER, value );
	}
	
	public Integer getWhitePeaking() 
	{
		// Uses the same null-on-absent pattern as getOpticalDimming, which is why both getters
		// return Integer rather than int.
		if( getSetting(SETTING_WHITE_PEAKING) == null ) return null;
		return getSettingAsInt( SETTING_WHITE_PEAKING );
	}
	public void setWhitePeaking( int value )
	{
		setSetting( SETTING_WHITE_PEAKING, value );
	}	
	public void applyWhitePeaking( int value ) throws ValidationException, ApplyException
	{
		applySetting( SETTING_WHITE_PEAKING, value );
	}

	/**
	 * The four Scenergix setters only store the value locally; the matching apply methods further
	 * down pass the same keys to applySetting.
	 */
	public void setScenergixBlackLevelTop(int top) 
	{
        setSetting( SETTING_SCENERGIX_BLACK_LEVEL_TOP, top);
    }
	public void setScenergixBlackLevelBottom(int bottom) 
	{
        setSetting( SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM,  bottom);
    }
    public void setScenergixBlackLevelLeft(int left) 
    {
        setSetting( SETTING_SCENERGIX_BLACK_LEVEL_LEFT, left);
    }
    public void setScenergixBlackLevelRight(int right) 
    {
        setSetting( SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, right);
    }
    /**
     * Unlike the optical dimming and white peaking getters, these return a primitive int and do no
     * null check on an absent setting.
     */
    public int getScenergixBlackLevelTop() 
    {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_TOP);
    }
    public int getScenergixBlackLevelBottom() 
    {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM);
    }
    public int getScenergixBlackLevelLeft() 
    {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_LEFT);
    }
    public int getScenergixBlackLevelRight() 
    {
        return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT);
    }
    public void applyScenergixBlackLevelTop(int top) throws ApplyException
    {
        applySetting( SETTING_SCENERGIX_BLACK_LEVEL_TOP, top );
    }
    public void applyScenergixBlackLevelBottom(int bottom) throws ApplyException
    {
        applySetting( SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, bottom );
    }
    public void applyScenergixBlackLevelLeft(int left) throws ApplyException
    {
        applySetting( SETTING_SCENERGIX_BLACK_LEVEL_LEFT, left );
    }
    public void applyScenergixBlackLevelRight(int right) throws ApplyException
    {
        applySetting( SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, right );
    }	
	
	
}
