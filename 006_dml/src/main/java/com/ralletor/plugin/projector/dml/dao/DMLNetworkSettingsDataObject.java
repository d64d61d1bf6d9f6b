/*
 * Network settings object that adds only its registration with ApplyFactory to
 * DMLDataObjectApplicator and keeps all other behaviour from ProjectorNetworkSettingsDataObject.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class DMLNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject{

	private static final long serialVersionUID = 1L;
	static{
		ApplyFactory.getInstance().registerApplicator(DMLNetworkSettingsDataObject.class, DMLDataObjectApplicator.class);
	}
	
}
