/*
 * Plugs the RLM projector into the shared service-module chooser. Only the support level "TC005"
 * counts as supported, basic maintenance is refused with a dialog over the framework's parent
 * frame, and no projector-specific service screens are supplied.
 */
package com.ralletor.plugin.projector.rlm.service;

import com.ralletor.afw.Framework;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;

import java.util.List;

import javax.swing.JOptionPane;

public class RLMServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{
    public RLMServiceModuleCategoryChooser( AbstractProjectorDataObject projectorDAO )
    {
        super( projectorDAO );
    }

    @Override
    public boolean isSupported(String supportLevel)
    {
        boolean isSupported = false;
        // The match is exact and case-sensitive, so "tc005" yields false, and a null level throws
        // here before anything is logged.
        if (supportLevel.equals("TC005"))
        {
            isSupported = true;
        }
        getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
        return isSupported;
    }

    @Override
    public void showBasicMaintenanceDialog()
    {
        getLogger().debug("Maintenance Dialog is not supported for RLM.");
        // JOptionPane.showMessageDialog is modal, so this call blocks until the user closes the
        // dialog.
        JOptionPane.showMessageDialog( Framework.getParentFrame(), "Basic Maintenance is not supported for RLM projector.", "Warning", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public List<ServiceScreenDAO> getSpecificServiceScreenDAOs()
    {
        return null;
    }
}
