package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Listing of a directory of a CLM projector (images, layouts, patterns, aspect ratios, ...), read
 * through {@link CLMDataObjectApplicator}.
 */
public class CLMProfileDataObject extends ProjectorDirectoryProfileDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered on class loading, so the first instance already applies through
        // CLMDataObjectApplicator.
        ApplyFactory.getInstance().registerApplicator(CLMProfileDataObject.class, CLMDataObjectApplicator.class);
    }

    public CLMProfileDataObject(AbstractProjectorDataObject projector) {
        super(projector);
    }
}
