/*
 * Supplies the version-info category chooser with a version retriever for an HDF projector.
 * createRetriever builds an FLMBasedVersionRetriever only when the device's communication object
 * reports an Ethernet link, and throws otherwise.
 */
package com.ralletor.plugin.projector.hdf.updater;

import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

/**
 * HDFProjectorDataObject specifics for {@link VersionInfoCategoryChooser}.
 *
 * @see VersionInfoCategoryChooser
 * @see HDFProjectorDataObject
 */
@SuppressWarnings({
	"synthetic-access",
	"boxing"
})
public class HDFVersionInfoCategoryChooser extends VersionInfoCategoryChooser {
	/**
	 * Create a new HDFVersionInfoCategoryChooser.
	 * @param projectorDAO
	 *                                                  The projector data object.
	 */
	public HDFVersionInfoCategoryChooser(HDFProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	@Override
	protected FLMBasedVersionRetriever createRetriever(AbstractDeviceDataObject device) throws Exception {
		FLMBasedVersionRetriever versionRetriever = null;

		getLogger().debug("create SSH retriever for '" + device.getRetrievedType() + "'");

		// The connection type is taken from the device passed in, not from the projector given to
		// the constructor.
		CommunicationDataObject commDao = device.getCommunicationDAO();

		if (commDao.isEthernetComm()) {
			versionRetriever = new FLMBasedVersionRetriever(device, true, null, false);
		} else {
			// A checked Exception reaches the caller instead of a null return, so a device without
			// an Ethernet link never gets a retriever.
			throw new Exception("Versions can only be retrieved using a network connection.");
		}

		return versionRetriever;
	}
}
