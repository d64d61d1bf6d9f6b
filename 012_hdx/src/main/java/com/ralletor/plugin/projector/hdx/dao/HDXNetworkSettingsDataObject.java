/*
 * Network settings data object for the HDX, whose only behaviour of its own is registering the HDX
 * applicator when the class loads.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesNetworkSettingsDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class HDXNetworkSettingsDataObject extends AbstractHDXSeriesNetworkSettingsDataObject {

	static {
		ApplyFactory.getInstance().registerApplicator(HDXNetworkSettingsDataObject.class, HDXDataObjectApplicator.class);
	}
}
