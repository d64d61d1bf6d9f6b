package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesWarpingDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * An HDX-series warping object whose only addition is the HDX applicator, registered when the
 * class loads.
 */
public class HDXWarpingDataObject extends AbstractHDXSeriesWarpingDataObject {

	static {
		// register the applicator for the 'HDXWarping' dataobject to get unique behaviour
		ApplyFactory.getInstance().registerApplicator(HDXWarpingDataObject.class, HDXDataObjectApplicator.class);
	}

}
