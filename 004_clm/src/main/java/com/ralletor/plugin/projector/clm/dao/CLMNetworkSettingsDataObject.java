package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO class for CLM Projector's Network settings.
 */
public class CLMNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject
{
    private static final long serialVersionUID = 1L;

    static
    {
        // Runs on class loading. Network settings go through the same applicator as the projector.
        ApplyFactory.getInstance().registerApplicator(CLMNetworkSettingsDataObject.class, CLMDataObjectApplicator.class);
    }
}
