/*
 * Supplies the HDX-specific service screens for a projector's service module, and decides which
 * support-level codes this module accepts. The projector data object given to the constructor goes
 * to the superclass. Each screen panel is then built from getProjector(), from
 * getAccessLevelDAO(), or from both. Each call to getSpecificServiceScreenDAOs builds a new list
 * of new screen objects and panels. Every screen is tagged with the "HDX" group and a help page
 * path. The static translator is the only shared state, and it supplies the titles and
 * descriptions that are given as translation keys.
 */
package com.ralletor.plugin.projector.hdx.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.HDXSeriesGroupFunctionalityServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.calibrate.HDXSeriesP7CalibrateServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.HDXSeriesWizardServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.test.ChromaServicePanel;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.HDXMaintenanceDialog;
import com.ralletor.plugin.projector.hdx.service.ui.HDXDeviceConfigurationServicePanel;
import com.ralletor.plugin.projector.hdx.service.ui.HDXLampHouseUpgradeServicePanel;
import com.ralletor.plugin.projector.hdx.service.ui.HDXLampRefurbServicePanel;
import com.ralletor.plugin.projector.hdx.service.ui.HDXP710ServicePanel;
import com.ralletor.plugin.projector.hdx.service.ui.HDXSIMConfigurationServicePanel;
import com.ralletor.plugin.projector.hdx.service.ui.HDXUpgradeTypeServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HDXServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser {
    /**
     * Shared by all instances and looked up once for HDXProjectorPlugin. Only some screens pass
     * their title and description through it; the others use fixed English text.
     */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    public HDXServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super(projectorDAO);
    }

    @Override
    public boolean isSupported(String supportLevel) {
        boolean isSupported = false;
        // Exact, case-sensitive match against six codes. Any other value yields false, and a null
        // supportLevel throws NullPointerException at the first equals call.
        if (supportLevel.equals("TC005")
                || supportLevel.equals("TC006")
                || supportLevel.equals("TC011")
                || supportLevel.equals("TC012")
                || supportLevel.equals("TC030")
                || supportLevel.equals("TC031"))
            isSupported = true;

        return isSupported;

    }


    @Override
    public void showBasicMaintenanceDialog() {
        // Built from the same projector data object the chooser was created with, and centered
        // before it is made visible.
        HDXMaintenanceDialog dialog = new HDXMaintenanceDialog(getProjector());
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    @Override
    public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
        // A new list is created on each call, so callers never share a list or panel instances
        // between calls. The order of the add calls below fixes the order of the returned screens.
        List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();
        // Uses UserLevel.UNKNOWN as its access level, as do the Config, P7 Calibration, Wizard and
        // Group/Monitoring screens. Each panel that takes getAccessLevelDAO() receives the
        // chooser's own access-level object.
        ServiceScreenDAO screenUpgradeTypeHDX = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.UNKNOWN,
                translator.translate("upgrade.downgrade.title"),
                translator.translate("upgrade.downgrade.description"),
                new HDXUpgradeTypeServicePanel(getAccessLevelDAO()));
        screenUpgradeTypeHDX.setScreenGroup("HDX");
        screenUpgradeTypeHDX.setScreenHelp("/service/F717_HDX.html");
        ServiceScreenDAO screenP7IncorrectValuesHDX = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.BARCO_TECHNICIAN,
                translator.translate("p7.values.title"),
                translator.translate("p7.values.text"), new HDXP710ServicePanel());
        screenP7IncorrectValuesHDX.setScreenGroup("HDX");
        screenP7IncorrectValuesHDX.setScreenHelp("/service/P7_HDX.html");
        ServiceScreenDAO screenLampRefurbHDX = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_HDX,
                translator.translate("hdx.lamp.refurb.title"), translator
                .translate("hdx.lamp.refurb.description"),
                new HDXLampRefurbServicePanel(getAccessLevelDAO()));
        screenLampRefurbHDX.setScreenGroup("HDX");
        screenLampRefurbHDX.setScreenHelp("/service/HDXRefurb.html");
        // Restricted to a dedicated dongle on top of its DEDICATED_LAMP_REFURB_HDX level. The
        // lamphouse upgrade and Chroma screens are marked the same way.
        screenLampRefurbHDX.setDedicatedDongleOnly();
        // added SIM PIN code change for GSM modem
        ServiceScreenDAO screenSIMSettings = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.SUPER_USER, "SIM PIN",
                "Change SIM PIN code for GSM module",
                new HDXSIMConfigurationServicePanel(getProjector()));
        // Title and description here are fixed English strings rather than translation keys, so
        // they stay untranslated in every locale.
        screenSIMSettings.setScreenGroup("HDX");
        screenSIMSettings.setScreenHelp("/service/sim_HDX.html");


        // Only this panel receives both the projector and the access-level object; the other
        // panels take one or neither.
        ServiceScreenDAO screenDeviceConfiguration = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.UNKNOWN, "Config",
                "Device Configuration Light Output",
                new HDXDeviceConfigurationServicePanel(getProjector(), getAccessLevelDAO()));
        screenDeviceConfiguration.setScreenGroup("HDX");
        screenDeviceConfiguration.setScreenHelp("/service/HDXDeviceConfig.html");
        ServiceScreenDAO lamphouseUpgrade = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.DEDICATED_HDX_LAMPHOUSE_UPGRADE,
                translator.translate("lamphouse.upgrade.title"),
                translator.translate("lamphouse.upgrade.description"),
                new HDXLampHouseUpgradeServicePanel(getProjector()));
        lamphouseUpgrade.setScreenGroup("HDX");
        lamphouseUpgrade.setScreenHelp("/service/HDXLHU.html");
        lamphouseUpgrade.setDedicatedDongleOnly();
        // Title and description are the same literal string and are not translated.
        ServiceScreenDAO p7Calibrate = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.UNKNOWN, "P7 Calibration",
                "P7 Calibration",
                new HDXSeriesP7CalibrateServicePanel(getProjector()));
        p7Calibrate.setScreenGroup("HDX");
        p7Calibrate.setScreenHelp("/service/HDXSeriesP7Calibrate.html");
        ServiceScreenDAO hdxSeriesWizard = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.UNKNOWN, "Wizard",
                "HDX Series Wizard/Scenergix functionality",
                new HDXSeriesWizardServicePanel(getProjector()));
        hdxSeriesWizard.setScreenGroup("HDX");
        hdxSeriesWizard.setScreenHelp("/service/HDXSeriesP7Common.html");
        // This is the only screen that hides the top back button; all the others keep the default.
        hdxSeriesWizard.setShowTopBackButton(false);


        // These eight screens come first, in this order, followed by chromaTest and then
        // commonLampService, for ten entries in total.
        specificScreens.add(screenUpgradeTypeHDX);
        specificScreens.add(screenP7IncorrectValuesHDX);
        specificScreens.add(screenLampRefurbHDX);
        specificScreens.add(screenSIMSettings);
        specificScreens.add(screenDeviceConfiguration);
        specificScreens.add(lamphouseUpgrade);
        specificScreens.add(p7Calibrate);
        specificScreens.add(hdxSeriesWizard);

        // Requires SUPER_USER and a dedicated dongle. It is added after the first eight screens,
        // so it is ninth in the list.
        ServiceScreenDAO chromaTest = new ServiceScreenDAO(AccessLevelDAO.UserLevel.SUPER_USER, "Chroma", "Chroma Test", new ChromaServicePanel(getProjector()));
        chromaTest.setScreenGroup("HDX");
        chromaTest.setScreenHelp("/service/ChromaTest.html");
        chromaTest.setDedicatedDongleOnly();

        specificScreens.add(chromaTest);

        // Added last, so it is the tenth and final entry in the returned list.
        ServiceScreenDAO commonLampService = new ServiceScreenDAO(
                AccessLevelDAO.UserLevel.UNKNOWN, "Group/Monitoring",
                "Group/Monitoring Functionality",
                new HDXSeriesGroupFunctionalityServicePanel(getProjector()));
        commonLampService.setScreenGroup("HDX");
        commonLampService.setScreenHelp("/service/GroupFunctionality.html");

        specificScreens.add(commonLampService);
        return specificScreens;
    }

}
