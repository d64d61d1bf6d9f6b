package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWDiagnosticsDataObject;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** Diagnostics of an RLSW projector: the named values of the RLMW diagnostics. */
public class RLSWDiagnosticsDataObject extends RLMWDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so RLSW diagnostics use the RLSW applicator, not the
        // RLMW one.
        ApplyFactory.getInstance().registerApplicator(RLSWDiagnosticsDataObject.class, RLSWDataObjectApplicator.class);
    }
}
