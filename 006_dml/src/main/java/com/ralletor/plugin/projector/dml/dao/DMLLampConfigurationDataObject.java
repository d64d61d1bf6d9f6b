/*
 * Lamp configuration for a projector with four lamp slots, two or four lamp operation modes and
 * four power modes. Lamps created through the factory hook are DMLLampDataObject instances.
 * Dimming is reported as unsupported for every power mode, so both dimming limits come out as 0.
 * The snapshot methods never select the object, never label it and return an empty list whether or
 * not the device is in standby.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class DMLLampConfigurationDataObject extends LampConfigurationDataObject {

	private static final long serialVersionUID = -3461260931023988097L;

	private static final int MAX_LAMP_COUNT  = 4;
	private static final int MIN_DIMMING_VALUE = 0;
	private static final int MAX_DIMMING_VALUE = 255;
	
	private static final int[] SUPPORTED_OPERATION_MODES = {	2, 4 };
	
	private static final LampPowerMode[] SUPPORTED_POWER_MODES = {	
		LampPowerMode.NORMAL_MODE,
		LampPowerMode.ECONOMIC_MODE,
		LampPowerMode.HIGH_ALTITUDE_NORMAL_MODE,
		LampPowerMode.HIGH_ALTITUDE_ECO_MODE
	};

	public DMLLampConfigurationDataObject() {
		// MAX_LAMP_COUNT (4) is passed to the superclass constructor as the lamp count.
		super(MAX_LAMP_COUNT);
	}


	static{
		ApplyFactory.getInstance().registerApplicator(DMLLampConfigurationDataObject.class, DMLDataObjectApplicator.class);	
	}

	@Override
	protected LampDataObject createLampDataObject() {
		// Factory hook override, so any lamp built through it carries the DML lamp setting keys
		// and version handling.
		return new DMLLampDataObject();
	}

	@Override
	public int[] getSupportedLampOperationModes() {
		// The static array itself is returned, so a caller that writes into it changes what every
		// later call on every instance returns.
		return SUPPORTED_OPERATION_MODES;
	}



	@Override
	public LampPowerMode[] getSupportedLampPowerModes() {
		return SUPPORTED_POWER_MODES;
	}


	@Override
	public boolean isDimmingSupportForPowerMode( LampPowerMode lampPowerMode ) {
		return false;
	}		


	@Override
	public int getDimmingValueMax( LampPowerMode powerMode ) {
		// isDimmingSupportForPowerMode is false for all modes, so this returns 0. If that check
		// returned true, the range would become 0 to 255.
		if( isDimmingSupportForPowerMode(powerMode) ){
			return MAX_DIMMING_VALUE;
		}else{
			return 0;
		}
	}


	@Override
	public int getDimmingValueMin( LampPowerMode powerMode ) {
		if( isDimmingSupportForPowerMode(powerMode) ){
			return MIN_DIMMING_VALUE;
		}else{
			return 0;
		}
	}


	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		if(getProjector().isDeviceInStandby()){
			return false;
		}
		return false;
	}


	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		if(getProjector().isDeviceInStandby()){
			return null;
		}
		return null;
	}


	@Override
	public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
		List<SnapshotSetting> settingsToSnap = new ArrayList<>();
		// getProjector() must be non-null here. In standby the list is returned before level is
		// read, so a null level only throws when the device is awake.
		if(getProjector().isDeviceInStandby()){
			return settingsToSnap;
		}
		// Neither level branch adds anything, so the result is always an empty, non-null list.
		if(level.getAttributeValue().equals("config.all")){

		}

		else if(level.getAttributeValue().equals("config.lamp")){

		}

		return settingsToSnap;
	}


	@Override
	public void applySnapshotSettings( List<SnapshotSetting> settings, SnapshotLevel level ) throws Exception {
	}
}
