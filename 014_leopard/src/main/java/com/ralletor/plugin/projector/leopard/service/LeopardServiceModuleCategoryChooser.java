/*
 * Service category chooser for the projector. It accepts three support-level codes and opens the
 * model's maintenance dialog. It adds one lamp-reset screen to the service screens from the base
 * class. All user-facing titles go through one translator shared by every instance.
 */
package com.ralletor.plugin.projector.leopard.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general.LeopardMaintenanceDialog;
import com.ralletor.plugin.projector.leopard.service.ui.LeopardLampServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class LeopardServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{

	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	public LeopardServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
            super(projectorDAO);
	}

	public boolean isSupported(final String supportLevel)
	{
		boolean isSupported = false;

		// The match is exact and case-sensitive on these three codes, and supportLevel must not be
		// null because equals is called on it. For example, "tc005" is rejected.
		if (supportLevel.equals("TC005") || supportLevel.equals("TC011")|| supportLevel.equals("TC031"))
		{
			isSupported = true;
		}
		getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);

		return isSupported;
	}
  
        /**
         * Shows the maintenance dialog.
         */
        @Override
	public void showBasicMaintenanceDialog()
	{
		// The dialog is built for the projector held by the base class and is centred before it is
		// shown.
		LeopardMaintenanceDialog dialog=new LeopardMaintenanceDialog(getProjector());
		UIUtils.center(dialog);
                dialog.setVisible(true);
	}

        @Override
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs()
	{
		// Create list with screens
		List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();

		// The screen is open only at super-user level. The cast needs the constructor's projector
		// to be a LeopardProjectorDataObject, or building the list throws ClassCastException.
		ServiceScreenDAO panel = new ServiceScreenDAO(AccessLevelDAO.UserLevel.SUPER_USER, translator.translate("Lamp Reset"), translator.translate("RHINO Lamp reset"), new LeopardLampServicePanel((LeopardProjectorDataObject) getProjector()));
		panel.setScreenGroup("Leopard");
		panel.setScreenHelp("/service/LampReset.html");
		specificScreens.add(panel);

		return specificScreens;
	}

}
