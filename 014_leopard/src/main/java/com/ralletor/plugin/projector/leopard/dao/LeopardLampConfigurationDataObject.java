package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardLampConfigurationDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * data object for lamp configuration of a video projector
 */
public class LeopardLampConfigurationDataObject extends LampConfigurationDataObject {

	/**
	 * The serial version stays fixed so that serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public static final String SETTING_LAMP_POWER_MODE = "lamp.power.mode";

	public static final String SETTING_LAMPS_MODE = "lamps.mode";

	public static final String SETTING_HIGH_ALTITUDE = "high.altitude";

	/**
	 * Method used to send lamp power value (SettingValue DC = Direct Current).
	 */
	public static final String SETTING_LAMP_POWER = "lamp.pwr";

	/**
	 * maximum number of lamps
	 */
	private final static int MAX_LAMP_COUNT = 2;

	/**
	 * all projectors with two lamps have lamp one as primary lamp
	 */
	public static final int LAMP_01_INDEX = 0;

	/**
	 * all projectors with two lamps have lamp two as secondary lamp
	 */
	public static final int LAMP_02_INDEX = 1;

	/**
	 * values for dimming
	 */
	private static final int MIN_DIMMING_VALUE = 0, MAX_DIMMING_VALUE = 255;

	/**
	 * all supported lamp operation modes
	 */
	private final static int[] SUPPORTED_OPERATION_MODES = new int[] { 1, 2, 4 };

	private boolean supportsHighAltitudeNormalMode;

	private boolean supportsHighAltitudeEconomicMode;

	/**
	 * SnapShooter to handle SnapShotting of Leopard Lamp Configuration
	 */
	private LeopardLampConfigurationDAOSnapShooter snapShooter = new LeopardLampConfigurationDAOSnapShooter(this);

	static {
		ApplyFactory.getInstance().registerApplicator(LeopardLampConfigurationDataObject.class, LeopardDataObjectApplicator.class);
	}

	/**
	 * Default Constructor - will initially instantiate maximum two lamps.
	 */
	public LeopardLampConfigurationDataObject() {
		// Space is reserved for two lamps. The number actually used comes from getMaxLampCount(),
		// which this class does not override.
		super(MAX_LAMP_COUNT);
	}

	@Override
	protected LampDataObject createLampDataObject() {
		return new LeopardLampDataObject();
	}

	/**
	 * Sets default values in case projector is not connected.
	 */
	@Override
	public void doSetOfflineValues() throws Exception {
		// Offline power mode is 1. A "max.lamps.cnt" of 1 is written only when no value is
		// present, so a count already read from the projector is kept.
		this.setSetting(SETTING_LAMP_POWER_MODE, 1);

		// sets default amount of lamps if not already set
		if (this.getSetting("max.lamps.cnt") == null) {
			this.setSetting("max.lamps.cnt", 1);
		}

		// Each call adds new lamp children numbered from 0 and does not remove existing ones, so
		// repeated offline initialisation can add more lamps.
		for (int i = 0; i < getMaxLampCount(); i++) {
			LampDataObject lamp = createLampDataObject();
			if (lamp != null) {
				lamp.doSetOfflineValues();
				lamp.setLampNumber(i);
				this.add(lamp);
			}
		}
	}

	/**
	 * @return all supported lamp operation modes by the projector
	 * @see LampOperationMode
	 */
	@Override
	public int[] getSupportedLampOperationModes() {
		// The shared array is returned as is, so callers must not modify it.
		return SUPPORTED_OPERATION_MODES;
	}

	@Override
	public LampPowerMode[] getSupportedLampPowerModes() {
		List<LampPowerMode> modes = new ArrayList<LampPowerMode>();
		modes.add(LampPowerMode.NORMAL_MODE);
		modes.add(LampPowerMode.ECONOMIC_MODE);
		// Normal and economic modes are always offered. The high-altitude modes depend on flags
		// that default to false until their setters are called.
		if (this.supportsHighAltitudeNormalMode) {
			modes.add(LampPowerMode.HIGH_ALTITUDE_NORMAL_MODE);
		}
		if (this.supportsHighAltitudeEconomicMode) {
			modes.add(LampPowerMode.HIGH_ALTITUDE_ECO_MODE);
		}

		LampPowerMode[] convertedModesToArray = modes.toArray(new LampPowerMode[modes.size()]);
		return convertedModesToArray;
	}

	@Override
	public boolean isDimmingSupportForPowerMode(LampPowerMode mode) {
		boolean supportsDimming = true;
		// Economic modes, including high-altitude eco, do not dim. For them, both min and max
		// return 0.
		if (mode.equals(LampPowerMode.ECONOMIC_MODE) || mode.equals(LampPowerMode.HIGH_ALTITUDE_ECO_MODE)) {
			supportsDimming = false;
		}
		return supportsDimming;
	}

	@Override
	public int getDimmingValueMax(LampPowerMode mode) {
		if (isDimmingSupportForPowerMode(mode)) {
			// A mode that supports dimming has a range of 0..255.
			return MAX_DIMMING_VALUE;
		}
		return 0;
	}

	@Override
	public int getDimmingValueMin(LampPowerMode mode) {
		if (isDimmingSupportForPowerMode(mode)) {
			return MIN_DIMMING_VALUE;
		}
		return 0;
	}

	public void setHighAltitudeNormalSupported(boolean supported) {
		this.supportsHighAltitudeNormalMode = supported;

	}

	public void setHighAltitudeEconomicSupported(boolean supported) {
		this.supportsHighAltitudeEconomicMode = supported;
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel shotLevel) {
		return snapShooter.getSnapshotSettings(shotLevel);
	}
}
