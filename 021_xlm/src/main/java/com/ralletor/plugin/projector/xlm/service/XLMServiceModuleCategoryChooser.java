package com.ralletor.plugin.projector.xlm.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general.XLMMaintenanceActionDialog;
import com.ralletor.plugin.projector.xlm.service.ui.XLMLampRefurbServicePanel;
import com.ralletor.plugin.projector.xlm.service.ui.XLMP7ServicePanel;
import com.ralletor.plugin.projector.xlm.service.ui.XLMSplashNoSignalServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The service page of an XLM projector, with the XLM service screens.
 */
public class XLMServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser {

	/**
	 * One translator, looked up through the plug-in class, is shared by every instance.
	 */
	private static Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

	public XLMServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	/**
	 * Every support level is reported as supported. The answer is only logged at debug level.
	 */
	public boolean isSupported(String supportLevel) {
		// No level is ever refused. Levels such as "TC005" and "Other05" both get true.
		boolean isSupported = true;
		getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
		return isSupported;
	}

	/**
	 * Show the maintenance screen
	 */
	public void showBasicMaintenanceDialog() {
		// A new dialog is built for the current projector on every call.
		XLMMaintenanceActionDialog dialog = new XLMMaintenanceActionDialog(getProjector());
		UIUtils.center(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Builds the XLM specific service screens: P7 for operators, lamp refurb and no-signal splash
	 * each for their dedicated dongle only.
	 */
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
		// The screens are listed in a fixed order: P7, lamp refurb, no-signal splash.
		List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();

		// P7 needs only operator level and is not restricted to a dedicated dongle.
		ServiceScreenDAO screenP7 = new ServiceScreenDAO(AccessLevelDAO.UserLevel.OPERATOR, translator.translate("P7"),
				translator.translate("Enable P7 on XLM"), new XLMP7ServicePanel(getProjector()));
		screenP7.setScreenGroup("XLM");

		// The lamp refurb panel is built from the current access level, not from the projector.
		ServiceScreenDAO screenLampRefurbXLM = new ServiceScreenDAO(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_XLM,
				translator.translate("Lamp refurb"), translator.translate("XLM Lamp refurb"),
				new XLMLampRefurbServicePanel(getAccessLevelDAO()));
		screenLampRefurbXLM.setScreenGroup("XLM");
		// Without the dedicated dongle this screen is not offered, whatever the user level is.
		screenLampRefurbXLM.setDedicatedDongleOnly();

		// The no-signal screen uses the DEDICATED_SPLASH_FLM level and is dongle-only like lamp
		// refurb.
		ServiceScreenDAO splashNoSignalXLM = new ServiceScreenDAO(AccessLevelDAO.UserLevel.DEDICATED_SPLASH_FLM,
				translator.translate("No-signal image"), translator.translate("XLM no-signal splash image"),
				new XLMSplashNoSignalServicePanel(getProjector()));
		splashNoSignalXLM.setScreenGroup("XLM");
		splashNoSignalXLM.setDedicatedDongleOnly();

		specificScreens.add(screenP7);
		specificScreens.add(screenLampRefurbXLM);
		specificScreens.add(splashNoSignalXLM);

		return specificScreens;
	}
}
