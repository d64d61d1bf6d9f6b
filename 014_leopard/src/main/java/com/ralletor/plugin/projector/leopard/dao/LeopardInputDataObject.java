package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * One input of a Leopard projector; its settings are read and written by the Leopard input
 * read/writer.
 */
public class LeopardInputDataObject extends ProjectorInputDataObject {

    static {
        // Runs once on class initialisation, so applying an input goes through the Leopard
        // applicator.
        ApplyFactory.getInstance().registerApplicator(LeopardInputDataObject.class, LeopardDataObjectApplicator.class);
    }

    /**
     * Snapshot handling is delegated to this shooter, which holds this object from construction.
     */
    private LeopardInputDAOSnapShooter snapShooter = new LeopardInputDAOSnapShooter(this);

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return snapShooter.getSnapshotSettings(level);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
