/*
 * Represents a single Kangaroo lamp and defines status and hour keys for lamp 1 and lamp 2. It
 * registers KangarooDataObjectApplicator for this class when the class loads. Its offline values,
 * snapshot capture and snapshot recall are all empty: capture returns a new empty list, and recall
 * ignores the settings it receives.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * implementation for Kangaroo specific lamp data object
 * 
 */
public class KangarooLampDataObject extends LampDataObject
{

	// setting names
	public static final String SETTING_LAMP1_STAT = "lamp1.stat";
	public static final String SETTING_LAMP2_STAT = "lamp2.stat";
	public static final String SETTING_LAMP1_HOURS = "lamp1.hours";
	public static final String SETTING_LAMP2_HOURS = "lamp2.hours";

	/**
	 * static constructor to register this data object in data applicator
	 */
	static
	{
		ApplyFactory.getInstance().registerApplicator(KangarooLampDataObject.class, KangarooDataObjectApplicator.class);
	}

	@Override
	public void doSetOfflineValues() throws Exception
	{

	}

	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		// A fresh list is returned on every call, so a caller may add to it without affecting
		// later calls.
		List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();

		return settingsToSnap;
	}

	public void applySnapshotSettings(List<SnapshotSetting> settingsToRecall, SnapshotLevel level) throws Exception
	{
	}

}
