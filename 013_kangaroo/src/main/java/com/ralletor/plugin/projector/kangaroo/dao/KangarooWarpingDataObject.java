package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The warping (four corner cornerstone) of a Kangaroo projector, read and written through the
 * Kangaroo applicator.
 */
public class KangarooWarpingDataObject extends WarpingDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so ApplyFactory sends this class's applies and
        // retrieves to the Kangaroo applicator.
        ApplyFactory.getInstance().registerApplicator(KangarooWarpingDataObject.class, KangarooDataObjectApplicator.class);
    }
}
