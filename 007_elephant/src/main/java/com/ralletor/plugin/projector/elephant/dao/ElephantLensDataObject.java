/*
 * Lens data object whose static block registers it with the shared applicator in the apply
 * factory. Each of its three availability queries returns true unconditionally, so shift, shift
 * center and zoom are always reported as available.
 */
package com.ralletor.plugin.projector.elephant.dao;

import com.ralletor.plugin.projector.elephant.dao.applicator.ElephantDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class ElephantLensDataObject extends ProjectorLensDataObject {

	private static final long serialVersionUID = 1L;

	//initialize the command controller
	static { ApplyFactory.getInstance().registerApplicator(ElephantLensDataObject.class, ElephantDataObjectApplicator.class); }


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
