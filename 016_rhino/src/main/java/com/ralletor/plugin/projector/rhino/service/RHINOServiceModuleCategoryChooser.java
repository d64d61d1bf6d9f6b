/*
 * Supplies the service module for RHINO projectors: it tells the service framework which support
 * levels it accepts, opens the basic maintenance dialog for the projector held by the base class,
 * and contributes one extra service screen for lamp reset. The projector passed to the constructor
 * is the one handed to both the dialog and the lamp panel, so it must be a
 * RHINOProjectorDataObject for the screen list to build.
 */
package com.ralletor.plugin.projector.rhino.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.projectionconfig.ui.tabs.general.RHINOMaintenanceDialog;
import com.ralletor.plugin.projector.rhino.service.ui.RHINOLampServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RHINOServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{
	private static Translator translator = Translator.getInstanceFor(RHINOProjectorPlugin.class);	

	public RHINOServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) 
	{
		super(projectorDAO);
	}
	
	/**
	 * Matches only the exact, case-sensitive codes TC005, TC011 and TC031; any other value,
	 * including an empty string, yields false, and every call logs its answer at debug level.
	 */
	public boolean isSupported(String supportLevel)
	{
		boolean isSupported = false;
		// hardcoded list of supported support levels
		if(   supportLevel.equals("TC005")
		    || supportLevel.equals("TC011")
		    || supportLevel.equals("TC031")
		  )
		{
			isSupported = true;
		}
		getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
		return isSupported;
	}
	
	public void showBasicMaintenanceDialog()
	{
	   RHINOMaintenanceDialog dialog = new RHINOMaintenanceDialog(getProjector());
	   UIUtils.center(dialog);
	   dialog.setVisible(true);
	}
	
	/**
	 * Builds a new list on each call holding one screen that is limited to super users, grouped
	 * under RHINO and linked to the lamp reset help page; the cast of getProjector() throws
	 * ClassCastException for any other projector type.
	 */
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() 
	{
      List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();
      
      // RHINO Lamp Reset
      ServiceScreenDAO screenRHINOLamp = new ServiceScreenDAO(AccessLevelDAO.UserLevel.SUPER_USER,
            														                 translator.translate("Lamp Reset"),
            														                 translator.translate("RHINO Lamp reset"),
            														                 new RHINOLampServicePanel((RHINOProjectorDataObject)getProjector()));
      screenRHINOLamp.setScreenGroup("RHINO");
      screenRHINOLamp.setScreenHelp("/service/LampReset.html");
      specificScreens.add(screenRHINOLamp);
      
		return specificScreens;
	}

}
