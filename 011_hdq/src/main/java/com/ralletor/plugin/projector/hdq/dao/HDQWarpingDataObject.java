package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesWarpingDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The warping of an HDQ projector, a child of its alignment.
 */
public class HDQWarpingDataObject extends AbstractHDXSeriesWarpingDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the HDQ applicator for warping when this class is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQWarpingDataObject.class, HDQDataObjectApplicator.class);
    }
}
