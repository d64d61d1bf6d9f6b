package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Alignment settings shared by HDX-series projectors: gamma, keystone flags and Scenergix edge
 * blending values.
 */
public abstract class AbstractHDXSeriesAlignmentDataObject extends ProjectorAlignmentDataObject implements GammaAlignment {

	/** Gamma values for the projector. */
	public static final String[] HDX_SERIES_GAMMA_LIST = {"3.1","2.8","2.5","2.2","1.9","1.6","1.3","1.0"};
	
	/** Scenergix black level setting */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL="scenergix.black.level";
	/** Scenergix top starting point black level */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_TOP="scenergix.black.level.top";
	/** Scenergix bottom starting point black level */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM="scenergix.black.level.bottom";
	/** Scenergix left starting point black level */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_LEFT="scenergix.black.level.left";
	/** Scenergix right starting point black level */
	public static final String SETTING_SCENERGIX_BLACK_LEVEL_RIGHT="scenergix.black.level.right";
	/** Scenergix horizontal starting point */
	public static final String SETTING_SCENERGIX_HORIZONTAL_START="scenergix.horizonal.start";
	/** Scenergix horizontal length */
	public static final String SETTING_SCENERGIX_HORIZONTAL_LENGTH="scenergix.horizonal.length";
	/** Scenergix vertical starting point */
	public static final String SETTING_SCENERGIX_VERTICAL_START="scenergix.vertical.start";
	/** Scenergix vertical length */
	public static final String SETTING_SCENERGIX_VERTICAL_LENGTH="scenergix.vertical.length";

	/**
	 * Only a stored flag; isKeystoneSupported still returns false whatever its value.
	 */
	private boolean keystoneSupportedByHardware = false;
	
	/* 
	 * ======================================================================================================
	 *                  >>>>>>>>>>>>>>>>>     GENERAL SETTINGS     <<<<<<<<<<<<<<<<<<
	 */

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Initializes the properties with default values
	 */
	@Override
	public void doSetOfflineValues() {
		super.doSetOfflineValues();
		// The last index selects "1.0", the last entry in the gamma list.
		setGammaIndex(HDX_SERIES_GAMMA_LIST.length-1);
		/*
		 * Create a dataobject to support warping.
		 */
		createAndAddWarpingDataObject();
		
	}
	
	/**
	 * Call the method <code>addDataObject</code> to add a dataobject child.
	 */
	protected abstract void createAndAddWarpingDataObject();
	
	/*
	 * ==================================================================================================================================
	 *                          keystone settings
	 * ==================================================================================================================================
	 */
	
	/**
	 * Keystone correction is reported as not supported.
	 */
	@Override
	public boolean isKeystoneSupported() {
		// Always false, even though horizontal keystone ranges are defined below.
		return false;
	}

	public int getKeystoneCenterValue(KeystoneCorrection correction) {
		return 0;
	}

	/**
	 * Keystone values range from -255 to 255, centred on 0.
	 */
	public int getKeystoneMaxValue(KeystoneCorrection correction) {
		return 255;
	}

	public int getKeystoneMinValue(KeystoneCorrection correction) {
		return -255;
	}

	public boolean supportsKeystoneCorrection(KeystoneCorrection correction) {
		// Only horizontal correction is reported as supported.
		return KeystoneCorrection.Horizontal.equals(correction);
	}

	public void setKeystoneEnabled(boolean enabled) {
		keystoneSupportedByHardware = enabled;
	}

	public boolean isKeystoneEnabled() {
		return keystoneSupportedByHardware;
	}
	
	
	/*
	 * ==================================================================================================================================
	 *                          Gamma settings
	 * ==================================================================================================================================
	 */
	

	/**
	 * Returns the index of the current gamma being used.
	 * @return the index of the current value
	 */
	public int getGammaIndex() {
		// The index refers to a position in HDX_SERIES_GAMMA_LIST, where 0 is "3.1" and 7 is
		// "1.0".
		return getSettingAsInt("gamma.index");
	}

	/**
	 * Applies the index of the current gamma to the projector.
	 * 
	 * @param index - the index of the current gamma
	 * @throws ApplyException - if the value cannot be applied
	 */
	public void applyGammaIndex(int index) throws ApplyException {
		// applySetting sends the value to the projector; setSetting only stores it locally.
		applySetting("gamma.index", index);
	}

