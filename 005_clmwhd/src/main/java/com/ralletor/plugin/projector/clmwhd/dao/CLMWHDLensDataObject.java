package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The lens of a CLMWHD projector: it shifts, centres its shift and zooms.
 */
public class CLMWHDLensDataObject extends ProjectorLensDataObject {

    private static final long serialVersionUID = 1L;

    static {
        ApplyFactory.getInstance().registerApplicator(CLMWHDLensDataObject.class, CLMWHDDataObjectApplicator.class);
    }

    @Override
    public boolean getShiftAvailability() {
        // All three lens functions are always reported available; the applicator handles shift,
        // shift centre, zoom and focus levels.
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
