/*
 * Directory-profile data for an RLM projector, built around its parent projector. Loading the
 * class registers the RLM applicator for it.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class RLMProfileDataObject extends ProjectorDirectoryProfileDataObject {

	private static final long serialVersionUID = 5208440877371112932L;

	static {
		ApplyFactory.getInstance().registerApplicator(RLMProfileDataObject.class, RLMDataObjectApplicator.class);
	}

	/**
	 * The parent projector goes straight to the superclass, which owns the link.
	 */
	public RLMProfileDataObject(final AbstractProjectorDataObject pParent) {
		super(pParent);
	}

}
