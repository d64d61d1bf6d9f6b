/*
 * Base data object for a projector series with four input slots and a second window named PIP
 * Window. Values such as 3D, backlight, splash image and orientation live in the inherited
 * settings store under the string keys declared here. The set* methods only store a value, while
 * the apply* methods go through applySetting and can fail with ApplyException. Image orientation
 * is stored as the name of an HDXSeriesImageOrientation constant, and the generic orientation
 * methods throw, so callers must use the series-specific ones. doCreateDefaultLayout builds a
 * full-screen main window plus a smaller second window, both sized from the projector resolution.
 */
package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;

import java.util.List;

public abstract class AbstractHDXSeriesProjectorDataObject extends AbstractLCDProjectorDataObject
{
	public static final int HDX_SERIES_MAX_TOTAL_INPUTS = 4; 
	public static final int HDX_SERIES_MAX_ACTIVE_INPUTS = 2; 
	public static final int HDX_SERIES_MAX_ACTIVE_WINDOWS = 2;
	public static final int HDX_SERIES_LAMP_COUNT = 1;

	public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;
	public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;
	/**
	 * doCreateDefaultLayout applies this ratio to both default windows.
	 */
	public static final String DEFAULT_ASPECT_RATIO = "4:3";

	public static final String SETTING_3D_STATUS = "3d.status";
	public static final String SETTING_3D_INPUT_TYPE = "3d.input.type";
	public static final String SETTING_3D_DARK_TIME = "3d.dark.time";
	public static final String SETTING_3D_DARK_TIME_ACTUAL = "3d.dark.time.actual";
	public static final String SETTING_3D_OUTPUT_REFERENCE_DELAY = "3d.output.reference.delay";
	public static final String SETTING_3D_OUTPUT_REFERENCE_DELAY_ACTUAL = "3d.output.reference.delay.actual";
	public static final String SETTING_3D_SWAP_EYES = "3d.swap.eyes";
	public static final String SETTING_3D_INVERT_3D_SYNC_OUT = "3d.invert.sync.out";
	public static final String SETTING_3D_SYNC_LOOP = "3d.sync.loop";
	public static final String SETTING_3D_AUTO_DETECTION = "3d.auto.detection";
	public static final int MISC_3D_NOT_POSSIBLE = 255;
	
	public static final String SETTING_ARTICLE_NBR = "article.nbr";
	public static final String SETTING_ARTICLE_NBR_PROD_DATE = "article.nbr.prod.date";
	public static final String SETTING_TEST_PATTERN_OSD = "test.pattern.osd";
	public static final String SETTING_TEST_PATTERN_INPUT_FIRMWARE = "test.pattern.input.firmware";
	public static final String SETTING_TEST_PATTERN_OUTPUT_FIRMWARE = "test.pattern.output.firmware";
	public static final String SETTING_TEST_PATTERN_FORMATTER_FIRMWARE = "test.pattern.formatter.firmware";
	public static final String SETTING_CONTRAST_ENHANCEMENT_INTENSITY = "contrast.enhancement.intensity";
	public static final String SETTING_LCD_BACKLIGHT_INTENSITY = "lcd.backlight.intensity";
	public static final String SETTING_NO_SIGNAL_IMAGE_USAGE = "no.signal.image.usage";
	public static final String SETTING_LCD_TIMEOUT = "lcd.timeout";
	public static final String SETTING_SPLASH_IMAGE_USAGE = "splash.image.usage";
	public static final String SETTING_SPLASH_IMAGE_DURATION = "splash.image.duration";
	public static final String SETTING_CLEAR_LOG = "clear.log";
	public static final String SETTING_HUSH_KIT = "hush.kit";

	public enum HDXSeriesImageOrientation
	{
		NORMALFRONT,
		NORMALREAR,
		UPSIDEDOWNREAR,
		UPSIDEDOWNFRONT,
		AUTO_FRONT,
		AUTO_REAR
	} 
	
    /**
     * Marks the settings store with "uses.ssh" set to true and logs the choice at debug level.
     */
    public void prepareForConfig()
    {
    	getLogger().debug("uses SSH");
    	setSetting("uses.ssh", true);
    }
    
    /**
     * Always true for this series; no setting is consulted.
     */
    public boolean isHD()
    {
    	return true;
    }
    
