package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class LeopardLensDataObject extends ProjectorLensDataObject {

	private static final long serialVersionUID = 1L;

	//initialize the command controller
	static { ApplyFactory.getInstance().registerApplicator(LeopardLensDataObject.class, LeopardDataObjectApplicator.class); }


	/**
	 * The lens always reports shift, shift centering and zoom as available; nothing is queried
	 * from the projector.
	 */
	public boolean getShiftAvailability() {
		return true;
	}

	public boolean getShiftCenterAvailability() {
		return true;
	}

	public boolean getZoomAvailability() {
		return true;
	}




}
