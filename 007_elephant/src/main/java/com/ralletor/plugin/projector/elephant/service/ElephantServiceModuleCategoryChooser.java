/*
 * Supplies the projector's service module: it accepts three support-level codes, opens a centered
 * maintenance dialog for the projector, and contributes one lamp-reset service screen in the
 * "Elephant" group. The projector passed to the constructor goes to the base class and comes back
 * through getProjector(), which both the dialog and the lamp panel use. The lamp panel needs an
 * ElephantProjectorDataObject, so the cast there throws ClassCastException for any other projector
 * type.
 */
package com.ralletor.plugin.projector.elephant.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general.ElephantMaintenanceDialog;
import com.ralletor.plugin.projector.elephant.service.ui.ElephantLampServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ElephantServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser {
	
	/**
	 * translator. 
	 */
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	
	/**
	 * Constructor. 
	 * @param projectorDAO
	 */
	public ElephantServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSupported(String supportLevel) {
    	boolean isSupported = false;
    	// The match is exact and case-sensitive, so any other code, such as "TC006" or "tc005",
    	// leaves isSupported false; a null supportLevel throws NullPointerException here.
    	if ( supportLevel.equals("TC005") 
    		|| supportLevel.equals("TC011")
    		|| supportLevel.equals("TC031")) {
    		isSupported = true;
    	}
    	getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
		return isSupported;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void showBasicMaintenanceDialog() {
		ElephantMaintenanceDialog dialog = new ElephantMaintenanceDialog(getProjector());
		// Centering happens before setVisible so the dialog first appears already positioned.
		UIUtils.center(dialog);
		dialog.setVisible(true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
		List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();
		ServiceScreenDAO screenElephantLamp = null;
		// The screen is built with SUPER_USER as its access level and two translated strings. The
		// projector cast for the lamp panel happens here, when the screen list is requested.
		screenElephantLamp = new ServiceScreenDAO(	
				AccessLevelDAO.UserLevel.SUPER_USER, 
				translator.translate("Lamp Reset"), 
				translator.translate("Elephant Lamp reset"),
				new ElephantLampServicePanel((ElephantProjectorDataObject) getProjector())
				);
		// The group and the help page path are set after construction because the constructor does
		// not take them.
		screenElephantLamp.setScreenGroup("Elephant");
		screenElephantLamp.setScreenHelp("/service/LampReset.html");
		
		specificScreens.add(screenElephantLamp);
		return specificScreens;
	}
}
