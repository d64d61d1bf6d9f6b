package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.projector.hdq.HDQConstants;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Dimension;

/** Data object of an HDQ projector (HDX series), native resolution 2048 x 1080. */
public class HDQProjectorDataObject extends AbstractHDQProjectorDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when this class is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQProjectorDataObject.class, HDQDataObjectApplicator.class);
    }

    public HDQProjectorDataObject() {
        // A new Dimension is made for each projector, so no two projectors share one instance.
        super(HDQConstants.HDQ_PROJECTOR_TYPE, HDQConstants.HDQ_PROJECTOR_NAME, new Dimension(2048, 1080));
    }
}
