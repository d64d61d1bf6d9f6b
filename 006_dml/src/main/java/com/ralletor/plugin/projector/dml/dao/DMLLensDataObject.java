/*
 * Lens data object for this projector family that reports zoom as available and both lens shift
 * and shift-centre as unavailable. Class loading registers DMLDataObjectApplicator for it with
 * ApplyFactory.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class DMLLensDataObject extends ProjectorLensDataObject {

	private static final long serialVersionUID = 1L;
	
	static{
		ApplyFactory.getInstance().registerApplicator(DMLLensDataObject.class, DMLDataObjectApplicator.class);
	}
	
	/**
	 * Package-private, so only classes in this package can construct it.
	 */
	DMLLensDataObject(){
		super();
		
	}

	@Override
	public boolean getShiftAvailability() {
		// Shift is not supported
		return false;
	}

	@Override
	public boolean getShiftCenterAvailability() {
		// Shift center is not supported
		return false;
	}

	@Override
	public boolean getZoomAvailability() {
		// Zoom is supported
		return true;
	}
	
}
