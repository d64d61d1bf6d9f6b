/*
 * Lamp configuration defaults for HDX-series projectors: one lamp unless a subclass passes another
 * count, a dimming maximum of 255 in every power mode, and normal, economic and long-life as the
 * supported power modes, each of which allows dimming.
 */
package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;

public abstract class AbstractHDXSeriesLampConfigurationDataObject extends LampConfigurationDataObject {
	public static final String SETTING_LAMP_LUMENS = "ls.p.01";
	public static final String SETTING_LL_MAX_RUNTIME = "ls.p.02";	
	public static final String SETTING_LL_RUNTIME = "ls.p.03";	
	public static final String SETTING_LL_ACTUAL_POWER = "ls.p.04";
	public static final String SETTING_EXTRA_LAMP_POWER_INFO="l.p";
	
	public static final String SETTING_ULH = "ulh";
	/*
	 * ====================================================================================================
	 *               >>>>>>>>>>>>>>>     Lamp constants     <<<<<<<<<<<<<
	 */
	protected static final int MAX_LAMP_COUNT = 1;
	/** HDX series supports power level calculated on 255 */
	protected static final int MAX_DIMMING_VALUE = 255;
	
	protected static final LampPowerMode[] SUPPORTED_POWER_MODES={LampPowerMode.NORMAL_MODE,LampPowerMode.ECONOMIC_MODE,LampPowerMode.LONG_LIFE};

	
	public AbstractHDXSeriesLampConfigurationDataObject() {
		super(MAX_LAMP_COUNT);
	}

	public AbstractHDXSeriesLampConfigurationDataObject(int lampcount) {
		super(lampcount);
	}

	public int getDimmingValueMax(LampPowerMode powermode) {
		return MAX_DIMMING_VALUE;
	}
	
	/**
	 * Returns null rather than an array, so callers must check for null before iterating.
	 */
	public int[] getSupportedLampOperationModes() {
		return null;
	}

	/**
	 * Returns all power modes
	 * @see LampConfigurationDataObject#LampPowerMode
	 */
	public LampPowerMode[] getSupportedLampPowerModes() {
		return SUPPORTED_POWER_MODES;
	}

	/**
	 * Dimming is allowed for exactly the three modes in SUPPORTED_POWER_MODES; a null powermode
	 * throws NullPointerException.
	 */
	public boolean isDimmingSupportForPowerMode(LampPowerMode powermode) {
		return powermode.equals(LampPowerMode.NORMAL_MODE) || powermode.equals(LampPowerMode.ECONOMIC_MODE) || powermode.equals(LampPowerMode.LONG_LIFE); 
	}
	
}
