package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWLensDataObject;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** The motorized lens of an RLSW projector, moved as the RLMW lens. */
public class RLSWLensDataObject extends RLMWLensDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so an RLSW lens uses the RLSW applicator.
        ApplyFactory.getInstance().registerApplicator(RLSWLensDataObject.class, RLSWDataObjectApplicator.class);
    }
}
