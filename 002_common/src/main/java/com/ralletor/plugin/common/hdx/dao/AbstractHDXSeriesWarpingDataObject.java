package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * HDXSeriesWarpingDataObject contains all warping settings that are necessary for the HDX Series
 * 
 */
public class AbstractHDXSeriesWarpingDataObject extends WarpingDataObject
{
    /** * Warping */

    /** The warping pinbarrel horizontal setting string */
    public static final String SETTING_WARPING_PINBARREL_HORIZONTAL = "warping.pinbarrel.horizontal"; //$NON-NLS-1$

    /** The warping pinbarrel vertical setting string */
    public static final String SETTING_WARPING_PINBARREL_VERTICAL = "warping.pinbarrel.vertical"; //$NON-NLS-1$

    /** The warping scaling horizontal setting string */
    public static final String SETTING_WARPING_SCALING_HORIZONTAL = "warping.scaling.horizontal"; //$NON-NLS-1$

    /** The warping scaling vertical setting string */
    public static final String SETTING_WARPING_SCALING_VERTICAL = "warping.scaling.vertical"; //$NON-NLS-1$

    /** The warping shift horizontal setting string */
    public static final String SETTING_WARPING_SHIFT_HORIZONTAL = "warping.shift.horizontal"; //$NON-NLS-1$

    /** The warping shift vertical setting string */
    public static final String SETTING_WARPING_SHIFT_VERTICAL = "warping.shift.vertical"; //$NON-NLS-1$

    /** The warping linearity horizontal setting string */
    public static final String SETTING_WARPING_LINEARITY_HORIZONTAL = "warping.linearity.horizontal"; //$NON-NLS-1$

    /** The warping linearity vertical setting string */
    public static final String SETTING_WARPING_LINEARITY_VERTICAL = "warping.linearity.vertical"; //$NON-NLS-1$

    /** The warping shift line horizontal setting string */
    public static final String SETTING_WARPING_SHIFT_LINE_HORIZONTAL = "warping.shift.line.horizontal"; //$NON-NLS-1$

    /** The warping shift line vertical setting string */
    public static final String SETTING_WARPING_SHIFT_LINE_VERTICAL = "warping.shift.line.vertical"; //$NON-NLS-1$

    /** The warping shift line position horizontal  setting string */
    public static final String SETTING_WARPING_SHIFT_LINE_POS_HORIZONTAL = "warping.shift.line.pos.horizontal"; //$NON-NLS-1$

    /** The warping shift line position vertical setting string */
    public static final String SETTING_WARPING_SHIFT_LINE_POS_VERTICAL = "warping.shift.line.pos.vertical"; //$NON-NLS-1$

    /** The warping shift point setting string */
    public static final String SETTING_WARPING_SHIFT_POINT = "warping.shift.point"; //$NON-NLS-1$

    /** The warping shift x position setting string */
    public static final String SETTING_WARPING_SHIFT_POINT_X_POS = "warping.shift.point.x.pos"; //$NON-NLS-1$

    /** The warping shift y position setting string */
    public static final String SETTING_WARPING_SHIFT_POINT_Y_POS = "warping.shift.point.y.pos"; //$NON-NLS-1$

    /** The warping shift x setting string */
    public static final String SETTING_WARPING_SHIFT_POINT_X_SHIFT = "warping.shift.point.x.shift"; //$NON-NLS-1$

    /** The warping shift y setting string */
    public static final String SETTING_WARPING_SHIFT_POINT_Y_SHIFT = "warping.shift.point.y.shift"; //$NON-NLS-1$

    /** The alternative vertical keystone correction */
    public static final String SETTING_WARPING_ALTERNATIVE_VERTICAL_KEYSTONE = "warping.alternative.vertical.keystone"; //$NON-NLS-1$
    
    
    /** Whether rotation handling is enabled */
    private boolean warpRotationEnabled;
    
    /** Whether shift handling is enabled */
    private boolean warpShiftEnabled;
    
    /** Whether scaling handling is enabled */
    private boolean warpScalingEnabled;
    
    /** Whether keystone handling is enabled */
    private boolean warpKeystoneEnabled;
    
    /** Whether pin barrel handling is enabled */
    private boolean warpPinBarrelEnabled;
    
    /** Whether linearity handling is enabled */
    private boolean warpLinearityEnabled;
    
    /** Whether shift line handling is enabled */
    private boolean warpShiftLineEnabled;
    
    /** Whether shift point handling is enabled */
    private boolean warpShiftPointEnabled;
    
