package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO class for SLM Projector's Lamp runtime. This class extends {@link LampDataObject} with SLM Projector specific
 * parameters.
 */
@SuppressWarnings("deprecation")
public class SLMLampDataObject extends LampDataObject
{
    private static final long serialVersionUID = 1L;

    public static final String SLM_SETTING_RUNTIME = "slm.lamp.runtime";

    static
    {
        // Registration in the static block ties this class to SLMDataObjectApplicator when it is
        // first loaded.
        ApplyFactory.getInstance().registerApplicator(SLMLampDataObject.class, SLMDataObjectApplicator.class);
    }
}
