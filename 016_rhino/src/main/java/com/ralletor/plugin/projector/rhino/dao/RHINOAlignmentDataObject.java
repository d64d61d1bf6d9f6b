package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;

/**
 * The alignment (keystone, colours, warping) of a RHINO projector, as on the RLM-W projectors.
 */
public class RHINOAlignmentDataObject extends RLMWAlignmentDataObject {

    /**
     * Kept at 1; changing it stops objects serialized earlier from being read.
     */
    private static final long serialVersionUID = 1L;
}
