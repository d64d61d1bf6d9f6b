package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWNetworkSettingsDataObject;
import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/** Network settings of an RLSW projector, as those of the RLMW. */
public class RLSWNetworkSettingsDataObject extends RLMWNetworkSettingsDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class loads, so RLSW network settings use the RLSW applicator.
        ApplyFactory.getInstance().registerApplicator(RLSWNetworkSettingsDataObject.class, RLSWDataObjectApplicator.class);
    }
}
