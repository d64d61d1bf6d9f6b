/*
 * Tells the service module framework which support levels this device handles, and opens the
 * device's basic maintenance dialog on request. isSupported accepts a fixed set of level strings,
 * and showBasicMaintenanceDialog builds the dialog for the projector held by the superclass,
 * centres it and shows it.
 */
package com.ralletor.plugin.projector.clmwhd.service;

import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.general.CLMWHDMaintenanceDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.util.ui.UIUtils;

import java.util.List;

public class CLMWHDServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{
	public CLMWHDServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		super(projectorDAO);
	}
	@Override
	public boolean isSupported(String supportLevel)
	{
		// Matching is exact and case-sensitive, and supportLevel must be non-null because equals
		// is called on it; for example "TC011" yields true but "tc011" yields false.
		boolean isSupported = false;
		if(supportLevel.equals("TC005")||
		   supportLevel.equals("TC006")||
		   supportLevel.equals("TC011")||
		   supportLevel.equals("TC012")||
		   supportLevel.equals("TC030")||
		   supportLevel.equals("TC031"))
			isSupported = true;
		if (supportLevel.equals("Other04"))
			isSupported = true;
		getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
		return isSupported;
	}
	@Override
	public void showBasicMaintenanceDialog()
	{
		CLMWHDMaintenanceDialog dialog = new CLMWHDMaintenanceDialog(getProjector());
        UIUtils.center(dialog);
        dialog.setVisible(true);
	}
	@Override
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs()
	{
		return null;
	}
}
