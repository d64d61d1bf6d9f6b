package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.plugin.common.flm.versioninfo.FLMBasedVersionRetriever;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

/**
 * Implementation of a VersionInfo category chooser that shows the EMP of a DML projector
 */
public class EMPVersionInfoCategoryChooser
	extends VersionInfoCategoryChooser
{
	private static final long serialVersionUID = 467601886109237745L;

	/**
	 * The constructor is package-private, so only code in this package can create the chooser.
	 */
	EMPVersionInfoCategoryChooser(AbstractDigitalGoboEMPDataObject emp) {
		super(emp);
	}

	@Override
	public String getTitle() {
		return super.getTitle() + " (EMP)";
	}

	/* VersionInfoCategoryChooser implementation */

	@Override
	protected FLMBasedVersionRetriever createRetriever(AbstractDeviceDataObject device)
		throws Exception
	{
		// *** Retriever ***
		// Create empVersionRetriever and configure
        CommunicationDataObject commDao = device.getCommunicationDAO();
        FLMBasedVersionRetriever empVersionRetr = new FLMBasedVersionRetriever(device);

        empVersionRetr.setTelnetAccount(commDao.getAccountFor("dml1200"));
        empVersionRetr.setGetVersionsCmd("c:\\upgrade\\", "getversions.bat", null);

        return empVersionRetr;
	}
}
