package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** Alignment of an RLSW projector, as that of the RLMW, with an {@link RLSWWarpingDataObject} for its warping. */
public class RLSWAlignmentDataObject extends RLMWAlignmentDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so an RLSW alignment is refreshed and applied by the
        // RLSW applicator.
        ApplyFactory.getInstance().registerApplicator(RLSWAlignmentDataObject.class, RLSWDataObjectApplicator.class);
    }

    @Override
    protected WarpingDataObject createWarpingDataObject() {
        // The RLSW applicator recognises only this type as RLSW warping.
        return new RLSWWarpingDataObject();
    }
}
