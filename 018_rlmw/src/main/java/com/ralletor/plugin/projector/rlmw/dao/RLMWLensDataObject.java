package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** The motorized lens of an RLMW projector: focus, zoom, shift and "lens.center". */
public class RLMWLensDataObject extends ProjectorLensDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the RLMW applicator for this class when the class is loaded.
        ApplyFactory.getInstance().registerApplicator(RLMWLensDataObject.class, RLMWDataObjectApplicator.class);
    }

    @Override
    public boolean getShiftAvailability() {
        // Shift, shift centering and zoom are always reported available.
        return true;
    }

    @Override
    public boolean getShiftCenterAvailability() {
        return true;
    }

    @Override
    public boolean getZoomAvailability() {
        return true;
    }
}
