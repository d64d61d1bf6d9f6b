/*
 * Lamp configuration data object for the HDX. It registers the HDX applicator and supplies HDX
 * lamp data objects through its factory method.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesLampConfigurationDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class HDXLampConfigurationDataObject extends AbstractHDXSeriesLampConfigurationDataObject
{

	static
	{
		ApplyFactory.getInstance().registerApplicator(HDXLampConfigurationDataObject.class, HDXDataObjectApplicator.class);
	}

	public HDXLampConfigurationDataObject()
	{
		super(1);
	}
	/**
	 * Returns an HDXLampDataObject, whose class registers the same HDX applicator when it loads.
	 */
	protected LampDataObject createLampDataObject() {
		return new HDXLampDataObject();
	}

}
