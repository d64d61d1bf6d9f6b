/*
 * Lens data for the RLM: reports shift and zoom as available and lens-shift centring as
 * unavailable. Loading the class registers the RLM applicator for it.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class RLMLensDataObject extends ProjectorLensDataObject {

	private static final long serialVersionUID = 1L;

	static {
		ApplyFactory.getInstance().registerApplicator(RLMLensDataObject.class, RLMDataObjectApplicator.class);
	}

	/**
	 * These three flags are constants, whatever the state of the device.
	 */
	@Override
	public boolean getShiftAvailability() {
		return true;
	}

	@Override
	public boolean getShiftCenterAvailability() {
		return false;
	}

	@Override
	public boolean getZoomAvailability() {
		return true;
	}

}
