package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.HDXSeriesProfileDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * A listing of a directory (images, layouts, patterns ...) of an HDQ projector.
 */
public class HDQProfileDataObject extends HDXSeriesProfileDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the HDQ applicator for profiles when the class is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQProfileDataObject.class, HDQDataObjectApplicator.class);
    }

    public HDQProfileDataObject(AbstractProjectorDataObject projector) {
        // The projector given here is the one whose directory is listed.
        super(projector);
    }
}
