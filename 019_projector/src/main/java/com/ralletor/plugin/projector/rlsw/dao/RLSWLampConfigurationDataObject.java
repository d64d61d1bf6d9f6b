package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** The two lamps of an RLSW projector, with the settings of the RLMW lamps. */
public class RLSWLampConfigurationDataObject extends RLMWLampConfigurationDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so RLSW lamps use the RLSW applicator and its lamp
        // read-writer.
        ApplyFactory.getInstance().registerApplicator(RLSWLampConfigurationDataObject.class, RLSWDataObjectApplicator.class);
    }
}
