package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The lamp of a Leopard projector (lamp1.stat, lamp1.hours); lamp settings are not part of a
 * snapshot.
 */
public class LeopardLampDataObject extends LampDataObject {

    static {
        ApplyFactory.getInstance().registerApplicator(LeopardLampDataObject.class, LeopardDataObjectApplicator.class);
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        // Returns a fresh empty list on each call, so the lamp adds nothing to a snapshot.
        return new ArrayList<SnapshotSetting>();
    }

    /**
     * Applying ignores the given settings, which matches the empty snapshot above.
     */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
    }
}
