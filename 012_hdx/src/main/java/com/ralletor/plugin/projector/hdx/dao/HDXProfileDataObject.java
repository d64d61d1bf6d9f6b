/*
 * Profile data object for the HDX, built for a given projector that it hands to the base class.
 * Loading the class registers the HDX applicator for it.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.HDXSeriesProfileDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class HDXProfileDataObject extends HDXSeriesProfileDataObject {

	static {
		ApplyFactory.getInstance().registerApplicator(HDXProfileDataObject.class, HDXDataObjectApplicator.class);
	}
	
	public HDXProfileDataObject(AbstractProjectorDataObject projector) {
		super(projector);
	}
}
