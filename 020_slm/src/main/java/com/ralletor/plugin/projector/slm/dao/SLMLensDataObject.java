package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO Class for lens settings and capabilities.
 */
public class SLMLensDataObject extends ProjectorLensDataObject
{

    private static final long serialVersionUID = 1L;

    static
    {
        // Lens settings use the same applicator as the other SLM data objects.
        ApplyFactory.getInstance().registerApplicator(SLMLensDataObject.class, SLMDataObjectApplicator.class);

    }

    /**
     * Get the availability of Shift Settings for SLM Projector
     * 
     * @return true
     */
    public boolean getShiftAvailability()
    {
        return true;
    }

    /**
     * @return false , use {@link SLMLensDataObject#getShiftAvailability()}
     */
    public boolean getShiftCenterAvailability()
    {
        // Centre shift is reported unavailable even though shift itself is available.
        return false;
    }

    /**
     * Get the availability of Zoom Settings for SLM Projector
     * 
     * @return true
     */
    public boolean getZoomAvailability()
    {
        return true;
    }

}
