/*
 * Network settings data object for FLM projectors; its only addition is registering
 * FLMDataObjectApplicator with the shared ApplyFactory when the class loads.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The Class FLMNetworkSettingsDataObject.
 */
public class FLMNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {

	/** Serial version Default Id. */
	private static final long serialVersionUID = 1L;

	static {
		ApplyFactory.getInstance().registerApplicator( FLMNetworkSettingsDataObject.class, FLMDataObjectApplicator.class );
	}


}
