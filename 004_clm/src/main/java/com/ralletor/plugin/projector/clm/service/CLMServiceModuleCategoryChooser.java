/*
 * Service-module category for CLM projectors. It reports which support levels it handles, opens
 * the CLM maintenance dialog for basic maintenance, and contributes two lamp service screens
 * marked dedicated-dongle only. The base chooser receives the projector data object and supplies
 * the projector, access level and logger used here.
 */
package com.ralletor.plugin.projector.clm.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general.CLMMaintenanceDialog;
import com.ralletor.plugin.projector.clm.service.ui.CLMLampRefurbServicePanel;
import com.ralletor.plugin.projector.clm.service.ui.CLMLampSerialServicePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CLMServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser {

    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    public CLMServiceModuleCategoryChooser (AbstractProjectorDataObject projectorDAO) {
        super(projectorDAO);
    }

    @Override
    public boolean isSupported(String supportLevel) {

        // Levels matching no branch stay unsupported; equals is called on supportLevel, so a null
        // level throws NullPointerException.
        boolean isSupported = false;

        if (supportLevel.equals("TC005")) {
            isSupported = true;
        } else if (supportLevel.equals("TC006")) {
            isSupported = true;
        } else if (supportLevel.equals("TC011")) {
            isSupported = true;
        } else if (supportLevel.equals("TC012")) {
            isSupported = true;
        } else if (supportLevel.equals("TC030")) {
            isSupported = true;
        } else if (supportLevel.equals("TC031")) {
            isSupported = true;
        }

        // Checked apart from the TC chain, so the result is true for any of seven exact,
        // case-sensitive codes.
        if (supportLevel.equals("Other04")) {
            isSupported = true;
        }

        getLogger().debug("Supports '"+supportLevel+"' : "+isSupported);
        return isSupported;
    }

    @Override
    public void showBasicMaintenanceDialog() {
        CLMMaintenanceDialog dialog = new CLMMaintenanceDialog(getProjector());
        // Centred before being shown, so it first appears at its final position.
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    @Override
    public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
        List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();

        // Each screen pairs a user level with translated title and detail texts and its panel,
        // built with the chooser's access level.
        ServiceScreenDAO screenLampRefurbCLM = new ServiceScreenDAO(
        		AccessLevelDAO.UserLevel.DEDICATED_LAMP_REFURB_CLM,
                                            translator.translate("lamp.refurb"),
                                            translator.translate("lamp.refurb.detail"),
                                            new CLMLampRefurbServicePanel(getAccessLevelDAO()));
        // Both screens share the "CLM" group and each gets its own help page.
        screenLampRefurbCLM.setScreenGroup("CLM");
        screenLampRefurbCLM.setScreenHelp("/service/CLMRefurb.html");
        screenLampRefurbCLM.setDedicatedDongleOnly();

        ServiceScreenDAO screenLampSerialCLM = new ServiceScreenDAO(
        		AccessLevelDAO.UserLevel.DEDICATED_LAMP_SERIAL_CLM,
                translator.translate("lamp.serial"),
                translator.translate("lamp.serial.detail"),
                new CLMLampSerialServicePanel(getAccessLevelDAO()));

        screenLampSerialCLM.setScreenGroup("CLM");
        screenLampSerialCLM.setScreenHelp("/service/CLMSerial.html");
        screenLampSerialCLM.setDedicatedDongleOnly();

        // Refurb is added before serial, so the returned list keeps that order.
        specificScreens.add(screenLampRefurbCLM);
        specificScreens.add(screenLampSerialCLM);

        return specificScreens;
    }

}
