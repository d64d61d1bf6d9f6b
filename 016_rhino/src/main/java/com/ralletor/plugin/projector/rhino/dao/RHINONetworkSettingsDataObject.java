package com.ralletor.plugin.projector.rhino.dao;

import com.ralletor.plugin.projector.rlmw.dao.RLMWNetworkSettingsDataObject;

/**
 * The network settings of a RHINO projector, as on the RLM-W projectors.
 */
public class RHINONetworkSettingsDataObject extends RLMWNetworkSettingsDataObject {

    /**
     * Kept at 1; changing it rejects network settings serialized earlier.
     */
    private static final long serialVersionUID = 1L;
}
