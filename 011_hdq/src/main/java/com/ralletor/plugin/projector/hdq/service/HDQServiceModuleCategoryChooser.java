/*
 * Builds the service-category chooser for one HDQ projector: it decides which support-level codes
 * enable it, opens the maintenance dialog, and assembles the service screens offered for the
 * projector. Each screen is a ServiceScreenDAO pairing a minimum user level, a title, a
 * description and a panel, then tagged with a screen group and a help page path. Panels that need
 * projector data get getProjector(), while the upgrade and lamp refurbishment panels get
 * getAccessLevelDAO(); both values come from the superclass, which receives the projector in the
 * constructor.
 */
package com.ralletor.plugin.projector.hdq.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.HDXSeriesGroupFunctionalityServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.calibrate.HDXSeriesP7CalibrateServicePanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.HDXSeriesWizardServicePanel;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general.HDQMaintenanceDialog;
import com.ralletor.plugin.projector.hdq.service.ui.HDQDeviceConfigurationServicePanel;
import com.ralletor.plugin.projector.hdq.service.ui.HDQLampRefurbServicePanel;
import com.ralletor.plugin.projector.hdq.service.ui.HDQP710ServicePanel;
import com.ralletor.plugin.projector.hdq.service.ui.HDQSIMConfigurationServicePanel;
import com.ralletor.plugin.projector.hdq.service.ui.HDQUpgradeTypeServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extensions:
 *  Category chooser for service popup window.
 */
public class HDQServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{
	
	// Translator
	private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

  /**
   * Construct an instance of this <tt>CategoryChooserComponent</tt> specifically
   * for the projector in question.
   * 
   * @param projector
   *          the currently selected projector.
   */
  public HDQServiceModuleCategoryChooser(AbstractProjectorDataObject projector)
  {
    // The projector passed here is what getProjector() later returns to the maintenance dialog and
    // to the panels built in getSpecificServiceScreenDAOs.
    super(projector);
  }
  
