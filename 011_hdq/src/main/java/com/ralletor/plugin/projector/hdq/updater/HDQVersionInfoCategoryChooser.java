/*
 * Version-info category page for an HDQ projector that supplies the FLM-based version retriever
 * used by the inherited chooser. A retriever is only built for devices on an Ethernet connection;
 * any other connection raises an exception.
 */
package com.ralletor.plugin.projector.hdq.updater;

import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

public class HDQVersionInfoCategoryChooser extends VersionInfoCategoryChooser {

	public HDQVersionInfoCategoryChooser(HDQProjectorDataObject hdqDAO) {
	  super(hdqDAO);
  }

	@Override
  protected FLMBasedVersionRetriever createRetriever(AbstractDeviceDataObject device) throws Exception {
		FLMBasedVersionRetriever versionRetriever = null;

		getLogger().debug("create SSH retriever for '"+device.getRetrievedType()+"'");

		CommunicationDataObject commDao = device.getCommunicationDAO();
		// A non-network device raises an exception instead of returning null, so this method never
		// hands back a null retriever.
		if (commDao.isEthernetComm()) {
			versionRetriever = new FLMBasedVersionRetriever(device, true, null, false);
		} else {
			throw new Exception("Versions can only be retrieved using a network connection.");
		}
		return versionRetriever;
	}

	
}
