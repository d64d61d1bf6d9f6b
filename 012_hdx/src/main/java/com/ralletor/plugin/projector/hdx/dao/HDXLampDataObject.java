package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * This lamp type differs from LampDataObject only in having its own applicator registration.
 */
public class HDXLampDataObject extends LampDataObject
{
	private static final long	serialVersionUID	= 1L;

	// register the applicator for the 'Lamp' dataobject to get unique behaviour
	static
	{
		ApplyFactory.getInstance().registerApplicator(HDXLampDataObject.class, HDXDataObjectApplicator.class);
	}


}
