package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWLensDataObject;

/**
 * The motorized lens of a RHINO projector, as on the RLM-W projectors.
 */
public class RHINOLensDataObject extends RLMWLensDataObject {

    /**
     * Kept at 1 so that lens objects serialized earlier can still be read.
     */
    private static final long serialVersionUID = 1L;
}
