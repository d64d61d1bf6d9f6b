package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Lens settings of a CLM projector, moved step by step with the "focus.step", "zoom.step",
 * "shift.step" and "shift.center" levels of {@link CLMDataObjectApplicator}.
 */
public class CLMLensDataObject extends ProjectorLensDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered in a static block, so it is in place once the class loads, before any
        // instance exists.
        ApplyFactory.getInstance().registerApplicator(CLMLensDataObject.class, CLMDataObjectApplicator.class);
    }

    /** The lens returns to its center with "shift.center". */
    @Override
    public boolean getShiftCenterAvailability() {
        return true;
    }
}
