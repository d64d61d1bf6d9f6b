/*
 * Warping data object for this projector that adds only its ApplyFactory registration to
 * WarpingDataObject. Every snapshot hook returns null or false or does nothing, so warping is
 * never selected, labelled or captured in a snapshot.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

public class DMLWarpingDataObject extends WarpingDataObject{

	static{
		ApplyFactory.getInstance().registerApplicator(DMLWarpingDataObject.class, DMLDataObjectApplicator.class);
	}

	@Override
	public String getParentShooterID() {
		return null;
	}

	@Override
	public boolean isSelectedForLevel( SnapshotLevel level ) {
		return false;
	}

	@Override
	public String getSelectionLabel( SnapshotLevel level ) {
		return null;
	}

	@Override
	public String getShooterID() {
		return null;
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings( SnapshotLevel level ) {
		// Returns null rather than an empty list, so a snapshot caller must check for null.
		return null;
	}

	@Override
	public void applySnapshotSettings( List<SnapshotSetting> settings, SnapshotLevel level ) throws Exception {
	}


}
