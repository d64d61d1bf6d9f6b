/*
 * Supplies the HDF-specific part of the service module chooser. It accepts a fixed set of
 * support-level codes and opens the HDF basic maintenance dialog. It also builds a fresh list of
 * service screens. Each screen pairs a required user level, a title and a description with a
 * panel. The panel is built from the projector or access-level data that the base class supplies.
 * Every screen is placed in the "HDF" group and given a help page, and three of them are limited
 * to dedicated dongles.
 */
package com.ralletor.plugin.projector.hdf.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.HDXSeriesGroupFunctionalityServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.calibrate.HDXSeriesP7CalibrateServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.HDXSeriesWizardServicePanel;
import com.ralletor.plugin.projector.hdf.HDFProjectorPlugin;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.tabs.general.HDFMaintenanceDialog;
import com.ralletor.plugin.projector.hdf.service.ui.HDFDeviceConfigurationServicePanel;
import com.ralletor.plugin.projector.hdf.service.ui.HDFLampHouseUpgradeServicePanel;
import com.ralletor.plugin.projector.hdf.service.ui.HDFLampHouseUpgradeULH3ServicePanel;
import com.ralletor.plugin.projector.hdf.service.ui.HDFLampRefurbServicePanel;
import com.ralletor.plugin.projector.hdf.service.ui.HDFP710ServicePanel;
import com.ralletor.plugin.projector.hdf.service.ui.HDFSIMConfigurationServicePanel;
import com.ralletor.plugin.projector.hdf.service.ui.HDFUpgradeTypeServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO.UserLevel;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HDFServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{
    /**
     * Shared by all instances, this translator resolves the title and description keys; screens
     * given literal strings bypass it and always show untranslated text.
     */
    private static Translator translator = Translator.getInstanceFor(HDFProjectorPlugin.class);

    public HDFServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO)
    {
        super(projectorDAO);
    }

    @Override
    public boolean isSupported(String supportLevel)
    {
        // Only exact matches of the six codes give true; an empty or differently cased code gives
        // false, and supportLevel must not be null because equals is called on it.
        boolean isSupported = false;

        if (supportLevel.equals("TC005")
                || supportLevel.equals("TC006")
                || supportLevel.equals("TC011")
                || supportLevel.equals("TC012")
                || supportLevel.equals("TC030")
                || supportLevel.equals("TC031"))
        {
            isSupported = true;
        }

        return isSupported;

    }

    @Override
    public void showBasicMaintenanceDialog()
    {
        // The dialog is built for the projector held by the base class and centred before it is
        // made visible.
        HDFMaintenanceDialog dialog = new HDFMaintenanceDialog(getProjector());
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    @Override
    public List<ServiceScreenDAO> getSpecificServiceScreenDAOs()
    {
        // A new list with new panel instances is built on every call, so screens are never shared
        // between calls.
        List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();

        // create the screens

        ServiceScreenDAO screenRenameHDF = new ServiceScreenDAO(UserLevel.UNKNOWN,
                translator.translate("upgrade.downgrade.title"),
                translator.translate("upgrade.downgrade.description"),
                new HDFUpgradeTypeServicePanel(getAccessLevelDAO()));
        // Constructor arguments run in the order required user level, title, description, panel;
        // this upgrade/downgrade screen uses UNKNOWN like the config, calibration, wizard and
        // group screens.
        screenRenameHDF.setScreenGroup("HDF");
        screenRenameHDF.setScreenHelp("/service/F717_HDF.html");

        // This P7 values screen is one of the few that require a technician-level user and take no
        // projector data.
        ServiceScreenDAO screenP7IncorrectValuesHDF = new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN,
                translator.translate("p7.values.title"),
                translator.translate("p7.values.text"), new HDFP710ServicePanel());
        screenP7IncorrectValuesHDF.setScreenGroup("HDF");
        screenP7IncorrectValuesHDF.setScreenHelp("/service/P7_HDF.html");

        ServiceScreenDAO screenLampRefurb = new ServiceScreenDAO(UserLevel.DEDICATED_LAMP_REFURB_FLM,
                translator.translate("hdf.lamp.refurb.title"),
                translator.translate("hdf.lamp.refurb.description"), new HDFLampRefurbServicePanel(
                        getAccessLevelDAO()));
        screenLampRefurb.setScreenGroup("HDF");
        screenLampRefurb.setScreenHelp("/service/HDFRefurb.html");
        // Marking the screen as dedicated-dongle-only is combined here with a dedicated refurb
        // user level; the two lamphouse upgrade screens do the same.
        screenLampRefurb.setDedicatedDongleOnly();

        // The title and description are literal strings, so this SUPER_USER screen is not
        // translated.
        ServiceScreenDAO screenSIMSettings = new ServiceScreenDAO(UserLevel.SUPER_USER,
                "SIM PIN",
                "Change SIM PIN code for GSM module",
                new HDFSIMConfigurationServicePanel(getProjector()));
        screenSIMSettings.setScreenGroup("HDF");
        screenSIMSettings.setScreenHelp("/service/sim_HDF.html");

        ServiceScreenDAO screenDeviceConfiguration = new ServiceScreenDAO(UserLevel.UNKNOWN,
                "Config",
                "Device Configuration Light Output",
                new HDFDeviceConfigurationServicePanel(getProjector()));
        screenDeviceConfiguration.setScreenGroup("HDF");
        screenDeviceConfiguration.setScreenHelp("/service/HDFDeviceConfig.html");

        // Both lamphouse upgrade screens share the translated title, user level and help page;
        // only the description text and the panel class distinguish the ULH2 and ULH3 upgrades.
        ServiceScreenDAO lamphouseUpgrade = new ServiceScreenDAO(UserLevel.DEDICATED_HDF_LAMPHOUSE_UPGRADE,
                translator.translate("lamphouse.upgrade.title"),
                "Performs Universal Lamp House Upgrade > ULH2",
                new HDFLampHouseUpgradeServicePanel(getProjector()));
        lamphouseUpgrade.setScreenGroup("HDF");
        lamphouseUpgrade.setScreenHelp("/service/HDFLHU.html");
        lamphouseUpgrade.setDedicatedDongleOnly();

        ServiceScreenDAO lamphouseUpgradeUHL3 = new ServiceScreenDAO(UserLevel.DEDICATED_HDF_LAMPHOUSE_UPGRADE,
                translator.translate("lamphouse.upgrade.title"),
                "Performs Universal Lamp House Upgrade > ULH3",
                new HDFLampHouseUpgradeULH3ServicePanel(getProjector()));
        lamphouseUpgradeUHL3.setScreenGroup("HDF");
        lamphouseUpgradeUHL3.setScreenHelp("/service/HDFLHU.html");
        lamphouseUpgradeUHL3.setDedicatedDongleOnly();

        // The calibration and wizard panels come from the shared HDX series package but are still
        // grouped under "HDF" here.
        ServiceScreenDAO p7Calibrate = new ServiceScreenDAO(UserLevel.UNKNOWN,
                "P7 Calibration",
                "P7 Calibration",
                new HDXSeriesP7CalibrateServicePanel(getProjector()));
        p7Calibrate.setScreenGroup("HDF");
        p7Calibrate.setScreenHelp("/service/HDXSeriesP7Calibrate.html");

        ServiceScreenDAO hdxSeriesWizard = new ServiceScreenDAO(UserLevel.UNKNOWN,
                "Wizard",
                "HDX Series Wizard/Scenergix functionality",
                new HDXSeriesWizardServicePanel(getProjector()));
        hdxSeriesWizard.setScreenGroup("HDF");
        hdxSeriesWizard.setScreenHelp("/service/HDXSeriesP7Common.html");
        // This is the only screen in the list that switches off the top back button.
        hdxSeriesWizard.setShowTopBackButton(false);

        //add the screens to the list that will be returned
        specificScreens.add(screenRenameHDF);
        // Add order fixes list order: these nine screens come first, in this sequence.
        specificScreens.add(screenP7IncorrectValuesHDF);
        specificScreens.add(screenLampRefurb);
        specificScreens.add(screenSIMSettings);
        specificScreens.add(screenDeviceConfiguration);
        specificScreens.add(lamphouseUpgrade);
        specificScreens.add(lamphouseUpgradeUHL3);
        specificScreens.add(p7Calibrate);
        specificScreens.add(hdxSeriesWizard);

        // The group/monitoring screen is created after the others and appended last, making ten
        // screens in total.
        ServiceScreenDAO commonLampService = new ServiceScreenDAO(UserLevel.UNKNOWN,
                "Group/Monitoring",
                "Group/Monitoring Functionality",
                new HDXSeriesGroupFunctionalityServicePanel(getProjector()));
        commonLampService.setScreenGroup("HDF");
        commonLampService.setScreenHelp("/service/GroupFunctionality.html");

        specificScreens.add(commonLampService);

        return specificScreens;
    }

}
