/*
 * Takes no part in snapshots for FSeries projectors. Reading settings gives a new empty list, and
 * applying settings only writes a debug log. The ID, parent ID, selection and label queries throw
 * IllegalStateException, so callers must not rely on them for this shooter.
 */
package com.ralletor.plugin.projector.fseries.dao.snapshot;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

public class FSeriesProjectorDAOSnapShooter extends AbstractDAOSnapShooter {

	public FSeriesProjectorDAOSnapShooter(FSeriesProjectorDataObject projectorDAO) {}

	@Override
	public String getParentShooterID() {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	@Override
	public boolean isSelectedForLevel(SnapshotLevel level) {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	@Override
	public String getSelectionLabel(SnapshotLevel level) {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	@Override
	public String getShooterID() {
		throw new IllegalStateException("Method is not (yet) supported.");
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
		//Snapshots are not supported
		getLogger().debug("Snapshot is not supported");
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		//Snapshots are not supported
		getLogger().debug("Snapshot is not supported");
		// A new list is built on each call, so a caller that adds to it changes nothing here, and
		// an empty list means there is nothing to store.
		List<SnapshotSetting> snappedSettings = new ArrayList<SnapshotSetting>();
		return snappedSettings;
	}

}
