package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/** A lamp of an RLMW projector ("lamp1/2.stat", "lamp1/2.hours"); its state is not part of snapshots. */
public class RLMWLampDataObject extends LampDataObject {

    private static final long serialVersionUID = 1L;

    static {
        ApplyFactory.getInstance().registerApplicator(RLMWLampDataObject.class, RLMWDataObjectApplicator.class);
    }

    /**
     * Nothing is set here; the lamp number is set by the lamp configuration after this runs.
     */
    @Override
    public void doSetOfflineValues() throws Exception {
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        // A new empty list each call, so a snapshot never holds lamp state.
        return new ArrayList<SnapshotSetting>();
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
    }
}
