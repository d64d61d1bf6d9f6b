package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** The input of an RLSW projector, with the settings of the RLMW input. */
public class RLSWInputDataObject extends RLMWInputDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so an RLSW input uses the RLSW applicator.
        ApplyFactory.getInstance().registerApplicator(RLSWInputDataObject.class, RLSWDataObjectApplicator.class);
    }
}