    /**
     * Looks up the "upgrade" and "root" accounts through the communication object and writes a
     * fixed encrypted password and prompt characters into each; only upgrade also gets an
     * alternate prompt. commDAO must be non-null, and the returned accounts are dereferenced
     * without a check.
     */
    public void checkConnectionAccounts(CommunicationDataObject commDAO)
    {
    	ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign(">");
        acc.setAltPromptSign("$");
        
    	acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");	
    }

	/**
	 * Returns HDX_SERIES_MAX_TOTAL_INPUTS, which is 4, as the slot count.
	 */
	@Override
	public int getMaxSlotCount()
	{
		return HDX_SERIES_MAX_TOTAL_INPUTS;
	}

	@Override
	public boolean supportsInputWindow()
	{
		return (true);
	}

	/**
	 * Not used on this type of projector.
	 * Use applyHDXSeriesImageOrientation(HDXSeriesImageOrientation) instead.
	 */
	public void applyImageOrientation(AbstractProjectorDataObject.ImageOrientation orientation) throws ApplyException
	{
		// IllegalStateException is unchecked, so inherited code that calls this generic method
		// still compiles and fails only when run on this type.
		throw new IllegalStateException("Should use specific applyImageOrientation instead.");
	}
	
	/**
	 * Not used on this type of projector.
	 * Use getHDXSeriesImageOrientation() instead.
	 */
	public AbstractProjectorDataObject.ImageOrientation getImageOrientation()
	{
		throw new IllegalStateException("Should use specific getImageOrientation instead.");
	}
	
	/**
	 * Not used on this type of projector.
	 * Use setHDXSeriesImageOrientation(HDXSeriesImageOrientation) instead.
	 */
	public void setImageOrientation(AbstractProjectorDataObject.ImageOrientation orientation)
	{
		throw new IllegalStateException("Should use specific setImageOrientation instead.");
	}

	/**
	 * The 3D values are stored as raw ints and booleans with no range check here; each get* method
	 * reads its value back with getSettingAsInt or getSettingAsBoolean under the same key.
	 */
	public void set3DStatus(int data)
	{
		setSetting(SETTING_3D_STATUS, data);
	}

	public int get3DStatus()
	{
		return (getSettingAsInt(SETTING_3D_STATUS));
	}

	public void set3DInputType(int data)
	{
		setSetting(SETTING_3D_INPUT_TYPE, data);
	}

	public int get3DInputType()
	{
		return (getSettingAsInt(SETTING_3D_INPUT_TYPE));
	}

	public void set3DDarkTime(int data)
	{
		setSetting(SETTING_3D_DARK_TIME, data);
	}

	public int get3DDarkTime()
	{
		return (getSettingAsInt(SETTING_3D_DARK_TIME));
	}

	/**
	 * Stored under its own key, so writing it leaves the value from set3DDarkTime unchanged.
	 */
	public void set3DDarkTimeActual(int data)
	{
		setSetting(SETTING_3D_DARK_TIME_ACTUAL, data);
	}

	public int get3DDarkTimeActual()
	{
		return (getSettingAsInt(SETTING_3D_DARK_TIME_ACTUAL));
	}

	public void set3DOutputReferenceDelay(int data)
	{
		setSetting(SETTING_3D_OUTPUT_REFERENCE_DELAY, data);
	}

	public int get3DOutputReferenceDelay()
	{
		return (getSettingAsInt(SETTING_3D_OUTPUT_REFERENCE_DELAY));
	}

	public void setSwapEyes(boolean toggle)
	{
		setSetting(SETTING_3D_SWAP_EYES, toggle);
	}

	public boolean isSwapEyes()
	{
		return (getSettingAsBoolean(SETTING_3D_SWAP_EYES));
	}

	public void setInvert3DSyncOut(boolean toggle)
	{
		setSetting(SETTING_3D_INVERT_3D_SYNC_OUT, toggle);
	}

	public boolean isInvert3DSyncOut()
	{
		return (getSettingAsBoolean(SETTING_3D_INVERT_3D_SYNC_OUT));
	}

	public void setSyncLoop(boolean toggle)
	{
		setSetting(SETTING_3D_SYNC_LOOP, toggle);
	}

	public boolean isSyncLoop()
	{
		return (getSettingAsBoolean(SETTING_3D_SYNC_LOOP));
	}

	public void setAutoDetection(boolean toggle)
	{
		setSetting(SETTING_3D_AUTO_DETECTION, toggle);
	}

