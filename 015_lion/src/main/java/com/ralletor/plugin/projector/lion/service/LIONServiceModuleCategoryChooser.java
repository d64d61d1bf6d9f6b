/*
 * Service-module chooser for LION projector data objects: it decides which support-level codes the
 * module accepts and opens the LION maintenance dialog for the projector held by the base class.
 * getSpecificServiceScreenDAOs returns null.
 */
package com.ralletor.plugin.projector.lion.service;

import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general.LIONMaintenanceDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.util.ui.UIUtils;

import java.util.List;

public class LIONServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{

	public LIONServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	

	@Override
	public boolean isSupported(String supportLevel)
	{
		boolean isSupported=false;
		// Uses equals on the argument, so a null supportLevel throws NullPointerException; for
		// example "TC011" gives true and "TC010" gives false.
		if (supportLevel.equals("TC005") || supportLevel.equals("TC006") || supportLevel.equals("TC011") || supportLevel.equals("TC012") || supportLevel.equals("TC030") || supportLevel.equals("TC031")) {
			isSupported = true;
		}
		if (supportLevel.equals("Other04")) {
			isSupported = true;
		}

		// Each decision is logged at debug level, true or false.
		getLogger().debug ("Supports '" + supportLevel + "' : " + isSupported);
		return isSupported;
	}



	@Override
	public void showBasicMaintenanceDialog() {
		LIONMaintenanceDialog dialog = new LIONMaintenanceDialog(getProjector());
		// The dialog is centred before setVisible, so it first appears already centred.
		UIUtils.center(dialog);
		dialog.setVisible(true);
	}

	@Override
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
		return null;
	}


}
