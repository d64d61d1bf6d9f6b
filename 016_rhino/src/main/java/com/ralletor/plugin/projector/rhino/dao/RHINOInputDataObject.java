package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;

/**
 * The input of a RHINO projector, as on the RLM-W projectors.
 */
public class RHINOInputDataObject extends RLMWInputDataObject {

    /**
     * Kept at 1 so that inputs serialized earlier can still be read.
     */
    private static final long serialVersionUID = 1L;
}
