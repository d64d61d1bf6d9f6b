package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.dao.snapshot.RLMWInputDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/** The input of an RLMW projector: image position, contrast, color balance and color space. */
public class RLMWInputDataObject extends ProjectorInputDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the RLMW applicator for this class when the class is loaded.
        ApplyFactory.getInstance().registerApplicator(RLMWInputDataObject.class, RLMWDataObjectApplicator.class);
    }

    /**
     * Snapshot reading and applying both go through this shooter bound to this input.
     */
    private final RLMWInputDAOSnapShooter snapShooter = new RLMWInputDAOSnapShooter(this);

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return snapShooter.getSnapshotSettings(level);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
