/*
 * Declares the SLM projector's network settings data object, which adds no fields or methods to
 * its parent; its static block registers SLMDataObjectApplicator for this class when the class is
 * first initialized.
 */
package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO class for SLM Projector's Network settings.
 */
public class SLMNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject
{
    private static final long serialVersionUID = 1L;

    static
    {
        ApplyFactory.getInstance().registerApplicator(SLMNetworkSettingsDataObject.class, SLMDataObjectApplicator.class);
    }
}