  /**
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean isSupported(String supportLevel)
  {
    // Starts false, so any code outside the listed set, including an empty string, reports
    // unsupported.
    boolean isSupported = false;
    // Matching is exact and case-sensitive against six fixed codes; because equals is called on
    // the argument, a null supportLevel throws NullPointerException instead of returning false.
    if (supportLevel.equals("TC005") || supportLevel.equals("TC006") || supportLevel.equals("TC011")
        || supportLevel.equals("TC012") || supportLevel.equals("TC030") || supportLevel.equals("TC031"))
      isSupported = true;

    // True only when one of the six codes matched; there is no partial or prefix matching.
    return isSupported;
  }
  
  @Override
  public void showBasicMaintenanceDialog()
  {
    // Show the maintenance dialog
    HDQMaintenanceDialog dialog = new HDQMaintenanceDialog(getProjector());
    // Centring happens before setVisible so the dialog first appears already in its final
    // position.
    UIUtils.center(dialog);
    dialog.setVisible(true);
  }
  
  @Override
public List<ServiceScreenDAO> getSpecificServiceScreenDAOs()
  {
    // A new list and new panel instances are created on every call, so no screen or panel is
    // shared between calls.
    List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();
    
    // UPGRADE HDX
    ServiceScreenDAO screenUpgradeTypeHDX = new ServiceScreenDAO(AccessLevelDAO.UserLevel.UNKNOWN, translator.translate("upgrade.downgrade.title"), translator.translate("upgrade.downgrade.description"),
                                                                 new HDQUpgradeTypeServicePanel(getAccessLevelDAO()));
    // Every screen except Group/Monitoring is placed in the "HDQ" group; Group/Monitoring alone
    // goes in "HDX".
    screenUpgradeTypeHDX.setScreenGroup("HDQ");
    screenUpgradeTypeHDX.setScreenHelp("/service/F717_HDQ.html");
    
    // P7 INCORRECT VALUES HDQ
    ServiceScreenDAO screenP7IncorrectValuesHDQ = new ServiceScreenDAO(AccessLevelDAO.UserLevel.BARCO_TECHNICIAN, translator.translate("p7.values.title"), translator.translate("p7.values.text"),
                                                                       new HDQP710ServicePanel());
    screenP7IncorrectValuesHDQ.setScreenGroup("HDQ");
    screenP7IncorrectValuesHDQ.setScreenHelp("/service/P7_HDQ.html");
    
    // LAMP REFURB SERVICE HDQ
    ServiceScreenDAO screenLampRefurb = new ServiceScreenDAO(AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_XLM, translator.translate("hdq.lamp.refurb.title"), translator.translate("hdq.lamp.refurb.description"),
                                                             new HDQLampRefurbServicePanel(getAccessLevelDAO()));
    screenLampRefurb.setScreenGroup("HDQ");
    screenLampRefurb.setScreenHelp("/service/HDQRefurb.html");
    // Only the lamp refurbishment screen is marked dedicated-dongle-only, on top of its own
    // dedicated user level.
    screenLampRefurb.setDedicatedDongleOnly();
    
    // SIM SETTINGS HDQ
    ServiceScreenDAO screenSIMSettings = new ServiceScreenDAO(AccessLevelDAO.UserLevel.SUPER_USER, "SIM PIN", "Change SIM PIN code for GSM module",
                                                              new HDQSIMConfigurationServicePanel(getProjector()));
    screenSIMSettings.setScreenGroup("HDQ");
    screenSIMSettings.setScreenHelp("/service/sim_HDQ.html");
    
    // CONFIGURATION
    ServiceScreenDAO screenDeviceConfiguration = new ServiceScreenDAO(AccessLevelDAO.UserLevel.UNKNOWN, "Config", "Device Configuration Light Output",
                                                                      new HDQDeviceConfigurationServicePanel(getProjector()));
    screenDeviceConfiguration.setScreenGroup("HDQ");
    screenDeviceConfiguration.setScreenHelp("/service/HDQDeviceConfig.html");
    
    
    // P7 Calibration for HDX series.
    ServiceScreenDAO p7Calibrate = new ServiceScreenDAO(AccessLevelDAO.UserLevel.UNKNOWN , "P7 Calibration", "P7 Calibration", new HDXSeriesP7CalibrateServicePanel(getProjector()));
    p7Calibrate.setScreenGroup("HDQ");
    p7Calibrate.setScreenHelp("/service/HDXSeriesP7Calibrate.html");

    // Wizard for HDX Series.
    ServiceScreenDAO hdxSeriesWizard = new ServiceScreenDAO(AccessLevelDAO.UserLevel.UNKNOWN, "Wizard", "HDX Series Wizard/Scenergix functionality", new HDXSeriesWizardServicePanel(getProjector()));
    hdxSeriesWizard.setScreenGroup("HDQ");
    hdxSeriesWizard.setScreenHelp("/service/HDXSeriesP7Common.html");
    // The wizard is the only screen that hides the top back button; all others keep the default.
    hdxSeriesWizard.setShowTopBackButton(false);
    
    // The list order follows these add calls: upgrade, P7 values, lamp refurbishment, SIM PIN,
    // configuration, P7 calibration, wizard, and finally Group/Monitoring.
    specificScreens.add(screenUpgradeTypeHDX);
    specificScreens.add(screenP7IncorrectValuesHDQ);
    specificScreens.add(screenLampRefurb);
    specificScreens.add(screenSIMSettings);
    specificScreens.add(screenDeviceConfiguration);
    specificScreens.add(p7Calibrate);
    specificScreens.add(hdxSeriesWizard);
    
    // COMMON FOR HDQ and HDX Series Group/Monitoring
    ServiceScreenDAO commonLampService = new ServiceScreenDAO(AccessLevelDAO.UserLevel.UNKNOWN, "Group/Monitoring", "Group/Monitoring Functionality", new HDXSeriesGroupFunctionalityServicePanel(getProjector()));
    // Group/Monitoring is built after the seven HDQ screens and appended last, so it ends up as
    // the eighth and final entry.
    commonLampService.setScreenGroup("HDX");
    commonLampService.setScreenHelp("/service/GroupFunctionality.html");
    specificScreens.add(commonLampService);
    
    return specificScreens;
  }
}