    /** Whether corner manipulation handling is enabled */
    private boolean warpCornerManipulationEnabled;
    

    /**
     * Default constructor
     * 
     */
    public AbstractHDXSeriesWarpingDataObject()
    {
        super();
    }

    
    

    /**
     * {@inheritDoc}
     */
    @Override
    public void doSetOfflineValues()
    {
        // The parent's offline values are set first so the warping resets below are not
        // overwritten by it.
        super.doSetOfflineValues();
        // reset all warping settings
        setPinBarrelHorizontal(0.0f);
        setPinBarrelVertical(0.0f);
        setScalingHorizontal(0.0f);
        setScalingVertical(0.0f);
        setShiftHorizontal(0.0f);
        setShiftVertical(0.0f);
        setLinearityHorizontal(0.0f);
        setLinearityVertical(0.0f);
        // Position 0 and shift 0.0 are written together, so the position and shift keys of a shift
        // line always stay in step.
        setShiftLineHorizontal(0, 0.0f);
        setShiftLineVertical(0, 0.0f);

    }

    /* Warping */

    /** {@inheritDoc} */
    public void setPinBarrelHorizontal(float value)
    {
        // String concatenation of a float writes its Float.toString form, e.g. 0.0f becomes "0.0",
        // which Float.parseFloat reads back unchanged.
        setSetting(SETTING_WARPING_PINBARREL_HORIZONTAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getPinBarrelHorizontal()
    {
        String data = getSetting(SETTING_WARPING_PINBARREL_HORIZONTAL);
        // Float.parseFloat throws NumberFormatException if the stored text is not a number and
        // NullPointerException if it is null.
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setPinBarrelVertical(float value)
    {
        setSetting(SETTING_WARPING_PINBARREL_VERTICAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getPinBarrelVertical()
    {
        String data = getSetting(SETTING_WARPING_PINBARREL_VERTICAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public float getScalingHorizontal()
    {
        String data = getSetting(SETTING_WARPING_SCALING_HORIZONTAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setScalingHorizontal(float value)
    {
        setSetting(SETTING_WARPING_SCALING_HORIZONTAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getScalingVertical()
    {
        String data = getSetting(SETTING_WARPING_SCALING_VERTICAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setScalingVertical(float value)
    {
        setSetting(SETTING_WARPING_SCALING_VERTICAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getShiftHorizontal()
    {
        String data = getSetting(SETTING_WARPING_SHIFT_HORIZONTAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setShiftHorizontal(float value)
    {
        setSetting(SETTING_WARPING_SHIFT_HORIZONTAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getShiftVertical()
    {
        String data = getSetting(SETTING_WARPING_SHIFT_VERTICAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setShiftVertical(float value)
    {
        setSetting(SETTING_WARPING_SHIFT_VERTICAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getLinearityHorizontal()
    {
        String data = getSetting(SETTING_WARPING_LINEARITY_HORIZONTAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setLinearityHorizontal(float value)
    {
        setSetting(SETTING_WARPING_LINEARITY_HORIZONTAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getLinearityVertical()
    {
        String data = getSetting(SETTING_WARPING_LINEARITY_VERTICAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public void setLinearityVertical(float value)
    {
        setSetting(SETTING_WARPING_LINEARITY_VERTICAL, "" + value); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public void applyLinearityHorizontal(float value) throws ApplyException
    {
        // The apply methods pass the value straight to applySetting without calling setSetting
        // first.
        applySetting(SETTING_WARPING_LINEARITY_HORIZONTAL, Float.toString(value));
    }
    
    /** {@inheritDoc} */
    public void applyLinearityVertical(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_LINEARITY_VERTICAL, Float.toString(value));
    }    
    
    
    /** {@inheritDoc} */
    public void setShiftLineHorizontal(int positionValue, float shiftValue)
    {
        // The position is stored before the shift so it is already in place when the shift value
        // is written.
        setSetting(SETTING_WARPING_SHIFT_LINE_POS_HORIZONTAL, positionValue);
        setSetting(SETTING_WARPING_SHIFT_LINE_HORIZONTAL, "" + shiftValue); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public float getShiftLineHorizontal()
    {
        String data = getSetting(SETTING_WARPING_SHIFT_LINE_HORIZONTAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public int getShiftLinePositionHorizontal()
    {
        return getSettingAsInt(SETTING_WARPING_SHIFT_LINE_POS_HORIZONTAL);
    }

    /** {@inheritDoc} */
    public void setShiftLineVertical(int positionValue, float shiftValue)
    {
        setSetting(SETTING_WARPING_SHIFT_LINE_POS_VERTICAL, positionValue);
        setSetting(SETTING_WARPING_SHIFT_LINE_VERTICAL, "" + shiftValue);
    }

    /** {@inheritDoc} */
    public float getShiftLineVertical()
    {
        String data = getSetting(SETTING_WARPING_SHIFT_LINE_VERTICAL);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public int getShiftLinePositionVertical()
    {
        return getSettingAsInt(SETTING_WARPING_SHIFT_LINE_POS_VERTICAL);
    }

    
    /** {@inheritDoc} */
    public void applyShiftLineHorizontal(int positionValue, float shiftValue) throws ApplyException
    {
        // The position is only stored, not applied; it goes to the device as part of the forced
        // apply of the shift value that follows.
        setSetting(SETTING_WARPING_SHIFT_LINE_POS_HORIZONTAL, positionValue);
        // Force apply is switched on only around this single applySetting call. If applySetting
        // throws, the reset below is skipped and force apply stays on.
        setForceApply(true);
        applySetting(SETTING_WARPING_SHIFT_LINE_HORIZONTAL, "" + shiftValue); //$NON-NLS-1$
        setForceApply(false);
    }

    /** {@inheritDoc} */
    public void applyShiftLineVertical(int positionValue, float shiftValue) throws ApplyException
    {
        setSetting(SETTING_WARPING_SHIFT_LINE_POS_VERTICAL, positionValue);
        setForceApply(true);
        applySetting(SETTING_WARPING_SHIFT_LINE_VERTICAL, "" + shiftValue);
        setForceApply(false);
    }

    /** {@inheritDoc} */
    public void applyShiftPoint() throws ApplyException
    {
        setForceApply(true);
        // The shift point key is applied with an empty value; with force apply on, this pushes the
        // four point values already stored by setShiftPoint.
        applySetting(SETTING_WARPING_SHIFT_POINT, "");
        setForceApply(false);
    }

    /** {@inheritDoc} */
    public void setShiftPoint(int xPos, int yPos, float xShift, float yShift)
    {
        // write the current positions and shift values to the setting
        setSetting(SETTING_WARPING_SHIFT_POINT_X_POS, xPos);
        setSetting(SETTING_WARPING_SHIFT_POINT_Y_POS, yPos);
        setSetting(SETTING_WARPING_SHIFT_POINT_X_SHIFT, "" + xShift); //$NON-NLS-1$
        setSetting(SETTING_WARPING_SHIFT_POINT_Y_SHIFT, "" + yShift); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public void setShiftPointPosition(int xPos, int yPos)
    {
        setSetting(SETTING_WARPING_SHIFT_POINT_X_POS, xPos);
        setSetting(SETTING_WARPING_SHIFT_POINT_Y_POS, yPos);
    }

    /** {@inheritDoc} */
    public void setShiftPointShift(float xShift, float yShift)
    {
        setSetting(SETTING_WARPING_SHIFT_POINT_X_SHIFT, "" + xShift);
        setSetting(SETTING_WARPING_SHIFT_POINT_Y_SHIFT, "" + yShift);
    }

    /** {@inheritDoc} */
    public int getShiftPointXPos()
    {
        return getSettingAsInt(SETTING_WARPING_SHIFT_POINT_X_POS);
    }

    /** {@inheritDoc} */
    public int getShiftPointYPos()
    {
        return getSettingAsInt(SETTING_WARPING_SHIFT_POINT_Y_POS);
    }

    /** {@inheritDoc} */
    public float getShiftPointXShift()
    {
        String data = getSetting(SETTING_WARPING_SHIFT_POINT_X_SHIFT);
        return Float.parseFloat(data);
    }

    /** {@inheritDoc} */
    public float getShiftPointYShift()
    {
        String data = getSetting(SETTING_WARPING_SHIFT_POINT_Y_SHIFT);
        return Float.parseFloat(data);
    }

    
    /** {@inheritDoc} */
    public int getWarpingAlternativeVerticalKeystone()
    {
        // Unlike the float keys, this value is stored as an integer string, e.g. 5 becomes "5", so
        // it can be read back with getSettingAsInt.
        return getSettingAsInt(SETTING_WARPING_ALTERNATIVE_VERTICAL_KEYSTONE);        
    }

    
    /** {@inheritDoc} */
    public void setWarpingAlternativeVerticalKeystone(int keystone)
    {
        setSetting(SETTING_WARPING_ALTERNATIVE_VERTICAL_KEYSTONE, "" + keystone);
    }    

    
    /** {@inheritDoc} */
    public void applyWarpingAlternativeVerticalKeystone(int keystone) throws ApplyException
    {
        applySetting(SETTING_WARPING_ALTERNATIVE_VERTICAL_KEYSTONE, "" + keystone);
    }    
    
    
    
    
    /** {@inheritDoc} */
    public void applyPinBarrelHorizontal(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_PINBARREL_HORIZONTAL, Float.toString(value));
    }

    /** {@inheritDoc} */
    public void applyPinBarrelVertical(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_PINBARREL_VERTICAL, Float.toString(value));
    }

    /** {@inheritDoc} */
    public void applyScalingHorizontal(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_SCALING_HORIZONTAL, Float.toString(value));
    }

    /** {@inheritDoc} */
    public void applyScalingVertical(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_SCALING_VERTICAL, Float.toString(value));
    }

    /** {@inheritDoc} */
    public void applyShiftHorizontal(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_SHIFT_HORIZONTAL, Float.toString(value));
    }

    /** {@inheritDoc} */
    public void applyShiftVertical(float value) throws ApplyException
    {
        applySetting(SETTING_WARPING_SHIFT_VERTICAL, Float.toString(value));
    }
    
    

    /* ****************************************************************************************** */
    /* CAPABILITIES TO CREATE SNAPSHOT AND APPLY THE SNAPSHOT VALUES */
    /* ****************************************************************************************** */

    /** {@inheritDoc} */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
        // This object contributes no settings to snapshots at any level; the list is new and empty
        // on each call.
        List<SnapshotSetting> genericSettingsToSnap = new ArrayList<SnapshotSetting>();
        
        return genericSettingsToSnap;
    }
    

    /**
     * @return the warpRotationEnabled
     */
    public boolean isWarpRotationEnabled()
    {
        // These enable flags are plain fields, not settings, so they are not reset by
        // doSetOfflineValues and never reach the device.
        return warpRotationEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpRotationEnabled(boolean isEnabled)
    {
        this.warpRotationEnabled = isEnabled;
    }


    /**
     * @return the warpShiftEnabled
     */
    public boolean isWarpShiftEnabled()
    {
        return warpShiftEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpShiftEnabled(boolean isEnabled)
    {
        this.warpShiftEnabled = isEnabled;
    }


    /**
     * @return the warpScalingEnabled
     */
    public boolean isWarpScalingEnabled()
    {
        return warpScalingEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpScalingEnabled(boolean isEnabled)
    {
        this.warpScalingEnabled = isEnabled;
    }


    /**
     * @return the warpKeystoneEnabled
     */
    public boolean isWarpKeystoneEnabled()
    {
        return warpKeystoneEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpKeystoneEnabled(boolean isEnabled)
    {
        this.warpKeystoneEnabled = isEnabled;
    }


    /**
     * @return the warpPinBarrelEnabled
     */
    public boolean isWarpPinBarrelEnabled()
    {
        return warpPinBarrelEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpPinBarrelEnabled(boolean isEnabled)
    {
        this.warpPinBarrelEnabled = isEnabled;
    }


    /**
     * @return the warpLinearityEnabled
     */
    public boolean isWarpLinearityEnabled()
    {
        return warpLinearityEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpLinearityEnabled(boolean isEnabled)
    {
        this.warpLinearityEnabled = isEnabled;
    }


    /**
     * @return the warpShiftLineEnabled
     */
    public boolean isWarpShiftLineEnabled()
    {
        return warpShiftLineEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpShiftLineEnabled(boolean isEnabled)
    {
        this.warpShiftLineEnabled = isEnabled;
    }


    /**
     * @return the warpShiftPointEnabled
     */
    public boolean isWarpShiftPointEnabled()
    {
        return warpShiftPointEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpShiftPointEnabled(boolean isEnabled)
    {
        this.warpShiftPointEnabled = isEnabled;
    }


    /**
     * @return the warpCornerManipulationEnabled
     */
    public boolean isWarpCornerManipulationEnabled()
    {
        return warpCornerManipulationEnabled;
    }


    /**
     * @param isEnabled the enabled to set
     */
    public void setWarpCornerManipulationEnabled(boolean isEnabled)
    {
        this.warpCornerManipulationEnabled = isEnabled;
    }
    
    
}
