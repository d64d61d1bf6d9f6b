/*
 * Adds the FLM infrared receiver setting to the generic projector snapshot, appending it after
 * whatever the base class captured for the same level.
 */
package com.ralletor.plugin.projector.flm.dao.snapshot;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.ProjectorDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

public class FLMProjectorDAOSnapShooter extends ProjectorDAOSnapShooter {

	public FLMProjectorDAOSnapShooter(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}
	
	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		// The list from the base class is extended in place. If retrieving or reading
		// infrared.receiver fails, the error is logged and only this entry is missing, while the
		// base settings are still returned.
		List<SnapshotSetting> snappedSettings = super.getSnapshotSettings(level);
		try {
			ApplyFactory.getInstance().retrieve(projectorDAO, "infrared.receiver");
			SnapshotSetting tmpSetting = new SnapshotSetting("infrared.receiver", projectorDAO.getSetting("infrared.receiver"), "IR receiver, index");
			snappedSettings.add(tmpSetting);
		} catch (Exception e) {
			getLogger().error("Failed to read 'infrared.receiver' while taking snapshot", e);
		}
		
		return snappedSettings;
	}
}
