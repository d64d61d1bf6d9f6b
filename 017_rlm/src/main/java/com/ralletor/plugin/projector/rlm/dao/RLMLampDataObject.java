/*
 * Lamp data for the RLM. It has no offline defaults, and loading the class registers the RLM
 * applicator for it.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class RLMLampDataObject extends LampDataObject {

	private static final long serialVersionUID = 1L;
	/**
	 * A public setting key offered to other classes; nothing in this class reads it.
	 */
	public static final String RLM_SETTING_RUNTIME = "rlm.lamp.runtime";

	static {
		ApplyFactory.getInstance().registerApplicator(RLMLampDataObject.class, RLMDataObjectApplicator.class);
	}

	@Override
	public void doSetOfflineValues() throws Exception {
	}

}
