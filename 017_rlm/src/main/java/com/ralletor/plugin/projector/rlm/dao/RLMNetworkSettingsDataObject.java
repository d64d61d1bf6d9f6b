/*
 * Network settings for the RLM. Loading the class registers the RLM applicator for it.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class RLMNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {

	private static final long serialVersionUID = 1L;

	static {
		// Binds this type to the shared RLM applicator once, when the class is initialised.
		ApplyFactory.getInstance().registerApplicator(RLMNetworkSettingsDataObject.class, RLMDataObjectApplicator.class);
	}

	public void doSetOffLineValues() {
	}

}
