package com.ralletor.plugin.projector.hdf.dao;

import com.ralletor.plugin.projector.hdf.HDFConstants;
import com.ralletor.plugin.projector.hdf.dao.applicator.HDFDataObjectApplicator;
import com.ralletor.plugin.projector.hdq.dao.AbstractHDQProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Dimension;

/**
 * Data object of an HDF projector (HDX series), native resolution 1920 x 1200. Its children are
 * those of the HDQ, its sibling in the series.
 */
public class HDFProjectorDataObject extends AbstractHDQProjectorDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Runs when the class is first loaded, so the applicator is registered before any HDF
        // object is retrieved or applied.
        ApplyFactory.getInstance().registerApplicator(HDFProjectorDataObject.class, HDFDataObjectApplicator.class);
    }

    public HDFProjectorDataObject() {
        // The type and name constants come from HDFConstants. Everything else is set up by the HDQ
        // base.
        super(HDFConstants.HDF_PROJECTOR_TYPE, HDFConstants.HDF_PROJECTOR_NAME, new Dimension(1920, 1200));
    }
}