	public void setGammaIndex(int index) {
		setSetting("gamma.index", index);
	}

	/**
	 * Returns a list containing the gamma values.
	 * @return the array with gamma values supported by the
	 *   projector model
	 */
	public String[] getGammaList() {
		// Returns the shared static array, so a change by a caller affects every instance.
		return HDX_SERIES_GAMMA_LIST;
	}
	
	/**
	 * Gamma is always available.
	 * @return true
	 */
	public boolean checkGammaAvailability() {
		return true;
	}
	
	/* ================================ Scenergix settings ================================ */
	
	/**
	 * Sets the Scenergix black level of one side.
	 * @param value
	 */
	public void setScenergixBlackLevelTop(int value) {
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_TOP, value);
	}
	public void setScenergixBlackLevelBottom(int value) {
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, value);
	}
	public void setScenergixBlackLevelLeft(int value) {
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_LEFT, value);
	}
	public void setScenergixBlackLevelRight(int value) {
		setSetting(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, value);
	}

	/**
	 * Returns the Scenergix black level of one side.
	 */
	public int getScenergixBlackLevelTop() {
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_TOP);
	}
	public int getScenergixBlackLevelBottom() {
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM);
	}
	public int getScenergixBlackLevelLeft() {
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_LEFT);
	}
	public int getScenergixBlackLevelRight() {
		return getSettingAsInt(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT);
	}

	/**
	 * Sends the black level argument value to the Scenergix. 
	 */
	public void applyScenergixBlackLevelTop(int value) throws ApplyException {
		applySetting(SETTING_SCENERGIX_BLACK_LEVEL_TOP, value);
	}
	public void applyScenergixBlackLevelBottom(int value) throws ApplyException {
		applySetting(SETTING_SCENERGIX_BLACK_LEVEL_BOTTOM, value);
	}
	public void applyScenergixBlackLevelLeft(int value) throws ApplyException {
		applySetting(SETTING_SCENERGIX_BLACK_LEVEL_LEFT, value);
	}
	public void applyScenergixBlackLevelRight(int value) throws ApplyException {
		applySetting(SETTING_SCENERGIX_BLACK_LEVEL_RIGHT, value);
	}

	/**
	 * Sets the Scenergix start point or length.
	 */
	public void setScenergixHorizontalStart(int percentagePoint) {
		setSetting(SETTING_SCENERGIX_HORIZONTAL_START, percentagePoint);
	}
	public void setScenergixHorizontalLength(int percentageLength) {
		setSetting(SETTING_SCENERGIX_HORIZONTAL_LENGTH, percentageLength);
	}
	public void setScenergixVerticalStart(int percentagePoint) {
		setSetting(SETTING_SCENERGIX_VERTICAL_START, percentagePoint);
	}
	public void setScenergixVerticalLength(int percentageLength) {
		setSetting(SETTING_SCENERGIX_VERTICAL_LENGTH, percentageLength);
	}

	/**
	 * Returns the Scenergix start point or length.
	 */
	public int getScenergixHorizontalStart() {
		return getSettingAsInt(SETTING_SCENERGIX_HORIZONTAL_START);
	}
	public int getScenergixHorizontalLength() {
		return getSettingAsInt(SETTING_SCENERGIX_HORIZONTAL_LENGTH);
	}
	public int getScenergixVerticalStart() {
		return getSettingAsInt(SETTING_SCENERGIX_VERTICAL_START);
	}
	public int getScenergixVerticalLength() {
		return getSettingAsInt(SETTING_SCENERGIX_VERTICAL_LENGTH);
	}

	/**
	 * Sends the start point or length value to the Scenergix. 
	 */
	public void applyScenergixHorizontalStart(int percentagePoint) throws ApplyException {
		applySetting(SETTING_SCENERGIX_HORIZONTAL_START, percentagePoint);
	}
	public void applyScenergixHorizontalLength(int percentageLength) throws ApplyException {
		applySetting(SETTING_SCENERGIX_HORIZONTAL_LENGTH, percentageLength);
	}
	public void applyScenergixVerticalStart(int percentagePoint) throws ApplyException {
		applySetting(SETTING_SCENERGIX_VERTICAL_START, percentagePoint);
	}
	public void applyScenergixVerticalLength(int percentageLength) throws ApplyException {
		applySetting(SETTING_SCENERGIX_VERTICAL_LENGTH, percentageLength);
	}

}
