package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Leopard Projector Lamp data dao
 * 
 */

public class LeopardLampDataObject extends LampDataObject {

	/*
	 * Status of lamp.
	 */
	public static final String SETTING_LAMP1_STAT = "lamp1.stat";
	public static final String SETTING_LAMP2_STAT = "lamp2.stat";

	public static final String SETTING_LAMP1_HOURS = "lamp1.hours"; 
	public static final String SETTING_LAMP2_HOURS = "lamp2.hours";

	// initialize the command controller
	static { ApplyFactory.getInstance().registerApplicator(LeopardLampDataObject.class, LeopardDataObjectApplicator.class); }

	/**
	 * Offline defaults are not needed here; the lamp keeps whatever state the base class gives it.
	 */
	@Override
	public void doSetOfflineValues() throws Exception {
	}

	/**
	 * Lamp settings are never part of a snapshot, so this returns an empty list and
	 * applySnapshotSettings ignores what it receives.
	 */
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {

		List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
		return settingsToSnap;
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
	}

	
}
