/*
 * Describes what CLM lamp hardware supports: up to four lamps, operation modes 1, 2 and 4, and
 * dimming from 0 to 0xFF. Normal and economic power modes are always offered. The two
 * high-altitude modes are appended only after their setters enable them, and both flags start
 * false. The dimming range depends on the power mode, and the economic modes collapse to 0..0.
 * Each lamp is created as a CLMLampDataObject.
 */
package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.ArrayList;
import java.util.List;

public class CLMLampConfigurationDataObject extends LampConfigurationDataObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the superclass constructor as the lamp count limit.
	 */
	private static final int MAX_LAMP_COUNT = 4;
	
	private static final int MIN_DIMMING_VALUE = 0; 
	private static final int MAX_DIMMING_VALUE = 0xFF;

	private static final int[] SUPPORTED_OPERATION_MODES = new int[] { 1, 2, 4};
	
	static
	{
		ApplyFactory.getInstance().registerApplicator(CLMLampConfigurationDataObject.class, CLMDataObjectApplicator.class);
	}

	/**
	 * Makes the lamps held by this configuration CLM-specific lamp objects.
	 */
	protected LampDataObject createLampDataObject()
    {
        return new CLMLampDataObject();
    }
	
	/**
	 * Both flags default to false, so the high-altitude modes are hidden until
	 * setHighAltitudeNormalSupported or setHighAltitudeEconomicSupported is called.
	 */
	private boolean supportsHighAltitudeNormalMode;
	private boolean supportsHighAltitudeEconomicMode;
	
	public CLMLampConfigurationDataObject()
	{
		super( MAX_LAMP_COUNT );
	}
	
	@Override
	public int[] getSupportedLampOperationModes()
	{
		return SUPPORTED_OPERATION_MODES;
	}

	@Override
	public LampPowerMode[] getSupportedLampPowerModes()
	{
		// Always starts with NORMAL and ECONOMIC, then appends the enabled high-altitude modes in
		// a fixed order. With both flags true the result is NORMAL, ECONOMIC,
		// HIGH_ALTITUDE_NORMAL, HIGH_ALTITUDE_ECO; with neither it holds just the first two.
		List<LampPowerMode> modes = new ArrayList<LampConfigurationDataObject.LampPowerMode>();
		modes.add(LampPowerMode.NORMAL_MODE);
		modes.add(LampPowerMode.ECONOMIC_MODE);
		if (supportsHighAltitudeNormalMode)
		{
			modes.add(LampPowerMode.HIGH_ALTITUDE_NORMAL_MODE);
		}
		if (supportsHighAltitudeEconomicMode)
		{
			modes.add(LampPowerMode.HIGH_ALTITUDE_ECO_MODE);
		}
		LampPowerMode[] convertedModesToArray = modes.toArray(new LampPowerMode[modes.size()]);
		return convertedModesToArray;
	}
		
	@Override
	public boolean isDimmingSupportForPowerMode(LampPowerMode mode)
	{
		boolean supportsDimming = true;
		// Both economic modes, plain and high-altitude, report no dimming; every other mode,
		// including high-altitude normal, reports dimming.
		if (mode.equals(LampPowerMode.ECONOMIC_MODE) || mode.equals(LampPowerMode.HIGH_ALTITUDE_ECO_MODE))
			{
			supportsDimming = false;
		}
		return supportsDimming;
	}

	@Override
	public int getDimmingValueMax(LampPowerMode mode)
	{
		// A mode that supports dimming gets 255 as its maximum. The economic modes get 0, so with
		// the minimum also 0 their range is 0..0.
		if (isDimmingSupportForPowerMode(mode))
		{
			return MAX_DIMMING_VALUE;
		}
		else
		{
			return MIN_DIMMING_VALUE;
		}
	}

	@Override
	public int getDimmingValueMin(LampPowerMode mode)
	{
		// Both branches return 0, so the minimum is 0 for every mode.
		if (isDimmingSupportForPowerMode(mode))
		{
			return MIN_DIMMING_VALUE;
		}
		else
		{
			return MIN_DIMMING_VALUE;
		}
	}
	
	public void setHighAltitudeNormalSupported( boolean supported )
	{
		this.supportsHighAltitudeNormalMode = supported;
	}
	
	public void setHighAltitudeEconomicSupported( boolean supported )
	{
		this.supportsHighAltitudeEconomicMode = supported;
	}
		
}
