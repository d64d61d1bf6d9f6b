/*
 * Supplies the FLM-specific part of the service module: it accepts every support level, opens the
 * basic maintenance dialog for the current projector and builds the list of FLM service screens.
 * Each screen pairs a required user level, a translated title and description, and a panel. All
 * five screens go into the "FLM" group, and four of them also get a help page. The panels receive
 * either the inherited access-level data or the projector that the base chooser holds from the
 * constructor.
 */
package com.ralletor.plugin.projector.flm.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general.FLMMaintenanceDialog;
import com.ralletor.plugin.projector.flm.service.ui.FLMLampHouseUpgradeServicePanel;
import com.ralletor.plugin.projector.flm.service.ui.FLMLampRefurbServicePanel;
import com.ralletor.plugin.projector.flm.service.ui.FLMP710ServicePanel;
import com.ralletor.plugin.projector.flm.service.ui.FLMSplashNoSignalServicePanel;
import com.ralletor.plugin.projector.flm.service.ui.FLMUpgradeTypeServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FLMServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser {
	
	private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

	public FLMServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	/**
	 * Ignores the given level and returns true for any value, null included. The debug line only
	 * records the query.
	 */
	public boolean isSupported(String supportLevel) {
		boolean isSupported = true;
		getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
		return isSupported;
	}

	/**
	 * Show the maintenance screen
	 */
	public void showBasicMaintenanceDialog() {
		// The dialog is built for the projector held by the base class and is centred before it is
		// made visible.
		FLMMaintenanceDialog dialog = new FLMMaintenanceDialog(getProjector());
		UIUtils.center(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Builds the FLM specific service screens
	 */
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
		// A new list is built on every call, so callers get fresh screen and panel objects each
		// time.
		List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();

		// Colour point screen, open at OPERATOR level, with no help page and no dedicated-dongle
		// flag.
		ServiceScreenDAO screenP710 = new ServiceScreenDAO(AccessLevelDAO.UserLevel.OPERATOR, translator.translate("P710"),
				translator.translate("FLM Colour point value re-adjust"), new FLMP710ServicePanel());
		screenP710.setScreenGroup("FLM");

		// Type upgrade screen at the UNKNOWN user level. Its panel is given the inherited
		// access-level data rather than the projector.
		ServiceScreenDAO screenRenameFLM = new ServiceScreenDAO(AccessLevelDAO.UserLevel.UNKNOWN, translator.translate("Upgrade"),
				translator.translate("Upgrade FLM type"), new FLMUpgradeTypeServicePanel(getAccessLevelDAO()));
		screenRenameFLM.setScreenGroup("FLM");
		screenRenameFLM.setScreenHelp("/service/F717.html");

		// The last three screens each require their own dedicated user level and are also flagged
		// dedicated-dongle-only.
		ServiceScreenDAO screenLampRefurbFLM = new ServiceScreenDAO(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_FLM,
				translator.translate("Lamp refurb"), translator.translate("FLM Lamp refurb"),
				new FLMLampRefurbServicePanel(getAccessLevelDAO()));
		screenLampRefurbFLM.setScreenGroup("FLM");
		screenLampRefurbFLM.setScreenHelp("/service/FLMRefurb.html");
		screenLampRefurbFLM.setDedicatedDongleOnly();

		// Title and description are looked up by translation keys here, whereas the screens above
		// pass English phrases to the translator.
		ServiceScreenDAO splashNoSignalFLM = new ServiceScreenDAO(AccessLevelDAO.UserLevel.DEDICATED_SPLASH_FLM,
				translator.translate("nosignal.splash.title"), 
				translator.translate("nosignal.splash.description"), 
				new FLMSplashNoSignalServicePanel(getProjector()));
		splashNoSignalFLM.setScreenGroup("FLM");
		splashNoSignalFLM.setScreenHelp("/service/FLMNoSignal.html");
		splashNoSignalFLM.setDedicatedDongleOnly();
		
		ServiceScreenDAO lamphouseUpgrade = new ServiceScreenDAO(AccessLevelDAO.UserLevel.DEDICATED_FLM_LAMPHOUSE_UPGRADE, 
				translator.translate("lamphouse.upgrade.title"),
				translator.translate("lamphouse.upgrade.description"),
				new FLMLampHouseUpgradeServicePanel(getProjector()));
		lamphouseUpgrade.setScreenGroup("FLM");
		lamphouseUpgrade.setScreenHelp("/service/FLMLHU.html");
		lamphouseUpgrade.setDedicatedDongleOnly();

		
		// Insertion order fixes the order the caller receives: colour point, type upgrade, lamp
		// refurb, no-signal splash, lamphouse upgrade.
		specificScreens.add(screenP710);
		specificScreens.add(screenRenameFLM);
		specificScreens.add(screenLampRefurbFLM);
		specificScreens.add(splashNoSignalFLM);
		specificScreens.add(lamphouseUpgrade);

		return specificScreens;
	}
}
