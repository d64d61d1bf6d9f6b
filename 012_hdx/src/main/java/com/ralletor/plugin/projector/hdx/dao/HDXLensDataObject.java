/*
 * Lens data object for the HDX that registers the HDX applicator and marks shift centering as
 * available whenever offline values are set.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class HDXLensDataObject extends ProjectorLensDataObject
{

	private static final long	serialVersionUID	= 1L;

	static {
		ApplyFactory.getInstance().registerApplicator(HDXLensDataObject.class, HDXDataObjectApplicator.class);
	}

	@Override
	protected void doSetOfflineValues() throws Exception
	{
		// Runs after the base defaults, so this availability setting takes precedence over any
		// value the base sets.
		super.doSetOfflineValues();
		setShiftCenterAvailability(true);
	}
}
