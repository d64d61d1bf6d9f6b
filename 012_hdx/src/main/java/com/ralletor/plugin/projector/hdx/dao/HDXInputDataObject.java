/*
 * Input data object for the HDX that registers the HDX applicator and contributes nothing to
 * snapshots.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class HDXInputDataObject extends ProjectorInputDataObject
{

	static {
		ApplyFactory.getInstance().registerApplicator(HDXInputDataObject.class, HDXDataObjectApplicator.class);
	}

	/**
	 * No settings of the input are included in a snapshot.
	 */
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level)
	{
		// The level argument is ignored, and each call returns a new, empty ArrayList that callers
		// may modify.
		List<SnapshotSetting> genericSettingsToSnap = new ArrayList<SnapshotSetting>();
		return genericSettingsToSnap;
	}
}
