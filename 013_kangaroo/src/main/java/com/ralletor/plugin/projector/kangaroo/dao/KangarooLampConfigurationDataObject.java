/*
 * Configures Kangaroo lamps: it passes a maximum of two lamps to the base class and offers
 * operation modes 1, 2 and 4, plus lamp power modes with their dimming ranges. Offline values set
 * power mode 1, set the lamp count setting to 1 if it is absent, and add one
 * KangarooLampDataObject per lamp up to getMaxLampCount. The power mode list depends on two high
 * altitude flags, which default to false and are set through the setters. Snapshot capture goes to
 * a KangarooLampConfigurationDAOSnapShooter built in the constructor.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.plugin.projector.kangaroo.dao.snapshot.KangarooLampConfigurationDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * implementation of Kangaroo lamp configuration data object
 * 
 */
public class KangarooLampConfigurationDataObject extends LampConfigurationDataObject
{
	private static final long serialVersionUID = 1L;

	public static final String SETTING_LAMP_POWER_MODE = "lamp.power.mode";
	
	public static final String SETTING_LAMPS_SELECT = "lamps.select";
	public static final String SETTING_HIGH_ALTITUDE = "high.altitude";
	
	public static final String SETTING_LAMPS_RELAY = "lamps.relay";
	public static final String SETTING_LAMPS_STANDBY_MODE = "lamp.standby.mode";
	
	/**
	 * Passed to the base class constructor. LAMP_01_INDEX and LAMP_02_INDEX are the zero based
	 * indexes of these two lamps.
	 */
	private static final int MAX_LAMP_COUNT = 2;
	
	public static final int LAMP_01_INDEX = 0;
	public static final int LAMP_02_INDEX = 1;
	
	
	/**
	 * The dimming range for modes that support it; modes without dimming report 0 for both bounds
	 * instead.
	 */
	private static final int MIN_DIMMING_VALUE = 0;
	private static final int MAX_DIMMING_VALUE = 255;

	/**
	 * The static array itself is returned, so a caller that writes into it changes the result for
	 * every instance.
	 */
	private static final int[] SUPPORTED_OPERATION_MODES =
	{ 1, 2, 4 };

	/* variable to store whether or not projector supports high altitude modes or not */
	private boolean supportsHighAltitudeNormalMode;
	/**
	 * Both flags are false until the setters run, so a fresh object lists only the normal and
	 * economic power modes.
	 */
	private boolean supportsHighAltitudeEconomicMode;

	private KangarooLampConfigurationDAOSnapShooter snapShooter;

	static
	{
		ApplyFactory.getInstance().registerApplicator(KangarooLampConfigurationDataObject.class,
				KangarooDataObjectApplicator.class);
	}

	/**
	 * standard constructor to create the lamp configuration dao
	 */
	public KangarooLampConfigurationDataObject()
	{
		super(MAX_LAMP_COUNT);

		snapShooter = new KangarooLampConfigurationDAOSnapShooter(this);
	}

	protected LampDataObject createLampDataObject()
	{
		return new KangarooLampDataObject();
	}

	public void doSetOfflineValues() throws Exception
	{
		setSetting(SETTING_LAMP_POWER_MODE, 1);

		/* set a default max lamp count if none is set yet */
		if( getSetting("max.lamps.cnt") == null )
		{
			// Only fills a missing value; an existing lamp count setting is kept.
			setSetting("max.lamps.cnt", 1);
		}
		
		// Each lamp gets offline values and its zero based number, so the first lamp is 0 and the
		// second 1, before it is added as a child.
		for (int i = 0; i < getMaxLampCount(); i++)
		{
			LampDataObject lamp = createLampDataObject();
			if (lamp != null)
			{
				lamp.doSetOfflineValues();

				/* set lamp number */
				lamp.setLampNumber(i);

				this.add(lamp);
			}
		}
	}

	public int[] getSupportedLampOperationModes()
	{
		return SUPPORTED_OPERATION_MODES;
	}

	public LampPowerMode[] getSupportedLampPowerModes()
	{
		List<LampPowerMode> modes = new ArrayList<LampPowerMode>();
		modes.add(LampPowerMode.NORMAL_MODE);
		modes.add(LampPowerMode.ECONOMIC_MODE);

		// High altitude modes are added after normal and economic. With both flags true, the array
		// is NORMAL, ECONOMIC, HIGH_ALTITUDE_NORMAL, HIGH_ALTITUDE_ECO.
		if( supportsHighAltitudeNormalMode == true )
			modes.add(LampPowerMode.HIGH_ALTITUDE_NORMAL_MODE);

		if( supportsHighAltitudeEconomicMode == true )
			modes.add(LampPowerMode.HIGH_ALTITUDE_ECO_MODE);

		LampPowerMode[] convertedModesToArray = new LampPowerMode[modes.size()];
		convertedModesToArray = modes.toArray(convertedModesToArray);

		return convertedModesToArray;
	}

	public boolean isDimmingSupportForPowerMode(LampPowerMode mode)
	{
		boolean supportsDimming = true;

		// Only the two economic modes lose dimming; every other mode, including both normal ones,
		// supports it.
		if( mode.equals(LampPowerMode.ECONOMIC_MODE) || mode.equals(LampPowerMode.HIGH_ALTITUDE_ECO_MODE) )
		{
			supportsDimming = false;
		}

		return supportsDimming;
	}

	public int getDimmingValueMax(LampPowerMode mode)
	{
		// Example: NORMAL_MODE gives 255 here and 0 from getDimmingValueMin, while ECONOMIC_MODE
		// gives 0 from both.
		if( isDimmingSupportForPowerMode(mode) )
		{
			return MAX_DIMMING_VALUE;
		} else
		{
			return Integer.valueOf(0);
		}
	}

	public int getDimmingValueMin(LampPowerMode mode)
	{
		if( isDimmingSupportForPowerMode(mode) )
		{
			return MIN_DIMMING_VALUE;
		} else
		{

			return Integer.valueOf(0);
		}
	}

	public void setHighAltitudeNormalSupported(boolean supported)
	{
		supportsHighAltitudeNormalMode = supported;

	}

	public void setHighAltitudeEconomicSupported(boolean supported)
	{
		supportsHighAltitudeEconomicMode = supported;
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		return snapShooter.getSnapshotSettings(level);
	}
}
