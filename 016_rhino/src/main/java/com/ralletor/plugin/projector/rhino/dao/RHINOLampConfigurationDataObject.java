package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject;

/**
 * The two lamps of a RHINO projector, as on the RLM-W projectors.
 */
public class RHINOLampConfigurationDataObject extends RLMWLampConfigurationDataObject {

    /**
     * Kept at 1; a new value rejects lamp settings serialized earlier.
     */
    private static final long serialVersionUID = 1L;
}
