/*
 * Declares the SLM projector's directory profile data object, which is built from a projector data
 * object and adds no methods of its own; its static block registers SLMDataObjectApplicator for
 * this class on class initialization.
 */
package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO class for SLM Projector's allocated profile.
 */
public class SLMProfileDataObject extends ProjectorDirectoryProfileDataObject
{

    private static final long serialVersionUID = 5208440877371112932L;

    static
    {
        ApplyFactory.getInstance().registerApplicator(SLMProfileDataObject.class, SLMDataObjectApplicator.class);
    }

    /**
     * Constructor with projector DAO.
     * 
     * @param dao
     *            abstract projector DAO
     */
    public SLMProfileDataObject(AbstractProjectorDataObject dao)
    {
        // Passes the projector data object straight to the parent constructor; no SLM-specific
        // state is set here.
        super(dao);
    }

}