	public boolean isAutoDetected()
	{
		return (getSettingAsBoolean(SETTING_3D_AUTO_DETECTION));
	}

	/**
	 * Contrast, backlight and LCD timeout each have both an apply* form and a set* form on one
	 * key: the apply form passes the int through applySetting and can fail with ApplyException,
	 * while the set form only stores it.
	 */
	public void applyContrastEnhancementIntensity(int value) throws ApplyException
	{
		applySetting(SETTING_CONTRAST_ENHANCEMENT_INTENSITY, value);
	}

	public void setContrastEnhancementIntensity(int value)
	{
		setSetting(SETTING_CONTRAST_ENHANCEMENT_INTENSITY, value);
	}

	public int getContrastEnhancementIntensity()
	{
		return (getSettingAsInt(SETTING_CONTRAST_ENHANCEMENT_INTENSITY));
	}

	/**
	 * Read-only here: the "dmx.mode" key is used as a literal and has no setter or apply method in
	 * this class.
	 */
	public int getDMXMode()
	{
		return (getSettingAsInt("dmx.mode"));
	}

	public void applyLCDBacklightIntensity(int value)throws ApplyException
	{
		applySetting(SETTING_LCD_BACKLIGHT_INTENSITY, value);
	}

	public void setLCDBacklightIntensity(int value)
	{
		setSetting(SETTING_LCD_BACKLIGHT_INTENSITY, value);
	}

	public int getLCDBacklightIntensity()
	{
		return (getSettingAsInt(SETTING_LCD_BACKLIGHT_INTENSITY));
	}

	/**
	 * The no-signal, splash and hush kit values have only set and read forms here, with no apply
	 * variant.
	 */
	public void setNoSignalImageUsage(boolean isUsed)
	{
		setSetting(SETTING_NO_SIGNAL_IMAGE_USAGE, isUsed);
	}

	public boolean isNoSignalImageUsed()
	{
		return (getSettingAsBoolean(SETTING_NO_SIGNAL_IMAGE_USAGE));
	}

	public void setSplashImageUsage(boolean isUsed)
	{
		setSetting(SETTING_SPLASH_IMAGE_USAGE, isUsed);
	}

	public boolean isSplashImageUsed()
	{
		return (getSettingAsBoolean(SETTING_SPLASH_IMAGE_USAGE));
	}

	public void setSplashImageDuration(int duration)
	{
		setSetting(SETTING_SPLASH_IMAGE_DURATION, duration);
	}

	public int getSplashImageDuration()
	{
		return (getSettingAsInt(SETTING_SPLASH_IMAGE_DURATION));
	}

	public void setLCDTimeout(int value)
	{
		setSetting(SETTING_LCD_TIMEOUT, value);
	}

	public int getLCDTimeout()
	{
		return (getSettingAsInt(SETTING_LCD_TIMEOUT));
	}

	public void applyLCDTimeout(int value)throws ApplyException
	{
		applySetting(SETTING_LCD_TIMEOUT, value);
	}

	public void setHushKit(boolean value)
	{
		setSetting(SETTING_HUSH_KIT, value);
	}

	public boolean isHushKitEnabled()
	{
		return (getSettingAsBoolean(SETTING_HUSH_KIT));
	}

	/**
	 * Stores the constant's name, because the enum does not override toString; a null orientation
	 * throws NullPointerException before applySetting is reached.
	 */
	public void applyHDXSeriesImageOrientation(HDXSeriesImageOrientation orientation) throws ApplyException
    {
    	applySetting("image.orientation", orientation.toString());
	}

	public void setHDXSeriesImageOrientation(HDXSeriesImageOrientation orientation)
	{
		setSetting("image.orientation", orientation.toString());
	}
	
