/*
 * Reports that a Kangaroo lens supports shift, shift to center and zoom, with all three
 * availability checks returning true, and registers KangarooDataObjectApplicator for this class
 * when it loads.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class KangarooLensDataObject extends ProjectorLensDataObject
{
	private static final long serialVersionUID = 1L;

	static
	{
		ApplyFactory.getInstance().registerApplicator(KangarooLensDataObject.class, KangarooDataObjectApplicator.class);
	}

	@Override
	public boolean getShiftAvailability()
	{
		return true;
	}

	@Override
	public boolean getShiftCenterAvailability()
	{
		return true;
	}

	@Override
	public boolean getZoomAvailability()
	{
		return true;
	}
}
