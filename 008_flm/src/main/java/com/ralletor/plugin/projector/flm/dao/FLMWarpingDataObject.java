package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Warping of an FLM projector, a child of its alignment.
 */
public class FLMWarpingDataObject extends WarpingDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Loading this class registers FLMDataObjectApplicator, so warping objects are applied by
        // the FLM applicator.
        ApplyFactory.getInstance().registerApplicator(FLMWarpingDataObject.class, FLMDataObjectApplicator.class);
    }
}