	public HDXSeriesImageOrientation getHDXSeriesImageOrientation()
	{
		// Starts at NORMALFRONT, so a missing key or any unrecognised string falls back to it.
		// Matching is exact and case-sensitive: "AUTO_REAR" gives AUTO_REAR, while "auto_rear"
		// gives NORMALFRONT.
		HDXSeriesImageOrientation orientation = HDXSeriesImageOrientation.NORMALFRONT;
		String orientationString = getSetting("image.orientation");
		if (orientationString != null)
		{
			if (orientationString.equals(HDXSeriesImageOrientation.NORMALFRONT.toString()))
				 orientation = HDXSeriesImageOrientation.NORMALFRONT;
			else if (orientationString.equals(HDXSeriesImageOrientation.NORMALREAR.toString()))
				orientation = HDXSeriesImageOrientation.NORMALREAR;
			else if (orientationString.equals(HDXSeriesImageOrientation.UPSIDEDOWNFRONT.toString()))
				orientation = HDXSeriesImageOrientation.UPSIDEDOWNFRONT;
			else if (orientationString.equals(HDXSeriesImageOrientation.UPSIDEDOWNREAR.toString()))
				orientation = HDXSeriesImageOrientation.UPSIDEDOWNREAR;
			else if (orientationString.equals(HDXSeriesImageOrientation.AUTO_FRONT.toString()))
				orientation = HDXSeriesImageOrientation.AUTO_FRONT;
			else if (orientationString.equals(HDXSeriesImageOrientation.AUTO_REAR.toString()))
					orientation = HDXSeriesImageOrientation.AUTO_REAR;

		}
		return orientation;
	}

	protected LayoutDataObject doCreateDefaultLayout()
	{
		// The layout is linked to this projector before any item is built.
		LayoutDataObject layout = new HDXSeriesLayoutDataObject();
		layout.setParent(this);

		LayoutItem layoutItemMain = new LayoutItem(0);
		int x = 0;
		int y = 0;
		int w = 100;
		int h = 100;
		int z = 0;

		// The main window and its viewport both start at 0,0 and cover the full projector
		// resolution, for example 1920 by 1200, at z-order 0.
		int DMDWidth = getProjectorResolution().width;
		int DMDHeight = getProjectorResolution().height;
		w = DMDWidth;
		h = DMDHeight;
		layoutItemMain.getWindow().setX(x);
		layoutItemMain.getWindow().setX(x);
		layoutItemMain.getWindow().setY(y);
		layoutItemMain.getWindow().setWidth(w);
		layoutItemMain.getWindow().setHeight(h);
		layoutItemMain.getWindow().setZOrder(z);
		layoutItemMain.getWindow().setAspectRatioTo(DEFAULT_ASPECT_RATIO);
		layoutItemMain.getWindow().setAlwaysVisible(true);
		layoutItemMain.getViewport().setX(x);
		layoutItemMain.getViewport().setY(y);
		layoutItemMain.getViewport().setWidth(w);
		layoutItemMain.getViewport().setHeight(h);
		layoutItemMain.setName("Main Window");
		// A ValidationException from setSlotNumber is caught and ignored, so the layout is still
		// built and returned.
		try
		{
		layoutItemMain.setSlotNumber(1);
		}catch (ValidationException e){}
		layoutItemMain.setParent(layout);

		// The second item sits at z-order 1 above the main one, with a fixed size of 500 by 400.
		// At 1920 by 1200, x = 960 + (960 - 500) / 2 = 1190 and y = (600 - 400) / 2 = 100. When
		// half the height is under 400, y goes negative: at a height of 768, (384 - 400) / 2 = -8.
		LayoutItem layoutItemPIP = new LayoutItem(1);
		z = 1;
		w = 500;
		h = 400;
		// PIP window centered in the upper right quarter
		x = DMDWidth / 2 + ((DMDWidth / 2) - w) / 2;
		y = ((DMDHeight / 2) - h) / 2;
		layoutItemPIP.getWindow().setX(x);
		layoutItemPIP.getWindow().setY(y);
		layoutItemPIP.getWindow().setWidth(w);
		layoutItemPIP.getWindow().setHeight(h);
		layoutItemPIP.getWindow().setZOrder(z);
		layoutItemPIP.getWindow().setAspectRatioTo(DEFAULT_ASPECT_RATIO);
		layoutItemPIP.getViewport().setX(x);
		layoutItemPIP.getViewport().setY(y);
		layoutItemPIP.getViewport().setWidth(w);
		layoutItemPIP.getViewport().setHeight(h);
		layoutItemPIP.setName("PIP Window");
		try
		{
		layoutItemPIP.setSlotNumber(2);
		}catch (ValidationException e){}

		// Both items are added only after they are fully configured, the main item first and then
		// the PIP item.
		layout.add(layoutItemMain);
		layout.add(layoutItemPIP);
		return (layout);
	}

    /**
     * Delegates to the inherited snapShooter, which decides which settings belong to the given
     * level.
     */
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
    {
    	return (snapShooter.getSnapshotSettings(level));
    }
    
}
