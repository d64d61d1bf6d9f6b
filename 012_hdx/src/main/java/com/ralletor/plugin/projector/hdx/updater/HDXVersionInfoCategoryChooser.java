/*
 * Version-info tab for an HDX projector that builds its version retriever only for devices
 * connected over Ethernet.
 */
package com.ralletor.plugin.projector.hdx.updater;

import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

public class HDXVersionInfoCategoryChooser extends VersionInfoCategoryChooser {

	public HDXVersionInfoCategoryChooser(HDXProjectorDataObject hdxDAO) {
		super(hdxDAO);
	}

	protected FLMBasedVersionRetriever createRetriever(AbstractDeviceDataObject device) throws Exception {
		FLMBasedVersionRetriever versionRetriever = null;

		getLogger().debug("create SSH retriever for '" + device.getRetrievedType() + "'");

		CommunicationDataObject commDao = device.getCommunicationDAO();
		
		// Any connection that isn't Ethernet ends in an exception, so no retriever is returned for
		// other connection kinds and the caller must handle the failure.
		if (commDao.isEthernetComm()){
			versionRetriever = new FLMBasedVersionRetriever(device, true, null, false);
		}
		else {
			throw new Exception("Versions can only be retrieved using a network connection.");
		}

		return versionRetriever;
	}

}
